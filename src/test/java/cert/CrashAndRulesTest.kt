/*
 * Robolectric tests of crash reporting and the certification rules. A game thread's uncaught
 * exception must produce a crash_game event with the right crash_type. So must a launch with no
 * user id. CertificationChecker.handleCheckResult must turn a status and hint into a result and
 * store a certification label. QueryDataWrapper.queryEnv must build the API base from the version
 * the shell stored. maybeRemoveUnValidText must strip only a trailing age marker. The crash tests
 * call CertEnv.setUp first and then poll with waitFor before reading an event's fields.
 */
package cert

import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import app.ui.util.KvStore
import cert.CertEnv.GAME
import cert.CertEnv.event
import cert.CertEnv.waitFor
import certification.CertificationChecker
import com.gallavex.log.meta.MetaUtil
import com.network.data.GameCheckCertResult
import com.selvavia.gamespace.activity.LauncherGameActivity
import com.selvavia.gamespace.shell.core.common.utils.GameExceptionHandler
import com.selvavia.gamespace.shell.core.common.utils.VAFloatingViewCertAlertHelper.maybeRemoveUnValidText
import com.selvavia.core.provider.ShellProvider
import com.selvavia.shell.data.PersonCertCheckGameResult
import com.selvavia.shell.data.QueryDataWrapper
import com.selvavia.shell.data.QuerySDGHelper
import core.SwitchManager
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashAndRulesTest {

    @Test
    fun gameThreadCrashIsLoggedAndKillsTheGame() {
        CertEnv.setUp()
        val a = CertEnv.startGame().get()
        var passedOn: Throwable? = null
        val t = Thread { throw IllegalStateException("boom") }
        // Thread t already has its own handler, and then GameExceptionHandler is built around t.
        // The later check on passedOn expects the crash to be logged and then handed on to that
        // earlier handler.
        t.uncaughtExceptionHandler = Thread.UncaughtExceptionHandler { _, e -> passedOn = e }
        GameExceptionHandler(a.application, a, GAME, t)
        t.start()
        t.join()
        // The event need not exist when join returns, so the test polls until crash_game appears
        // and only then reads it.
        waitFor("crash log") { event("crash_game") != null }
        val log = event("crash_game")!!
        assertEquals("GAME_CRASH_SELF", log.getString("crash_type"))
        // Under the default CertEnv.setUp, the event carries g1 as the id of GAME.
        assertEquals("g1", log.getString("game_id"))
        assertTrue(log.getString("content").contains("boom"))
        // the game space's version and bit, not the device's model and brand
        assertEquals(listOf("1.0", MetaUtil.getPhoneBit()),
            listOf(log.getString("gamespace_version"), log.getString("gamespace_architecture")))
        assertTrue(passedOn is IllegalStateException)
        // After the crash, the engine must no longer count the game's process as running.
        assertFalse(SwitchManager.getInstance().isAppProcessRunning(GAME))
    }

    @Test
    fun failedLaunchIsLogged() {
        CertEnv.setUp()
        // no user id: the launch fails before anything starts
        Robolectric.buildActivity(LauncherGameActivity::class.java,
            Intent(CertEnv.app, LauncherGameActivity::class.java).putExtra("packageName", GAME)).setup()
        waitFor("crash log") { event("crash_game") != null }
        // The crash type tells a launch that never started apart from a crash of a running game
        // (GAME_CRASH_SELF above).
        assertEquals("ACTIVITY_CREATE_FAILED", event("crash_game")!!.getString("crash_type"))
    }

    @Test
    fun checkResultRules() {
        // check returns whatever result handleCheckResult passes to its callback, or null if the
        // callback never runs. That null is how the last case tells "no answer" apart from a
        // result.
        fun check(status: String, hint: String): GameCheckCertResult? {
            var got: GameCheckCertResult? = null
            CertificationChecker.handleCheckResult(PersonCertCheckGameResult(status, hint)) { got = it }
            return got
        }
        // Traced cases: adult on launch gives Success, minor on launch gives FailedTeenager, minor
        // on pay gives Success, none on launch gives FailedUnCert, and none with an empty hint
        // gives Success. Each call overwrites sp_personal_certification_type, so each getString
        // checks the label the check just before it stored.
        assertSame(GameCheckCertResult.Success, check("adult", "launch"))
        assertEquals("成年人", KvStore.getString("sp_personal_certification_type"))
        assertSame(GameCheckCertResult.FailedTeenager, check("minor", "launch"))
        assertEquals("未成年人", KvStore.getString("sp_personal_certification_type"))
        assertSame(GameCheckCertResult.Success, check("minor", "pay"))
        assertSame(GameCheckCertResult.FailedUnCert, check("none", "launch"))
        assertSame(GameCheckCertResult.Success, check("none", ""))
        assertEquals("未实名", KvStore.getString("sp_personal_certification_type"))
        // an unknown status with a hint gets no answer at all
        assertEquals(null, check("banned", "launch"))
    }

    @Test
    fun defaultApiNamesTheShellsMajorAndMinorVersion() {
        // forget clears the QuerySDGHelper fields and, through reflection, QueryDataWrapper's
        // private static caches. queryEnv then has to read the provider again instead of reusing a
        // value cached by an earlier test.
        fun forget() {
            QuerySDGHelper.appVersion = ""
            QuerySDGHelper.api_env = ""
            for (f in listOf("sApiEnv", "sAppVersion")) QueryDataWrapper::class.java.getDeclaredField(f).apply { isAccessible = true }.set(null, null)
        }
        // the shell stores no api_env, only its version
        Robolectric.setupContentProvider(ShellProvider::class.java, ShellProvider.AUTHORITY)
        CertEnv.app.contentResolver.insert(Uri.parse(QuerySDGHelper.URI_APP_VERSION), ContentValues().apply { put("value", "2.3") })
        forget()
        try {
            // Worked number: stored version 2.3 becomes the path segment v2d3, which is major 2
            // and minor 3 joined by d. The finally block clears the caches again so later tests
            // start empty.
            assertEquals("https://api.example/v2d3/", QueryDataWrapper.queryEnv(CertEnv.app))
        } finally {
            forget()
        }
    }

    @Test
    fun unValidTextRules() {
        val id = "11010119900101123X"
        // A space followed by an age marker at the very end is removed. Only the last marker goes,
        // so a doubled marker keeps the first one. With no space before the bracket nothing is
        // removed, and null gives an empty string.
        assertEquals(id, maybeRemoveUnValidText("$id (已成年)"))
        assertEquals(id, maybeRemoveUnValidText("$id (未成年)"))
        assertEquals("$id (未成年)", maybeRemoveUnValidText("$id (未成年) (已成年)"))
        assertEquals("$id(已成年)", maybeRemoveUnValidText("$id(已成年)"))
        assertEquals("", maybeRemoveUnValidText(null))
    }
}
