/*
 * Robolectric tests of the app's start and its launch components. They cover App's setup in the
 * main process and the callbacks set when a game runs in a virtual process. They also cover
 * LauncherServiceActivity and the BinderPoolService it starts, LauncherGameActivity handing game
 * info to the engine or reporting a failed launch, KeepAliveService, small permission and redirect
 * activities, and PackageReceiver. install builds a test apk with TestApks and puts it into the
 * SwitchManager engine; tests that run a game install it first. Most checks read what was started
 * or broadcast through the application's Robolectric shadow.
 */
package engine

import android.Manifest
import android.app.Activity
import android.app.AppOpsManager
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Looper
import android.os.Process
import android.provider.Settings
import app.remote.AppManagerService
import app.remote.XapkFlowService
import callback.AppCallbackProxy
import callback.GameCrashCallback
import callback.GamePackageCallback
import cert.CertEnv
import com.bykv.vk.openvk.TTVfSdk
import com.elrozo.virtual.client.stub.ActivityGotoExt
import com.elrozo.virtual.client.stub.KeepAliveService
import com.elrozo.virtual.client.stub.RequestExternalStorageManagerActivity
import com.elrozo.virtual.client.stub.StubActivity
import com.elrozo.virtual.remote.VAppInstallerParams
import com.elrozo.virtual.remote.VAppInstallerResult
import com.selvavia.gamespace.App
import com.selvavia.gamespace.PackageReceiver
import com.selvavia.gamespace.activity.LauncherGameActivity
import com.selvavia.gamespace.activity.LauncherServiceActivity
import com.selvavia.gamespace.activity.RequestPermissionActivity
import com.selvavia.gamespace.service.BinderPoolService
import core.SwitchManager
import manager.ServiceBinder
import monitor.ActivityMonitor
import monitor.CrashHandler
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowEnvironment
import java.security.Permission

@RunWith(RobolectricTestRunner::class)
class AppAndLaunchersTest {
    /**
     * Getters, so each access reads the current test's application and the engine instance current
     * at that moment.
     */
    private val app get() = RuntimeEnvironment.getApplication()
    private val engine get() = SwitchManager.get()

    /**
     * Fails the test at once unless the engine reports STATUS_SUCCESS for the built apk.
     */
    private fun install(pkg: String) =
        assertEquals(VAppInstallerResult.STATUS_SUCCESS, engine.installPackage(Uri.fromFile(TestApks.build(app.cacheDir, pkg)), VAppInstallerParams(2)).b)

    @Test
    @Config(instrumentedPackages = ["com.bykv.vk.openvk"]) // a sandbox of its own: the ad SDK starts uninitialised
    fun appStartsInTheMainProcess() {
        // In the main process, App must register a receiver for GMS_INITIALIZED and make
        // CrashHandler the default uncaught exception handler.
        assertTrue(SwitchManager.getProcessInfo().isMainProcess)
        assertTrue(shadowOf(app).registeredReceivers.any { it.intentFilter.hasAction("android.intent.action.GMS_INITIALIZED") })
        assertTrue(Thread.getDefaultUncaughtExceptionHandler() is CrashHandler)
        val activity = Robolectric.buildActivity(Activity::class.java).setup().get()
        // finishAll must reach an activity that Robolectric built directly, so the monitor has to
        // see every activity of the app.
        ActivityMonitor.getInstance().finishAll()
        assertTrue(activity.isFinishing)
        assertNotNull(TTVfSdk.getVfManager()) // App started the ad SDK under its own package name
    }

