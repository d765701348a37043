/*
 * Redraws a run of text through a horizontal gradient, from textColor (or the paint's color when
 * textColor is 0) to the paint's color passed through withAlpha(1).
 */
package com.lg.common.widget

import android.graphics.Canvas
import android.graphics.LinearGradient
import android.graphics.Paint
import android.graphics.Shader
import android.text.style.ReplacementSpan
import colors.withAlpha

class GradientAlphaTextSpan(var textColor: Int) : ReplacementSpan() {
    override fun draw(
        canvas: Canvas,
        text: CharSequence?,
        start: Int,
        end: Int,
        x: Float,
        top: Int,
        y: Int,
        bottom: Int,
        paint: Paint
    ) {
        val startColor = if (textColor != 0) textColor else paint.color
        val endColor = paint.color.withAlpha(1)
        val length = paint.measureText(text, start, end).toInt()

        paint.apply {
            shader = LinearGradient(
                x,
                0f,
                x + length - 10,
                0f,
                startColor,
                endColor,
                Shader.TileMode.CLAMP
            )
            canvas.drawText(text ?: "", start, end, x, y.toFloat(), paint)
            // Removed so the passed-in paint does not carry the gradient into later drawing.
            shader = null
        }
    }

    override fun getSize(
        paint: Paint,
        text: CharSequence?,
        start: Int,
        end: Int,
        fm: Paint.FontMetricsInt?
    ): Int {
        // fm is left unchanged, so the span keeps the font's line metrics.
        return paint.measureText(text, start, end).toInt()
    }
}
