/*
 * Checks ImageLoader against real decoding and against its URL rules. The first test writes an 80
 * x 60 PNG and loads it into an ImageView. It idles the main looper until a BitmapDrawable
 * appears, and accepts any decoded size with the same 4:3 ratio. The second test pins resizeUrl's
 * query suffix for two image hosts and its pass-through for other hosts. It also checks that
 * resolveUrl takes its width from a MATCH_PARENT view's parent.
 */
package imagetest

import android.app.Activity
import android.graphics.drawable.BitmapDrawable
import android.os.Looper
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import app.image.GlideApp
import app.image.ImageRequestManager
import app.ui.util.ImageLoader
import com.bumptech.glide.Glide
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import java.awt.image.BufferedImage
import java.io.File
import javax.imageio.ImageIO

@RunWith(RobolectricTestRunner::class)
class ImageLoaderTest {

    @After
    fun tearDown() = Glide.tearDown()

    @Test
    fun loadImagePutsLocalFileIntoImageViewThroughGlideApp() {
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        val file = File(activity.cacheDir, "pic.png")
        // A real 80 x 60 PNG, written by the JDK.
        ImageIO.write(BufferedImage(80, 60, BufferedImage.TYPE_INT_RGB), "png", file)
        val view = ImageView(activity)
        activity.setContentView(view)

        // This checks that GlideApp hands out the ImageRequestManager type before ImageLoader is
        // used.
        assertTrue(GlideApp.with(activity) is ImageRequestManager)
        ImageLoader.loadImage(activity, file.absolutePath, view)

        // Decoding finishes off the main thread, so the loop alternates idling the main looper
        // with short sleeps, for at most 15 seconds. If no bitmap arrives in that time, the cast
        // below fails.
        val deadline = System.currentTimeMillis() + 15_000
        while (view.drawable !is BitmapDrawable && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(20)
        }
        val bitmap = (view.drawable as BitmapDrawable).bitmap
        // The sides are cross-multiplied so a scaled result also passes: 40 x 30 gives 80 * 30 =
        // 60 * 40 = 2400.
        assertEquals(80 * bitmap.height, 60 * bitmap.width)
    }

    @Test
    fun resizeRules() {
        val url = "https://images-primary.example/a.png"
        // A height of -1 shows as h_0. The png on the first host gains a webp format step, the gif
        // on the second host does not, and any other host is returned unchanged.
        assertEquals("$url?x-oss-process=image/format,webp/resize,m_mfit,w_120,h_0",
            ImageLoader.resizeUrl(url, 120, -1))
        assertEquals("https://images-secondary.example/a.gif?x-oss-process=image/resize,m_mfit,w_0,h_50",
            ImageLoader.resizeUrl("https://images-secondary.example/a.gif", 0, 50))
        assertEquals("https://other.example/a.png", ImageLoader.resizeUrl("https://other.example/a.png", 120, 50))

        // A view that fills its parent takes the parent's size.
        val parent = FrameLayout(RuntimeEnvironment.getApplication())
        // The parent is 300 wide and wraps its height, so the expected query is w_300,h_0.
        parent.layoutParams = ViewGroup.LayoutParams(300, ViewGroup.LayoutParams.WRAP_CONTENT)
        val view = ImageView(parent.context)
        parent.addView(view, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT))
        assertEquals("$url?x-oss-process=image/format,webp/resize,m_mfit,w_300,h_0", ImageLoader.resolveUrl(url, view))
    }
}