    @Test
    fun inAVirtualProcessAppSetsItsCallbacksAndTheyRunInTheGame() {
        install("com.game.v")
        // A result of 0 is expected. The engine asks the system for a stub activity, and building
        // that stub from the next started intent is what starts the game in a virtual process.
        assertEquals(0, engine.startActivity(engine.getLaunchIntent("com.game.v", 0), 0))
        val thread = Thread.currentThread()
        try {
            val host = Robolectric.buildActivity(StubActivity::class.java, shadowOf(app).nextStartedActivity).setup().get()
            // Building the stub switches process info to virtual. After the finally block kills
            // all apps, it must report the main process again.
            assertTrue(SwitchManager.getProcessInfo().isVirtualProcess)
            assertTrue(engine.activityCallback is AppCallbackProxy)
            assertTrue(engine.packageCallback is GamePackageCallback)
            assertTrue(engine.crashCallback is GameCrashCallback)
            assertTrue(engine.isHooksInjected)
            // onAttachBaseContext put the game's exception handler on its thread
            assertNotSame(thread.threadGroup, thread.uncaughtExceptionHandler)
            // the game asks to install an apk: the package callback puts it into the engine
            val update = TestApks.build(app.cacheDir, "com.game.w")
            // Viewing an apk file from inside the game must go through the package callback and
            // install it into the engine, not the device.
            host.startActivity(Intent(Intent.ACTION_VIEW).setDataAndType(Uri.fromFile(update), "application/vnd.android.package-archive"))
            assertTrue(engine.isAppInstalled("com.game.w"))
        } finally {
            // Removing the handler keeps the game's handler from staying on the test thread after
            // the test.
            thread.uncaughtExceptionHandler = null
            engine.killAllApps()
        }
        assertTrue(SwitchManager.getProcessInfo().isMainProcess)
    }

    @Test
    fun launcherServiceStartsTheBinderPool() {
        // LauncherServiceActivity finishes right after asking for the service.
        assertTrue(Robolectric.buildActivity(LauncherServiceActivity::class.java).setup().get().isFinishing)
        val started = shadowOf(app).nextStartedService
        assertEquals(BinderPoolService::class.java.name, started.component!!.className)
        // startCommand makes the service broadcast LAUNCHER_SERVICE_FINISH, aimed only at the
        // shell's package.
        val service = Robolectric.buildService(BinderPoolService::class.java, started).create().startCommand(0, 1).get()
        val finish = shadowOf(app).broadcastIntents.last()
        assertEquals("com.selvavia.gamespace.LAUNCHER_SERVICE_FINISH" to "com.selvavia.shell", finish.action to finish.`package`)
        val pool = ServiceBinder.Stub.asInterface(service.onBind(started))
        // Id 1 gives the app manager and id 2 the xapk service. Any other id, here 3, gives null.
        assertTrue(pool.queryBinder(1) is AppManagerService)
        assertTrue(pool.queryBinder(2) is XapkFlowService)
        assertNull(pool.queryBinder(3))
    }

    /**
     * Only String, Int and Boolean extras are copied; the when has no else, so other types are
     * dropped silently. Only create() runs, so the activity must do its work and finish in
     * onCreate.
     */
    private fun launch(vararg extras: Pair<String, Any>): LauncherGameActivity {
        val intent = Intent(app, LauncherGameActivity::class.java)
        for ((k, v) in extras) when (v) {
            is String -> intent.putExtra(k, v); is Int -> intent.putExtra(k, v); is Boolean -> intent.putExtra(k, v)
        }
        return Robolectric.buildActivity(LauncherGameActivity::class.java, intent).create().get()
    }

