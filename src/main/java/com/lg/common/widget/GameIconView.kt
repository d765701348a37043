/*
 * Shows an image clipped to a rounded square whose corner radius is a quarter of the view's width,
 * and paints overlays on top of it. onSizeChanged recomputes the radius, rebuilds the outline path
 * and applies a matching shape model. onDraw strokes that path over the image, then draws each
 * added subscript drawable and finally the single launch subscript, all stretched to the full
 * view. Each setter repaints only when its input actually changes.
 */
package com.lg.common.widget

import android.content.Context
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.graphics.drawable.Drawable
import android.util.AttributeSet
import com.google.android.material.imageview.ShapeableImageView
import com.google.android.material.shape.RoundedCornerTreatment
import com.google.android.material.shape.ShapeAppearanceModel
import h5.dpToPx

class GameIconView @JvmOverloads constructor(
    context: Context,
    attrs: AttributeSet? = null,
    defStyleAttr: Int = 0
) : ShapeableImageView(context, attrs, defStyleAttr) {

    private var vaLaunchSubscriptDrawable: Drawable? = null
    val paint = Paint().apply {
        isAntiAlias = true
    }
    val DP_1 = 1f.dpToPx()
    /**
     * Eight radii, an x and a y for each of the four corners, as Path.addRoundRect expects;
     * onSizeChanged fills every entry with the same value.
     */
    var corners = FloatArray(8)
    private val strokePaint = Paint().apply {
        color = RoundRectImageView.color
        strokeWidth = 1f
        isAntiAlias = true
        style = Paint.Style.STROKE
    }
    private val path = Path()
    private val viewBound = RectF()
    /**
     * Drawn in insertion order, so later entries paint over earlier ones; addSubscript rejects
     * duplicates.
     */
    private val subscriptDrawableList = mutableListOf<Drawable>()

    fun setVaLaunchSubscript(vaLaunchSubscriptDrawable: Drawable?) {
        if (this.vaLaunchSubscriptDrawable != vaLaunchSubscriptDrawable) {
            this.vaLaunchSubscriptDrawable = vaLaunchSubscriptDrawable
            postInvalidate()
        }
    }

    fun addSubscript(drawable: Drawable) {
        if (!subscriptDrawableList.contains(drawable)) {
            subscriptDrawableList.add(drawable)
            postInvalidate()
        }
    }

    fun clearSubScripts() {
        if (subscriptDrawableList.isNotEmpty()) {
            subscriptDrawableList.clear()
            postInvalidate()
        }
    }

    override fun onDraw(canvas: Canvas) {
        super.onDraw(canvas)
        val width = this.measuredWidth
        val height = this.measuredHeight
        // Nothing is drawn until the view has been measured to a non-zero size.
        if (width > 0 && height > 0 && canvas != null) {
            if (corners.isNotEmpty()) {
                canvas.drawPath(path, strokePaint)
            }
            subscriptDrawableList.forEach {
                it.apply {
                    setBounds(0, 0, width, height)
                    draw(canvas)
                }
            }
            // Drawn after the list, so it sits on top of every other subscript.
            vaLaunchSubscriptDrawable?.apply {
                setBounds(0, 0, width, height)
                draw(canvas)
            }
        }
    }

    override fun onSizeChanged(w: Int, h: Int, oldw: Int, oldh: Int) {
        super.onSizeChanged(w, h, oldw, oldh)

        // Example: a 200 px wide view gets a corner size of 50 px; height is not used, so a
        // non-square view still takes its radius from the width.
        val cornerSize = width * CornerSizeRate
        viewBound.apply {
            // Left and top stay at zero, so the rectangle covers the whole view.
            if (right != width.toFloat()) right = width.toFloat()
            if (bottom != height.toFloat()) bottom = height.toFloat()
        }
        for (index in corners.indices) {
            corners[index] = cornerSize
        }

        path.apply {
            // The outline of an earlier size is dropped before the current one is added.
            reset()
            if (corners.isNotEmpty()) addRoundRect(viewBound, corners, Path.Direction.CW)
            close()
        }
        val shapeAppearanceModel = ShapeAppearanceModel.builder()
            .setAllCorners(RoundedCornerTreatment())
            .setAllCornerSizes(cornerSize)
            .build()
        // The image is clipped to the same rounded shape that onDraw strokes.
        setShapeAppearanceModel(shapeAppearanceModel)
    }

    fun removeSubscript(drawable: Drawable) {
        if (subscriptDrawableList.contains(drawable)) {
            subscriptDrawableList.remove(drawable)
            postInvalidate()
        }
    }

    companion object {
        val color = Color.parseColor("#1a000000")
        private const val CornerSizeRate = 0.25f
    }
}
