/*
 * Robolectric tests of the floating windows over a running game: the protect window, its tips
 * window, and the game window with its speed box. Windows are found by tag through CertEnv.window
 * on the game activity. The first test checks how each protect-window button changes the engine's
 * locationProtect and infoProtect switches and its protect-agreed flag, and whether the game
 * window comes back. The second goes through the real launch path, with an installed apk and a
 * shell-side protect setting, and expects the protect window to come before the game window.
 */
package cert

import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.KeyEvent
import android.view.View
import app.remote.AppManagerService
import cert.CertEnv.event
import cert.CertEnv.waitFor
import cert.CertEnv.window
import com.elrozo.virtual.remote.VAppInstallerParams
import com.garbezo.share.R
import com.garbezo.share.speedbox.SpeedSeekBar
import com.selvavia.gamespace.activity.LauncherGameActivity
import com.selvavia.gamespace.shell.core.common.utils.GameWindowHelper.GAME_WINDOW_TAG
import com.selvavia.gamespace.shell.core.common.utils.ProtectDialogHelper
import com.selvavia.gamespace.shell.core.common.utils.ProtectDialogHelper.PROTECT_TAG
import com.selvavia.gamespace.shell.core.common.utils.ProtectDialogHelper.TIPS_TAG
import core.SwitchManager
import floatwindow.FloatWindow
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.io.File
import java.util.Properties

@RunWith(RobolectricTestRunner::class)
class GameWindowTest {
    /**
     * A getter, so each use reads the SwitchManager instance current at that moment.
     */
    private val engine get() = SwitchManager.getInstance()

    @Test
    fun protectWindowButtons() {
        CertEnv.setUp()
        val a = CertEnv.startGame().get()
        assertNotNull(window(a, GAME_WINDOW_TAG))
        // The game window is dismissed first so that the later asserts show which buttons bring it
        // back.
        FloatWindow.dismiss(a, GAME_WINDOW_TAG)

        ProtectDialogHelper.showProtectWindow(a)
        // The tip button opens the tips window over the protect window. That window's confirm
        // closes only the tips window and leaves the protect window up.
        window(a, PROTECT_TAG)!!.requireViewById<View>(R.id.tip).performClick()
        window(a, TIPS_TAG)!!.requireViewById<View>(R.id.confirm_button).performClick()
        assertNull(window(a, TIPS_TAG))
        assertNotNull(window(a, PROTECT_TAG))

        // Close removes the protect window without restoring the game window, turns no switch on
        // and records no agreement.
        window(a, PROTECT_TAG)!!.requireViewById<View>(R.id.close_button).performClick()
        assertNull(window(a, PROTECT_TAG))
        assertNull(window(a, GAME_WINDOW_TAG))
        assertFalse(engine.isSwitchOn("locationProtect") || engine.isProtectAgreed())

        ProtectDialogHelper.showProtectWindow(a)
        // Quit records agreement but leaves infoProtect off and the game window hidden.
        window(a, PROTECT_TAG)!!.requireViewById<View>(R.id.quit).performClick()
        assertTrue(engine.isProtectAgreed())
        assertFalse(engine.isSwitchOn("infoProtect"))
        assertNull(window(a, GAME_WINDOW_TAG))

        ProtectDialogHelper.showProtectWindow(a)
        // Confirm turns both switches on and brings back the game window. An event whose is_device
        // field reads true must then be logged.
        window(a, PROTECT_TAG)!!.requireViewById<View>(R.id.confirm_button).performClick()
        assertTrue(engine.isSwitchOn("locationProtect") && engine.isSwitchOn("infoProtect"))
        assertNull(window(a, PROTECT_TAG))
        assertNotNull(window(a, GAME_WINDOW_TAG))
        waitFor("obfuscation log") { event("obfuscation") != null }
        assertEquals("true", event("obfuscation")!!.get("is_device").toString())

        // the user turns device info protection off in the window; confirm applies that choice
        ProtectDialogHelper.showProtectWindow(a)
        // Running the main looper's queued work first lets the new window finish building its
        // views before they are searched and clicked.
        shadowOf(Looper.getMainLooper()).idle()
        window(a, PROTECT_TAG)!!.findViewWithText("设备信息保护").performClick()
        window(a, PROTECT_TAG)!!.requireViewById<View>(R.id.confirm_button).performClick()
        assertTrue(engine.isSwitchOn("locationProtect"))
        assertFalse(engine.isSwitchOn("infoProtect"))
    }