    @Test
    fun launcherGameStartsTheGameWithItsInfoOrReportsTheFailure() {
        CertEnv.setUp(mapOf("com.game.l" to "g5"))
        install("com.game.l")
        val activity = launch("packageName" to "com.game.l", "userid" to 0, "gameId" to "g5", "icon" to "http://i/5.png",
            "gameName" to "Game 5", "isUserLogin" to true, "accessToken" to "tok-5", "sdgUserId" to "u5", "gameCanSpeed" to true)
        assertTrue(activity.isFinishing)
        // The system only sees the stub activity. The game's own intent travels in EXTRA_INTENT.
        val target = shadowOf(app).nextStartedActivity.getParcelableExtra<Intent>(SwitchManager.EXTRA_INTENT)!!
        assertEquals("com.game.l", target.component!!.packageName)
        // The launch extras must reach the engine as its game id, game name and token, with speed
        // allowed and no game info marked missing.
        assertEquals(listOf("g5", "Game 5", "tok-5"), listOf(engine.gameId, engine.gameName, engine.token))
        assertTrue(engine.isGameCanSpeed && !engine.isGameInfoMissing)

        // Without userid the activity still finishes, but it logs crash_game for g5 and starts no
        // activity.
        assertTrue(launch("packageName" to "com.game.l", "gameId" to "g5").isFinishing)
        CertEnv.waitFor("crash report") { CertEnv.event("crash_game", "g5") != null }
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun keepAliveShowsItsNotificationAndStopsWithNoGameRunning() {
        val service = Robolectric.buildService(KeepAliveService::class.java).create().get()
        // create alone must already put the service in the foreground with a notification.
        assertNotNull(shadowOf(service).lastForegroundNotification)
        // Any System.exit on the click path becomes a SecurityException, so the test JVM keeps
        // running. checkPermission allows everything else, including removing this manager
        // afterwards.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkExit(status: Int) = throw SecurityException("exit $status")
            override fun checkPermission(perm: Permission) {}
        })
        try {
            app.sendBroadcast(Intent(KeepAliveService.ACTION_NOTIFICATION_CLICK))
            shadowOf(Looper.getMainLooper()).idle()
        } finally {
            System.setSecurityManager(null)
        }
        // With no game running, the notification click makes the service stop itself.
        assertTrue(shadowOf(service).isStoppedBySelf)
    }

    @Test
    fun smallActivitiesAndPackageReceiverDoWhatTheirCommentsSay() {
        val ask = Robolectric.buildActivity(RequestPermissionActivity::class.java).setup().get()
        assertEquals(RequestPermissionActivity.PERMISSION_REQUEST_CODE, shadowOf(ask).lastRequestedPermission.requestCode)
        ask.onRequestPermissionsResult(RequestPermissionActivity.PERMISSION_REQUEST_CODE, arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE),
            intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        // One denied permission among the two is enough to return RESULT_CANCELED.
        assertEquals(Activity.RESULT_CANCELED, shadowOf(ask).resultCode)
        assertTrue(ask.isFinishing)
        // with both permissions already held the caller hears OK
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE)
        val held = Robolectric.buildActivity(RequestPermissionActivity::class.java).setup().get()
        // With both permissions already held, the activity answers RESULT_OK and finishes at once.
        assertEquals(Activity.RESULT_OK, shadowOf(held).resultCode)
        assertTrue(held.isFinishing)

        val target = Intent("com.game.ACTION").setClassName("com.game.x", "com.game.x.Main")
        val goto = Robolectric.buildActivity(ActivityGotoExt::class.java, Intent().putExtra(SwitchManager.EXTRA_INTENT, target)).setup().get()
        // ActivityGotoExt starts the intent it finds in EXTRA_INTENT and then finishes.
        assertEquals(target.component, shadowOf(goto).nextStartedActivity.component)
        assertTrue(goto.isFinishing)

        ShadowEnvironment.addExternalDir("ext")
        // An external storage dir plus MODE_IGNORED for MANAGE_EXTERNAL_STORAGE make the activity
        // send the user to the all-files access settings screen.
        app.getSystemService(AppOpsManager::class.java)!!.setMode(AppOpsManager.OPSTR_MANAGE_EXTERNAL_STORAGE,
            Process.myUid(), app.packageName, AppOpsManager.MODE_IGNORED)
        val files = Robolectric.buildActivity(RequestExternalStorageManagerActivity::class.java).setup().get()
        assertEquals(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION, shadowOf(files).nextStartedActivity.action)
        assertTrue(files.isFinishing)

        // Drains every earlier started activity, so the null checks below reflect only what
        // PackageReceiver does.
        while (shadowOf(app).nextStartedActivity != null) continue
        // A package-added broadcast for a device package must start no activity and no service.
        PackageReceiver().onReceive(app, Intent(Intent.ACTION_PACKAGE_ADDED, Uri.parse("package:com.game.x")))
        assertNull(shadowOf(app).nextStartedActivity)
        assertNull(shadowOf(app).nextStartedService)
    }
}
