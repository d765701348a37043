/*
 * After normal LinearLayout layout, adds up each child's margins plus natural width. The first
 * child that pushes the total past the container's width is hidden with GONE, and so is every
 * child after it.
 */
package com.lg.common.widget

import android.content.Context
import android.util.AttributeSet
import android.widget.LinearLayout

class TagContainerLinearLayout : LinearLayout {
    @JvmOverloads constructor(context: Context, attrs: AttributeSet? = null) : super(context, attrs) {}

    override fun onLayout(changed: Boolean, l: Int, t: Int, r: Int, b: Int) {
        super.onLayout(changed, l, t, r, b)
        try {
            val count = this.childCount
            var viewWidth = 0
            run {
                var i = 0
                while (i < count) {
                    val childAt = getChildAt(i)
                    val params = childAt.layoutParams
                    if (params is LinearLayout.LayoutParams) {
                        // A spec of 0 is UNSPECIFIED, so measuredWidth is the child's
                        // unconstrained width, not its laid-out one.
                        childAt.measure(0, 0)
                        viewWidth = viewWidth + params.leftMargin + params.rightMargin + childAt.measuredWidth
                        // Example: with a 300 px container and three 120 px children with no
                        // margins, the sum reaches 360 at the third child, so the third and any
                        // later children become GONE.
                        if (viewWidth > this.width) { //超过父容器最大宽度 隐藏到刚好超过的控件
                            while (i < count) {
                                getChildAt(i).visibility = GONE
                                i++
                            }
                            break
                        }
                    }
                    i++
                }
            }
        } catch (e: Throwable) {
            e.printStackTrace()
        }

    }
}
