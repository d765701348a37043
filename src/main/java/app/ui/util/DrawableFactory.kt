/*
 * Builds Drawables and ColorStateLists in code for backgrounds and checkable states, resolving
 * color resources through the context from AppHolder and converting most sizes with dpToPx. The
 * state-based builders combine createSolidDrawable entries for the checked and default states. The
 * hex and resource variants both feed createSolidCornerDrawable with its fixed small radius.
 */
package app.ui.util

import android.content.res.ColorStateList
import android.graphics.Color
import android.graphics.LinearGradient
import android.graphics.Shader
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.graphics.drawable.ShapeDrawable
import android.graphics.drawable.StateListDrawable
import android.graphics.drawable.shapes.RectShape
import android.widget.TextView
import androidx.annotation.ColorRes
import androidx.annotation.DrawableRes
import androidx.core.content.ContextCompat
import h5.AppHolder
import h5.dpToPx

object DrawableFactory {

    @JvmStatic
    fun createRoundRectDrawable(
        color: Int,
        radiusLT: Float,
        radiusRT: Float,
        radiusRB: Float,
        radiusLB: Float
    ): Drawable {
        val gradientDrawable = GradientDrawable()
        gradientDrawable.shape = GradientDrawable.RECTANGLE
        gradientDrawable.setColor(color)
        // cornerRadii takes x and y radius pairs in the order top-left, top-right, bottom-right,
        // bottom-left, so each argument appears twice to give circular corners.
        gradientDrawable.cornerRadii = floatArrayOf(
            radiusLT.dpToPx().toFloat(),
            radiusLT.dpToPx().toFloat(),
            radiusRT.dpToPx().toFloat(),
            radiusRT.dpToPx().toFloat(),
            radiusRB.dpToPx().toFloat(),
            radiusRB.dpToPx().toFloat(),
            radiusLB.dpToPx().toFloat(),
            radiusLB.dpToPx().toFloat()
        )
        return gradientDrawable
    }

    /**
     * The large default radius gives pill-shaped ends, because GradientDrawable limits the drawn
     * radius to half the shorter side.
     */
    @JvmStatic
    fun createGradientDrawable(startColor: Int, endColor: Int, radius: Float = 999f): Drawable {
        val drawable = GradientDrawable(
            GradientDrawable.Orientation.LEFT_RIGHT,
            intArrayOf(startColor, endColor)
        )
        drawable.cornerRadius = radius.dpToPx().toFloat()
        return drawable
    }

    @JvmStatic
    fun createHorizontalGradient(width: Int, startColor: Int, endColor: Int): Drawable {
        val drawable = ShapeDrawable(RectShape())
        // The gradient runs from x 0 to width pixels and REPEAT restarts it past that, so width
        // 100 on a 300-pixel-wide drawable shows it three times.
        val shader = LinearGradient(
            0f, 0f, width.toFloat(), 0f,
            startColor, endColor, Shader.TileMode.REPEAT
        )
        drawable.paint.shader = shader
        return drawable
    }

    @JvmStatic
    fun createSolidDrawable(@ColorRes colorId: Int, radius: Float = 999f): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(ContextCompat.getColor(AppHolder.context(), colorId))
        drawable.cornerRadius = radius.dpToPx().toFloat()
        return drawable
    }

    @JvmStatic
    fun createStateDrawable(
        @ColorRes defaultColorId: Int,
        @ColorRes checkColorId: Int
    ): StateListDrawable {
        val drawable =
            StateListDrawable().apply {
                // StateListDrawable uses the first entry that matches, and the empty state set
                // matches every state, so the checked entry must come first. If the two were
                // swapped, the default color would show even when checked.
                addState(
                    intArrayOf(android.R.attr.state_checked),
                    createSolidDrawable(checkColorId)
                )
                addState(
                    intArrayOf(),
                    createSolidDrawable(defaultColorId)
                )
            }
        return drawable
    }

    @JvmStatic
    fun createTextColorList(
        @ColorRes defaultColorId: Int,
        @ColorRes checkColorId: Int
    ): ColorStateList {
        // The negative attribute matches unchecked states, and colors pair with states by index:
        // index 0 is the default color, index 1 the checked one.
        val states = arrayOf(
            intArrayOf(-android.R.attr.state_checked),
            intArrayOf(android.R.attr.state_checked)
        )
        val colors = intArrayOf(
            ContextCompat.getColor(AppHolder.context(), defaultColorId),
            ContextCompat.getColor(AppHolder.context(), checkColorId)
        )
        return ColorStateList(states, colors)
    }

    @JvmStatic
    fun createSolidCornerDrawable(colorCode: Int): Drawable {
        val drawable = GradientDrawable()
        drawable.setColor(colorCode)
        drawable.cornerRadius = 2f.dpToPx().toFloat()
        return drawable
    }

    @JvmStatic
    fun createSolidDrawableFromHex(colorCode: String): Drawable {
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, such as
        // one without a leading '#'.
        return createSolidCornerDrawable(Color.parseColor(colorCode))
    }

    @JvmStatic
    fun createSolidDrawableFromRes(@ColorRes colorId: Int): Drawable {
        return createSolidCornerDrawable(ContextCompat.getColor(AppHolder.context(), colorId))
    }

    @JvmStatic
    fun createStrokeDrawable(
        @ColorRes colorCode: Int,
        strokeWidth: Float = 1f,
        radius: Float = 999f
    ): Drawable {
        return GradientDrawable().apply {
            // setStroke takes an integer pixel width, so strokeWidth goes through dpToPx; no fill
            // color is set.
            setStroke(
                strokeWidth.dpToPx(),
                ContextCompat.getColor(AppHolder.context(), colorCode)
            )
            cornerRadius = radius
        }
    }

    @JvmStatic
    fun setTextWithDrawable(textView: TextView, @DrawableRes drawableId: Int?, text: String? = null) {
        val drawable = drawableId?.let {
            ContextCompat.getDrawable(AppHolder.context(), it)
        }

        // setCompoundDrawables draws with the drawable's current bounds, so they are set to its
        // minimum size first. A null drawableId clears the left slot, and the other three slots
        // are always cleared.
        drawable?.setBounds(0, 0, drawable.minimumWidth, drawable.minimumHeight)

        textView.setCompoundDrawables(drawable, null, null, null)

        // A null text keeps the current text.
        text?.let {
            textView.text = it
        }
    }

    fun toAlphaHex(percent: Int): String {
        // Integer division happens before rounding: percent 50 gives 12750/100 = 127, hex '7f';
        // percent 2 gives 5, padded to '05'.
        val hex = Integer.toHexString(Math.round((percent * 255 / 100).toFloat()))
        return (if (hex.length < 2) "0" else "") + hex
    }

}
