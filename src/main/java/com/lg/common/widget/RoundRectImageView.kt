/*
 * Draws a thin stroke in translucent black over a ShapeableImageView, tracing the same rounded
 * outline as its shape appearance. onSizeChanged resolves the four corner sizes against the new
 * bounds and fills the radii array from them. It then rebuilds the shared path, which onDraw
 * strokes after the image has been drawn.
 */
package com.lg.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView

class RoundRectImageView @JvmOverloads constructor(
    context: Context, attrs: AttributeSet? = null, defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr) {
    companion object {
        val color = Color.parseColor("#1a000000")
    }

    private val strokePaint = Paint().apply {
        this.color = Companion.color
        this.strokeWidth = 1.0f // 线宽
        this.isAntiAlias = true
        this.style = Paint.Style.STROKE // 空心
    }
    /**
     * Eight radii as x/y pairs, clockwise from top-left, as Path.addRoundRect reads them.
     * onSizeChanged overwrites them only when all four shape corners match; otherwise the earlier
     * values (zeros at first) stay.
     */
    var corners: FloatArray = FloatArray(8)
    private var path = Path()
    private var viewBound: RectF = RectF()
    override fun onDraw(canvas: Canvas) {
        // The stroke is drawn after super, so it lies on top of the image.
        super.onDraw(canvas)
        if (canvas != null) {
            if (corners.isNotEmpty()) {
                canvas.drawPath(path, strokePaint)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)
        // Only right and bottom are set, and left/top stay 0, so one local rectangle serves both
        // for resolving relative corner sizes and for the path.
        if (viewBound.right != width.toFloat()) {
            viewBound.right = width.toFloat()
        }
        if (viewBound.bottom != height.toFloat()) {
            viewBound.bottom = height.toFloat()
        }
        val topLeft = shapeAppearanceModel.topLeftCornerSize.getCornerSize(viewBound);
        val topRight = shapeAppearanceModel.topRightCornerSize.getCornerSize(viewBound);
        val bottomRight = shapeAppearanceModel.bottomRightCornerSize.getCornerSize(viewBound);
        val bottomLeft = shapeAppearanceModel.bottomLeftCornerSize.getCornerSize(viewBound);
        // 判断是否存在四个角都相同的情况，存在的话，用这四个值来赋值。否则，取八个角的默认值
        if (topLeft == topRight && topLeft == bottomRight && topLeft == bottomLeft) {
            var position = 0
            // position++ yields the old index, so position - 1 is the current slot: 0–1 get
            // topLeft, 2–3 topRight, 4–5 bottomRight and 6–7 bottomLeft. With all corners at 16
            // px, every entry becomes 16.
            corners.forEach { _ ->
                when (position++) {
                    0, 1 -> corners[position - 1] = topLeft
                    2, 3 -> corners[position - 1] = topRight
                    4, 5 -> corners[position - 1] = bottomRight
                    6, 7 -> corners[position - 1] = bottomLeft
                }
            }
        }
        // The outline of an earlier size is dropped before the current one is added.
        path.reset()
        if (corners.isNotEmpty()) {
            path.addRoundRect(viewBound, corners, Path.Direction.CW)
        }
        path.close()
    }
}
