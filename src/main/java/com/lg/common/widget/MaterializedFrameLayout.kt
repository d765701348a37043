package com.lg.common.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.widget.FrameLayout

class MaterializedFrameLayout @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : FrameLayout(context, attrs) {

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Hands the same insets to every child, so siblings each see the full insets rather than
        // only the first child.
        if (Build.VERSION.SDK_INT >= 21) setOnApplyWindowInsetsListener { _, insets ->
            val child = childCount
            for (index in 0 until child) {
                getChildAt(index).dispatchApplyWindowInsets(insets)
            }
            // Returns the insets unchanged to the caller.
            insets
        }
    }

}
