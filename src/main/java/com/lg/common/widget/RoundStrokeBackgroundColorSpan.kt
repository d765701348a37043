package com.lg.common.widget

import android.graphics.Canvas
import android.graphics.Paint
import android.graphics.RectF
import android.text.style.ReplacementSpan
import androidx.annotation.Dimension
import h5.dpToPx

class RoundStrokeBackgroundColorSpan(
    private val strokeColor: Int,
    private val textColor: Int,
    private val strokeWidth: Int = 2,
    @Dimension(unit = Dimension.PX)
    private val textSize: Int = 0,
) : ReplacementSpan() {
    private var halfStrokeWidth = strokeWidth / 2
    override fun draw(
        canvas: Canvas,
        text: CharSequence,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        // The paint is shared with the surrounding text, so its color is saved here and restored
        // at the end.
        val defaultColor: Int = paint.color
        paint.apply {
            paint.color = strokeColor
            paint.style = Paint.Style.STROKE
            paint.strokeWidth = this@RoundStrokeBackgroundColorSpan.strokeWidth.toFloat()
        }
        // Font metrics are read before textSize is overridden, so the box height follows the
        // paint's original size.
        val fontMetrics = paint.fontMetrics
        val width = measureWidth(paint, text, start, end)
        // The box is shifted by half the stroke width so the outline is not clipped at the left
        // and top edges.
        canvas.drawRoundRect(
            RectF(
                x + halfStrokeWidth,
                top + halfStrokeWidth.toFloat(),
                x + width + halfStrokeWidth,
                top + fontMetrics.bottom - fontMetrics.top
            ),
            3f.dpToPx().toFloat(), 3f.dpToPx().toFloat(), paint
        )
        paint.color = textColor
        paint.style = Paint.Style.FILL
        paint.strokeWidth = 0f

        if (textSize != 0) {
            paint.textSize = textSize.toFloat()
        }

        canvas.drawText(
            text,
            start,
            end,
            x + halfStrokeWidth,
            (y.toFloat() - strokeWidth),
            paint
        )
        paint.color = defaultColor
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // Width is measured at the span's own text size, as draw does, plus the stroke that the box
        // adds around the text; fm is left unchanged.
        return measureWidth(paint, text, start, end) + strokeWidth
    }

    /**
     * Width of the text at the span's own text size; the paint's size is restored afterwards, so
     * the box drawing uses the original paint.
     */
    private fun measureWidth(paint: Paint, text: CharSequence, start: Int, end: Int): Int {
        val defaultTextSize = paint.textSize
        if (textSize != 0) {
            paint.textSize = textSize.toFloat()
        }
        val width = paint.measureText(text, start, end).toInt()
        paint.textSize = defaultTextSize
        return width
    }
}