    @Test
    fun protectComesFirstThenGameWindowWithSpeedBox() {
        val app = CertEnv.app
        val pkg = app.packageName
        // The installed apk is the app's own resource apk, so its package is the app's own, and
        // setUp maps that package to g9.
        CertEnv.setUp(mapOf(pkg to "g9"))
        // the engine installs an apk (the app's own resource apk) and the shell turns protection on
        val props = Properties().apply { load(ClassLoader.getSystemResourceAsStream("com/android/tools/test_config.properties")) }
        engine.installPackage(Uri.fromFile(File(props.getProperty("android_resource_apk"))), VAppInstallerParams(2))
        AppManagerService(app).setShanwanProtect(pkg, true)

        val launch = Intent(app, LauncherGameActivity::class.java).putExtra("packageName", pkg).putExtra("userid", 0)
            .putExtra("gameId", "g9").putExtra("icon", "i").putExtra("gameName", "Game g9").putExtra("gameCanSpeed", true)
        Robolectric.buildActivity(LauncherGameActivity::class.java, launch).setup()
        // LauncherGameActivity starts the game through an intent. The next started activity is
        // that intent, and CertEnv.startGame builds the game's host activity from it.
        val host = CertEnv.startGame(intent = shadowOf(app).nextStartedActivity)
        val a = host.get()
        // With shanwan protect set for the package, the protect window is shown and the game
        // window is held back.
        assertNotNull(window(a, PROTECT_TAG))
        assertNull(window(a, GAME_WINDOW_TAG))
        window(a, PROTECT_TAG)!!.requireViewById<View>(R.id.confirm_button).performClick()
        // once confirmed, the game's next resume shows the game window and the protections stay on
        host.pause().resume()
        assertNull(window(a, PROTECT_TAG))
        assertNotNull(window(a, GAME_WINDOW_TAG))
        assertTrue(engine.isSwitchOn("locationProtect") && engine.isSwitchOn("infoProtect"))

        val game = window(a, GAME_WINDOW_TAG) as android.view.ViewGroup
        // The assistant entry opens the panel that holds the speed button, so the clicks must come
        // in this order.
        game.findViewWithText("游戏助手").performClick()
        game.findViewWithText("加速").performClick()
        val bar = game.findViewWithTag<SpeedSeekBar>("SpeedBox")
        // Worked example: speed starts at 1f. One DPAD_RIGHT moves progress past
        // PROGRESS_MIDPOINT. A progress one above the midpoint gives level 1, so the engine speed
        // must be 1f + 1 = 2f.
        assertEquals(1f, engine.speed)
        bar.onKeyDown(KeyEvent.KEYCODE_DPAD_RIGHT, KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_DPAD_RIGHT))
        val level = bar.progress - SpeedSeekBar.PROGRESS_MIDPOINT
        assertEquals(1f + level, engine.speed)
        waitFor("speed and click logs") { event("speed_box") != null && event("gamespace_floating_window_click_button") != null }
        // The speed_box event logs the level, not the resulting speed factor.
        assertEquals(level.toString(), event("speed_box")!!.get("speed").toString())
        // The button click is logged with a name field holding the button's text, alongside a
        // separate click_va_floating_window event.
        assertTrue(CertEnv.events.any { it.optString("name") == "加速" } && event("click_va_floating_window") != null)
    }

    /**
     * Collects views whose text contains the given text, matching without regard to case, and
     * returns the first. first() throws NoSuchElementException when nothing matches, which fails
     * the test.
     */
    private fun View.findViewWithText(text: String): View {
        val found = ArrayList<View>()
        findViewsWithText(found, text, View.FIND_VIEWS_WITH_TEXT)
        return found.first()
    }
}
