/*
 * Runs the logging module end to end in one Robolectric sandbox, with the tests ordered by name
 * because each relies on state left by the one before. a_ creates the startup provider and checks
 * that DataTrackInitializer set MetaUtil.application. b_ stores gid, channel and app_version in
 * ShellProvider and starts the analytics SDK with its network off. It then logs a quit-game event
 * and reads it from files/sls/event.log and from the shell's tracked-JSON rows. c_ routes Rx
 * computation timers onto the main looper and steps the clock to check the interval schedule of
 * the visible event.
 */
package logtest

import android.content.ContentValues
import android.net.Uri
import android.os.Build
import android.os.Looper
import androidx.startup.AppInitializer
import androidx.startup.InitializationProvider
import com.gallavex.log.DataTrackInitializer
import com.gallavex.log.meta.MetaUtil
import com.gallavex.log.utlis.LogUtils
import com.gallavex.log.utlis.SensorsDataLog
import com.selvavia.core.provider.ShellProvider
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import io.reactivex.Scheduler
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.plugins.RxJavaPlugins
import org.json.JSONObject
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.FixMethodOrder
import org.junit.Test
import org.junit.runner.RunWith
import org.junit.runners.MethodSorters
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import java.io.File
import java.time.Duration
import java.util.concurrent.LinkedBlockingQueue
import java.util.concurrent.TimeUnit

/**
 * Its own sandbox (LogSchedulerHelper instrumented, so its System.nanoTime reads Robolectric's
 * clock): the first test here sees the first start of the app in this sandbox.
 */
@RunWith(RobolectricTestRunner::class)
@Config(instrumentedPackages = ["com.gallavex.log.utlis"])
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
class LogStartAndSchedulerTest {
    private val app get() = RuntimeEnvironment.getApplication()

    /**
     * Undoing the scheduler handler that c_ installs means tests run afterwards get the default
     * schedulers.
     */
    @After
    fun resetRx() = RxJavaPlugins.reset()

    @Test
    fun a_startupProviderRunsDataTrackInitializer() {
        // What the app's start does on a device (Robolectric creates no manifest provider by
        // itself): the startup provider reads the manifest's initializers and runs them.
        assertNull(MetaUtil.application)
        // MetaUtil.application is null only until this provider is created, which is why this test
        // must run first; afterwards it must be the application.
        Robolectric.setupContentProvider(InitializationProvider::class.java, "${app.packageName}.androidx-startup")
        assertTrue(AppInitializer.getInstance(app).isEagerlyInitialized(DataTrackInitializer::class.java))
        assertSame(app, MetaUtil.application)
    }

    @Test
    fun b_quitGameCarriesMetaToTheStoreAndTheShell() {
        // Each key is inserted under a URI path of the same name, with a column of that name.
        val shell = Robolectric.setupContentProvider(ShellProvider::class.java, ShellProvider.AUTHORITY)
        for ((key, value) in listOf("gid" to "gid-7", "channel" to "ch-3", "app_version" to "6.1.0")) {
            shell.insert(Uri.parse("content://${ShellProvider.AUTHORITY}/$key"), ContentValues().apply { put(key, value) })
        }
        // The meta values are stored before the SDK starts and before the event is logged, and the
        // record below is expected to carry them.
        SensorsDataLog.initSensorsData(app)
        // the analytics SDK keeps its events here: nothing leaves this machine
        SensorsDataAPI.sharedInstance().enableNetworkRequest(false)
        LogUtils.logQuitGame(app, "s9", "g9", "[\"rpg\"]", "Game 9", "h5")

        // single() requires exactly one line in the event log.
        val record = awaitRecords(1).single()
        val expected = mapOf("event" to "quit_game", "session_id" to "s9", "game_tag" to "[\"rpg\"]",
            "model" to Build.MODEL, "gid" to "gid-7", "channel" to "ch-3", "app_version" to "6.1.0")
        for ((key, value) in expected) assertEquals(key, value, record.getString(key))
        // Only presence is checked, since the network value comes from the test environment.
        assertTrue(record.getString("network").isNotEmpty())
        val uri = Uri.parse("content://${ShellProvider.AUTHORITY}/sensors_data_track_json")
        val tracked = awaitRows(shell, uri).map { JSONObject(it) }.single()
        assertEquals("quit_game", tracked.getString("event"))
        assertEquals("gid-7", tracked.getString("gid"))
        // The tracked timestamp is compared as a string, so a number and a string with the same
        // digits both pass.
        assertEquals(record.getString("timestamp"), tracked.get("timestamp").toString())
        // Removing the log leaves c_ counting only its own records.
        File(app.filesDir, "sls/event.log").delete()
    }

