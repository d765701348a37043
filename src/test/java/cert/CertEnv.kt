/*
 * Shared setup for the certification tests. It starts a local API server on first use, fills the
 * shell's content provider with device settings and active games, and collects every logged event
 * as JSON. It also starts game activities the way the engine hosts them. setUp has to run at the
 * start of each test, because it resets the server, sets up the provider again and clears the
 * events.
 */
package cert

import android.content.ComponentName
import android.content.ContentValues
import android.content.Intent
import android.net.Uri
import android.os.Looper
import android.view.View
import android.app.Activity
import com.elrozo.virtual.client.stub.StubActivity
import com.gallavex.log.utlis.ILoggerAdapter
import com.gallavex.log.utlis.LogUtils
import com.selvavia.core.provider.ShellProvider
import core.SwitchManager
import org.json.JSONObject
import org.junit.Assert.fail
import org.robolectric.Robolectric
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.android.controller.ActivityController
import server.CertApiServer
import java.util.Calendar
import java.util.concurrent.CopyOnWriteArrayList

/** The shell's provider and the API server for a run, a game to start, and the logged events. */
object CertEnv {
    const val GAME = "com.game.one"
    /**
     * Started once on first use and reused afterwards; setUp resets it rather than starting
     * another.
     */
    val server: CertApiServer by lazy { CertApiServer().start() }
    /**
     * Copy-on-write, so adds from whatever thread logs don't conflict with the test thread reading
     * the list in waitFor and event.
     */
    val events = CopyOnWriteArrayList<JSONObject>()
    /**
     * The adapter is registered only once, so each event is collected once even after many setUp
     * calls.
     */
    private var listening = false
    val app get() = RuntimeEnvironment.getApplication()

    fun setUp(games: Map<String, String> = mapOf(GAME to "g1")) {
        server.reset()
        Robolectric.setupContentProvider(ShellProvider::class.java, ShellProvider.AUTHORITY)
        for ((k, v) in listOf("gid" to "device-1", "channel" to "test", "app_version" to "1.6.0",
                "api_env" to server.baseUrl, "certification_toast" to "依法实名")) {
            insert(k, ContentValues().apply { put("value", v) })
        }
        // Each game becomes an activeGame row with its package, a session named s-<id>, and an
        // entity JSON. The entity's id is the id that tests later pass to event as gameId.
        for ((pkg, id) in games) insert("activeGame", ContentValues().apply {
            put("package_name", pkg); put("session", "s-$id"); put("act_run_type", "normal")
            put("entity", JSONObject().put("id", id).put("displayName", "Game $id").put("gameType", "h5")
                .put("gameRunType", "va").put("packageName", pkg).toString())
        })
        if (!listening) {
            LogUtils.registerAdapter(object : ILoggerAdapter {
                // Each event is copied by reparsing its text, so later changes to the logged
                // object don't alter what the tests read.
                override fun adjustContentAndLog(json: JSONObject) { events.add(JSONObject(json.toString())) }
            })
            listening = true
        }
        events.clear()
    }

    private fun insert(key: String, values: ContentValues) =
        app.contentResolver.insert(Uri.parse("content://${ShellProvider.AUTHORITY}/$key"), values)

    /** A game activity as the engine starts it. */
    fun startGame(pkg: String = GAME, intent: Intent? = null): ActivityController<StubActivity> {
        // Unless a full intent is given, the host intent carries, under SwitchManager's extra
        // keys, an inner intent for <pkg>.Main and user 0.
        val host = intent ?: Intent(app, StubActivity::class.java)
            .putExtra(SwitchManager.EXTRA_INTENT, Intent().setComponent(ComponentName(pkg, "$pkg.Main")))
            .putExtra(SwitchManager.EXTRA_USER_ID, 0)
        return Robolectric.buildActivity(StubActivity::class.java, host).setup()
    }

    fun waitFor(what: String, cond: () -> Boolean) {
        // Polls for up to ten seconds, sleeping 20 ms and running the main looper each round, so
        // results posted back from background threads can land. On timeout the test fails, naming
        // what it waited for.
        val end = System.currentTimeMillis() + 10_000
        while (!cond()) {
            if (System.currentTimeMillis() > end) fail("timed out waiting for $what")
            Thread.sleep(20)
            shadowOf(Looper.getMainLooper()).idle()
        }
    }

    fun event(name: String, gameId: String? = null): JSONObject? =
        events.firstOrNull { it.optString("event") == name && (gameId == null || it.optString("game_id") == gameId) }

    fun window(activity: Activity, tag: String): View? = activity.window.decorView.findViewWithTag(tag)

    /** A valid ID number (GB 11643 check character) for someone born `yearsAgo` years ago. */
    fun idCard(yearsAgo: Int): String {
        // The body is 17 characters: a fixed six-digit area code, the birth year (the current year
        // minus yearsAgo), 0101 and a three-digit sequence. Each digit is multiplied by its
        // weight, and the sum mod 11 indexes the check string; for example, remainder 2 picks X.
        val body = "110101" + (Calendar.getInstance().get(Calendar.YEAR) - yearsAgo) + "0101" + "123"
        val w = intArrayOf(7, 9, 10, 5, 8, 4, 2, 1, 6, 3, 7, 9, 10, 5, 8, 4, 2)
        return body + "10X98765432"[body.indices.sumOf { (body[it] - '0') * w[it] } % 11]
    }
}
