package com.lg.common.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import screen.getNavigationBarHeight

class NavigationBarView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {

    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        // Height is the navigation bar height from SDK 19 up and zero below, whatever the parent's
        // height spec; width takes the spec size as given.
        val h =  if (Build.VERSION.SDK_INT < 19) 0 else getNavigationBarHeight(context)
        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), h)
    }

}