    @Test
    fun c_vaGameVisibleRepeatsOnTheClockUntilInvisible() {
        // Rx timers run on the main looper, so they fire as Robolectric's clock moves; each delay
        // is reported once the timer is armed.
        val main = AndroidSchedulers.mainThread()
        val armed = LinkedBlockingQueue<Long>()
        RxJavaPlugins.setComputationSchedulerHandler {
            object : Scheduler() {
                override fun createWorker() = main.createWorker()
                override fun scheduleDirect(run: Runnable, delay: Long, unit: TimeUnit): Disposable =
                    main.scheduleDirect(run, delay, unit).also { armed.add(unit.toSeconds(delay)) }
            }
        }
        LogUtils.logVaGameVisible(app, "s1", "g1", "Game", "h5")
        // After each arm, the clock moves by exactly that delay, so the timer fires, logs one
        // record and arms the next; the expected delays are 5, 10 and 15.
        for (period in listOf(5L, 10L, 15L)) {
            assertEquals(period, armed.poll(10, TimeUnit.SECONDS))
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(period))
        }
        // A fourth timer is armed with 30, but the clock is not moved for it, so it never fires.
        assertEquals(30L, armed.poll(10, TimeUnit.SECONDS))
        LogUtils.logVaGameInVisible(app, "s1", "g1", "Game", "h5")
        // After the invisible call, 60 seconds pass and no new timer may be armed.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(60))
        assertNull(armed.poll(1, TimeUnit.SECONDS))

        // Four records are expected: three visible records with intervals 5, 10 and 15, and one
        // invisible. Comparing the set and also the count of 3 rules out a repeated interval.
        val records = awaitRecords(4)
        val visible = records.filter { it.getString("event") == "va_game_visible" }
        assertEquals(setOf("5", "10", "15"), visible.map { it.getString("interval") }.toSet())
        assertEquals(3, visible.size)
        val gone = records.single { it.getString("event") == "va_game_invisible" }
        assertEquals("s1", gone.getString("session_id"))
    }

    private fun awaitRows(shell: ShellProvider, uri: Uri): List<String> {
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            // Only the first column of each row is read, with moveToNext before each getString.
            val rows = shell.query(uri, null, null, null, null)!!.use { c -> List(c.count) { c.moveToNext(); c.getString(0) } }
            if (rows.isNotEmpty() || System.currentTimeMillis() > end) return rows
            Thread.sleep(50)
        }
    }

    private fun awaitRecords(count: Int): List<JSONObject> {
        val file = File(app.filesDir, "sls/event.log")
        val end = System.currentTimeMillis() + 10_000
        while (true) {
            val lines = if (file.exists()) file.readLines().filter { it.isNotBlank() } else emptyList()
            if (lines.size >= count || System.currentTimeMillis() > end) {
                // Once enough lines exist, or the time is up, the loop waits another 300 ms and
                // then rereads the file, so the result can hold more than count records.
                Thread.sleep(300)
                return file.readLines().filter { it.isNotBlank() }.map { JSONObject(it) }
            }
            Thread.sleep(50)
        }
    }
}
