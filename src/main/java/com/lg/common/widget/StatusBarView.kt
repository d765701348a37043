/*
 * Reserves an empty strip as tall as the status bar reported by StatusBarUtils, so content can sit
 * below a transparent status bar.
 */
package com.lg.common.widget

import android.content.Context
import android.os.Build
import android.util.AttributeSet
import android.view.View
import util.StatusBarUtils

/**
 * 描述：透明状态栏时预留位置
 */
class StatusBarView @JvmOverloads constructor(context: Context?, attrs: AttributeSet? = null, defStyleAttr: Int = 0) : View(context, attrs, defStyleAttr) {
    override fun onMeasure(widthMeasureSpec: Int, heightMeasureSpec: Int) {
        var height = 0
        // Below API 19 the height stays 0, so the view takes no vertical space.
        if (Build.VERSION.SDK_INT >= 19) {
            //获得状态栏高度
            height = StatusBarUtils.getStatusBarHeight(resources)
        }

        setMeasuredDimension(MeasureSpec.getSize(widthMeasureSpec), height)
    }

}
