/*
 * Robolectric tests, in legacy graphics mode, for the app's custom widgets. Each test builds a
 * widget in code, usually gives it an exact size with layoutAt, and then draws it, advances time,
 * or sends it insets or touches. The assertions check public fields, child visibility or the text
 * drawn. TextCanvas records text instead of pixels, so label checks compare plain strings. The
 * tests share only the application context and its density, which turns the dp values they expect
 * into pixels.
 */
package uitest

import android.app.Activity
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Insets
import android.graphics.Paint
import android.graphics.Path
import android.graphics.RectF
import android.os.Looper
import android.os.SystemClock
import android.view.ContextThemeWrapper
import android.view.MotionEvent
import android.view.View
import android.view.View.MeasureSpec
import android.view.WindowInsets
import android.widget.FrameLayout
import com.garbezo.share.speedbox.SpeedSeekBar
import com.lg.common.R
import com.lg.common.widget.GameIconView
import com.lg.common.widget.LoadingView
import com.lg.common.widget.MaterializedRelativeLayout
import com.lg.common.widget.RoundFrame
import com.lg.common.widget.RoundRectImageView
import com.lg.common.widget.RoundStrokeBackgroundColorSpan
import com.lg.common.widget.TagContainerLinearLayout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.GraphicsMode
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
@GraphicsMode(GraphicsMode.Mode.LEGACY)
class WidgetsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * Pixels per dp. Expected sizes written in dp are multiplied by this.
     */
    private val density = app.resources.displayMetrics.density

    /**
     * EXACTLY specs give the view exactly w by h whatever it asks for. measure must run before
     * layout, or layout would use stale measured sizes.
     */
    private fun View.layoutAt(w: Int, h: Int) {
        measure(MeasureSpec.makeMeasureSpec(w, MeasureSpec.EXACTLY), MeasureSpec.makeMeasureSpec(h, MeasureSpec.EXACTLY))
        layout(0, 0, w, h)
    }

    /** Records the text that Layout/TextLine hand to the canvas. */
    private class TextCanvas : Canvas(Bitmap.createBitmap(400, 100, Bitmap.Config.ARGB_8888)) {
        val text = StringBuilder()
        /**
         * Position and paint are ignored. Covering every String, CharSequence-range and char-array
         * overload means text is captured whichever call the layout makes.
         */
        override fun drawText(t: String, x: Float, y: Float, p: Paint) { text.append(t) }
        override fun drawText(t: CharSequence, s: Int, e: Int, x: Float, y: Float, p: Paint) { text.append(t, s, e) }
        override fun drawText(t: CharArray, i: Int, n: Int, x: Float, y: Float, p: Paint) { text.append(t, i, n) }
        override fun drawTextRun(t: CharSequence, s: Int, e: Int, cs: Int, ce: Int, x: Float, y: Float, rtl: Boolean, p: Paint) { text.append(t, s, e) }
        override fun drawTextRun(t: CharArray, i: Int, n: Int, ci: Int, cn: Int, x: Float, y: Float, rtl: Boolean, p: Paint) { text.append(t, i, n) }
    }

    @Test
    fun roundFrameReadsCornerSizeAndDrawsOutline() {
        // "10dp" resolves to 10 * density pixels. At density 2 that is 20f.
        val attrs = Robolectric.buildAttributeSet().addAttribute(R.attr.roundFrameCornerSize, "10dp").build()
        val frame = RoundFrame(app, attrs)
        assertEquals(10 * density, frame.cornerSize, 0.01f)
        frame.layoutAt(200, 100)
        frame.draw(Canvas(Bitmap.createBitmap(200, 100, Bitmap.Config.ARGB_8888)))
        // After a draw, corners must hold exactly eight entries, each equal to the 10dp size.
        assertTrue(frame.corners.size == 8 && frame.corners.all { it == 10 * density })
        // Without the attribute the raw 8px fallback is used.
        assertEquals(8f, RoundFrame(app).cornerSize, 0f)
    }

    @Test
    fun materializedRelativeLayoutConsumesInsetsOnlyWhenAsked() {
        // A set-up activity is needed so setContentView can attach the layout to a window.
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // Each call builds a fresh layout and child, so the two cases share no state.
        fun childSeesInsets(consume: Boolean): Boolean {
            val attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.consumeWindowInsets, consume.toString()).build()
            // inflation from XML uses the two-argument constructor
            val layout = MaterializedRelativeLayout(activity, attrs)
            var seen = false
            val child = View(activity).apply { setOnApplyWindowInsetsListener { _, i -> seen = true; i } }
            layout.addView(child)
            activity.setContentView(layout)
            // Insets of 50px at the top and 20px at the bottom. Only whether they are consumed and
            // passed on is checked, not the values.
            val insets = WindowInsets.Builder().setSystemWindowInsets(Insets.of(0, 50, 0, 20)).build()
            assertEquals(consume, layout.dispatchApplyWindowInsets(insets).isConsumed)
            return seen
        }
        // With consumption on, the child's listener must never run. With it off, the child must
        // receive the insets.
        assertTrue(!childSeesInsets(true))
        assertTrue(childSeesInsets(false))
    }

    @Test
    fun roundRectImageViewOutlinesOnlyItsCurrentSize() {
        val view = RoundRectImageView(app)
        view.layoutAt(100, 100)
        // The second layout shrinks the view to 50x50. The outline must follow the latest size,
        // not the first 100x100 one.
        view.layoutAt(50, 50)
        val outline = RectF()
        view.draw(object : Canvas(Bitmap.createBitmap(100, 100, Bitmap.Config.ARGB_8888)) {
            // Records the bounds of each path drawn and skips super, so nothing is painted. The
            // last path wins.
            override fun drawPath(path: Path, paint: Paint) = path.computeBounds(outline, true)
        })
        assertEquals(RectF(0f, 0f, 50f, 50f), outline)
    }

    @Test
    fun roundStrokeSpanReservesTheWidthItDraws() {
        val span = RoundStrokeBackgroundColorSpan(Color.RED, Color.WHITE, strokeWidth = 4, textSize = 30)
        // The expected width is measured at the span's own textSize of 30 plus the stroke of 4.
        // getSize gets a paint at 20, so the span must size itself from its own textSize and
        // ignore the paint's.
        val drawn = Paint().apply { textSize = 30f }.measureText("VIP").toInt() + 4
        assertEquals(drawn, span.getSize(Paint().apply { textSize = 20f }, "VIP", 0, 3, null))
    }

    @Test
    fun tagContainerHidesChildrenPastItsWidth() {
        val container = TagContainerLinearLayout(app)
        // Three 40px-wide tags in a 100px row. The first two end at 80, and the third would end at
        // 120, past 100, so only it must become GONE.
        val tags = List(3) { View(app).apply { minimumWidth = 40 } }
        tags.forEach { container.addView(it) }
        container.layoutAt(100, 20)
        assertEquals(listOf(View.VISIBLE, View.VISIBLE, View.GONE), tags.map { it.visibility })
    }

    @Test
    fun loadingViewCyclesDotsAndHides() {
        val view = LoadingView(app)
        // A spec of 0 is UNSPECIFIED with size 0, so the view chooses its own height.
        view.measure(0, 0)
        // Each dp size is rounded with +0.5 and truncation. At density 1 this is 2*7 + 2*2 = 18.
        assertEquals(2 * (7 * density + 0.5f).toInt() + 2 * (1.5f * density + 0.5f).toInt(), view.measuredHeight)
        // Renders into a fresh TextCanvas each time, so only the current frame's text is compared.
        fun shown() = TextCanvas().also { view.draw(it) }.text.toString()
        // Robolectric caps an infinite repeat at one, so one cycle adds one dot.
        assertEquals("加载中.", shown())
        // Advances the main looper's clock by 600ms, which runs the one dot cycle.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600))
        assertEquals("加载中..", shown())
        view.enable(false)
        assertEquals(View.GONE, view.visibility)
        // Re-enabling must show the view again and restart from one dot.
        view.enable(true)
        assertEquals(View.VISIBLE, view.visibility)
        assertEquals("加载中.", shown())
    }

    @Test
    fun gameIconGetsQuarterWidthCorners() {
        val icon = GameIconView(app)
        icon.layoutAt(96, 96)
        // A quarter of the 96px width gives 24px corners.
        assertEquals(24f, icon.shapeAppearanceModel.topLeftCornerSize.getCornerSize(RectF(0f, 0f, 96f, 96f)), 0f)
        assertTrue(icon.corners.all { it == 24f })
        // Nothing is asserted after this draw. It only has to complete at this size.
        icon.draw(Canvas(Bitmap.createBitmap(96, 96, Bitmap.Config.ARGB_8888)))
    }

    @Test
    fun speedSeekBarLabelsSnapsAndReportsThumbTap() {
        val context = ContextThemeWrapper(app, androidx.appcompat.R.style.Theme_AppCompat_Light)
        val bar = SpeedSeekBar(context)
        // Gives the bar a parent, as it would have after inflation.
        FrameLayout(context).addView(bar)
        bar.layoutAt(332, 60)
        // Usable width after padding, split into 15 units. The thumb position below is expected in
        // these units.
        val unit = (332 - bar.paddingLeft - bar.paddingRight) / 15

        // Progress 25 must draw the label "X -3", put the thumb's left edge at 2 units, and use
        // the slowdown color.
        bar.progress = 25
        var canvas = TextCanvas()
        bar.draw(canvas)
        assertEquals("X -3", canvas.text.toString())
        assertEquals(unit * 2, bar.thumb.bounds.left)
        assertEquals(app.getColor(com.garbezo.share.R.color.speed_slowdown), bar.textPaint.color)

        // Progress 62 must draw "X 12".
        bar.progress = 62
        canvas = TextCanvas()
        bar.draw(canvas)
        assertEquals("X 12", canvas.text.toString())

        var taps = 0
        bar.setThumbClickListener { taps++ }
        val b = bar.thumb.bounds
        // Centre of the thumb, moved from the thumb's bounds into the view's touch coordinates by
        // adding the left padding and taking away thumbOffset.
        val x = (b.left - bar.thumbOffset + bar.paddingLeft + b.width() / 2).toFloat()
        val y = b.exactCenterY()
        val t = SystemClock.uptimeMillis()
        // A down and an up at the same point 50ms apart make a tap on the thumb.
        bar.onTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0))
        bar.onTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0))
        assertEquals(1, taps)
        // A tap on the thumb must fire the listener once and must not move the progress.
        assertEquals(62, bar.progress)
        // the release still ends the seek bar's own drag
        assertFalse(bar.isPressed)
    }
}
