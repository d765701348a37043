package com.lg.common.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.RelativeLayout
import com.lg.common.R

class MaterializedRelativeLayout : RelativeLayout {

    private var mConsumeWindowInset = false

    constructor(context: Context) : super(context)

    constructor(context: Context, attrs: AttributeSet) : this(context, attrs, 0)

    /**
     * Reads consumeWindowInsets, for inflation from XML too; the one-argument constructor leaves it
     * false.
     */
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr) {
        val array = context.obtainStyledAttributes(attrs, R.styleable.MaterializedRelativeLayout)
        mConsumeWindowInset = array.getBoolean(R.styleable.MaterializedRelativeLayout_consumeWindowInsets, false)
        array.recycle()
    }

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        if (Build.VERSION.SDK_INT >= 21) setOnApplyWindowInsetsListener { _, insets ->
            if (mConsumeWindowInset) {
                // Inside the SDK 21 guard this check is never true, so the else branch always
                // runs.
                if (Build.VERSION.SDK_INT < 20) insets else {
                    // The consumed result is returned, so the insets stop here.
                    insets.replaceSystemWindowInsets(insets.systemWindowInsetLeft, 0, insets.systemWindowInsetRight, insets.systemWindowInsetBottom)
                        .consumeSystemWindowInsets()
                }
            } else {
                // Without consumption, each child receives the full insets as in
                // MaterializedFrameLayout.
                val child = childCount
                for (index in 0 until child) {
                    getChildAt(index).dispatchApplyWindowInsets(insets)
                }
                insets
            }
        }
    }

}
