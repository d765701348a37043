/*
 * Checks helpers from the h5 package. The countdown and runDelayed tests run on an Rx
 * TestScheduler installed as the computation scheduler. That clock is moved by hand, and the main
 * looper is idled after each step so callbacks posted to the main thread get delivered. The second
 * test pins string and list rules: size units in steps of 1024, counting a character, the text
 * after the last dot, a divider taken literally, and Gson parsing into DownloadEntity. It also
 * covers isSameContent, bounds in safeGet and removing the internal-content div.
 */
package uitest

import android.os.Looper
import app.ui.util.GsonUtils
import com.selvavia.shell.data.DownloadEntity
import h5.countChar
import h5.formatFileSize
import h5.isSameContent
import h5.removeInternalContent
import h5.runDelayed
import h5.safeGet
import h5.startCountdown
import h5.substringAfterDot
import h5.substringBefore
import io.reactivex.plugins.RxJavaPlugins
import io.reactivex.schedulers.TestScheduler
import org.json.JSONArray
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.util.concurrent.TimeUnit

@RunWith(RobolectricTestRunner::class)
class AppExtTest {

    @After
    fun resetRx() = RxJavaPlugins.reset()

    @Test
    fun countdownReportsEachSecondThenDisposesItself() {
        val clock = TestScheduler()
        // Every computation scheduler request gets the TestScheduler, so time moves only through
        // advanceTimeBy.
        RxJavaPlugins.setComputationSchedulerHandler { clock }
        val calls = mutableListOf<Pair<Boolean, Long>>()
        val disposable = startCountdown(3) { done, left -> calls += done to left }
        repeat(6) {
            // The first step advances 0 to fire the immediate tick, and each later step advances 1
            // second. Six steps cover ticks at 0 to 3 plus two more, which must add no calls.
            clock.advanceTimeBy(if (it == 0) 0 else 1, TimeUnit.SECONDS)
            shadowOf(Looper.getMainLooper()).idle()
        }
        // Counting down from 3 gives left = 3, 2 and 1 with done false, then 0 with done true.
        assertEquals(listOf(false to 3L, false to 2L, false to 1L, true to 0L), calls)
        assertTrue(disposable.isDisposed)

        // runDelayed runs its block once, after the delay
        val runs = mutableListOf<Long>()
        // Idling the looper alone runs nothing; only after the clock moves 5 seconds does the
        // block run, and it runs exactly once.
        runDelayed(500) { runs += it }
        shadowOf(Looper.getMainLooper()).idle()
        assertTrue(runs.isEmpty())
        clock.advanceTimeBy(5, TimeUnit.SECONDS)
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(1, runs.size)
    }

    @Test
    fun stringAndListRules() {
        assertEquals("0B", 0L.formatFileSize())
        assertEquals("512B", 512L.formatFileSize())
        // 1536 / 1024 = 1.5, shown with two decimals as "1.50KB"; below 1024 the bytes are shown
        // bare.
        assertEquals("1.50KB", 1536L.formatFileSize())
        assertEquals("2.00MB", (2L * 1024 * 1024).formatFileSize())
        assertEquals("3.00GB", (3L * 1024 * 1024 * 1024).formatFileSize())

        assertEquals(2, "a,b,,c".countChar(","))
        assertEquals(0, "abc".countChar(","))

        // Text after the last dot is kept, a trailing dot gives "", and a name with no dot gives
        // null.
        assertEquals("gz", "x.tar.gz".substringAfterDot())
        assertEquals("", "x.".substringAfterDot())
        assertNull("x".substringAfterDot())
        // the divider is plain text, not a pattern
        assertEquals("com", "com.game.x".substringBefore("."))
        assertEquals("a", "a|b".substringBefore("|"))
        assertEquals("f", "f(x)".substringBefore("("))

        val games = """[{"id":"g1","packageName":"com.game.a"}]"""
        // A JSON string and a JSONArray map to the same DownloadEntity fields.
        assertEquals("com.game.a", GsonUtils.fromJsonList(games, DownloadEntity::class.java)[0].packageName)
        assertEquals("g1", GsonUtils.fromJsonArray(JSONArray(games), DownloadEntity::class.java)[0].id)

        // Lists with the same distinct items match whatever the counts, two nulls match, and null
        // against a list does not.
        assertTrue(listOf("a", "a", "b").isSameContent(listOf("a", "b", "b")))
        assertFalse(listOf("a").isSameContent(listOf("a", "b")))
        assertTrue((null as List<String>?).isSameContent(null))
        assertFalse(listOf("a").isSameContent(null))

        assertEquals("b", listOf("a", "b").safeGet(1))
        assertNull(listOf("a").safeGet(1))
        // An index past the end and a negative index both give null.
        assertNull(listOf("a").safeGet(-1))

        val html = "<p>x</p><div class=\"gh-internal-content content-right\"><b>tip</b></div><p>y</p>"
        // The div whose class list contains gh-internal-content is removed together with its
        // content, and the text around it stays.
        assertEquals("<p>x</p><p>y</p>", html.removeInternalContent())
    }
}
