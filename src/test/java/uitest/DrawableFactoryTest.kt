/*
 * Checks that DrawableFactory builds drawables and colour lists from colour resource ids. The
 * solid drawable has a corner radius converted from dp. The state drawable and the text colour
 * list use the second colour when checked and the first otherwise. toAlphaHex turns a number into
 * two hex digits.
 */
package uitest

import android.R
import android.graphics.drawable.GradientDrawable
import app.ui.util.DrawableFactory
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class DrawableFactoryTest {
    private val app = RuntimeEnvironment.getApplication()

    @Test
    fun buildsDrawablesFromColourResources() {
        val density = app.resources.displayMetrics.density
        val solid = DrawableFactory.createSolidDrawable(R.color.holo_red_dark, 4f) as GradientDrawable
        assertEquals(app.getColor(R.color.holo_red_dark), solid.color!!.defaultColor)
        // The radius is 4 dp times density, rounded half up to whole pixels, so at density 2 it is
        // 8.
        assertEquals((4 * density + 0.5f).toInt().toFloat(), solid.cornerRadius, 0f)

        val checked = intArrayOf(R.attr.state_checked)
        val states = DrawableFactory.createStateDrawable(R.color.white, R.color.black)
        // Setting the checked state selects the drawable for that state, which must carry the
        // second colour.
        states.state = checked
        assertEquals(app.getColor(R.color.black), (states.current as GradientDrawable).color!!.defaultColor)

        val text = DrawableFactory.createTextColorList(R.color.white, R.color.black)
        assertEquals(app.getColor(R.color.black), text.getColorForState(checked, 0))
        assertEquals(app.getColor(R.color.white), text.getColorForState(intArrayOf(), 0))

        // Both results match a percentage of 255, truncated and zero-padded: 50 * 255 / 100 = 127
        // = 0x7f, and 3 * 255 / 100 = 7 gives "07".
        assertEquals("7f", DrawableFactory.toAlphaHex(50))
        assertEquals("07", DrawableFactory.toAlphaHex(3))
    }
}
