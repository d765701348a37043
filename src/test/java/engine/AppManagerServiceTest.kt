/*
 * Robolectric tests of AppManagerService, the app manager that the binder pool hands out for id 1,
 * working against the SwitchManager engine. apk builds a test apk through TestApks with a chosen
 * package, version name, version code and native ABI. The service is created lazily from the
 * current test's application. The tests cover single apks, xapk folders with split apks and obb
 * files, and apks already on the device. They also cover per-user installs and uninstalls, the
 * protect flag, starting and killing games, and permission checks.
 */
package engine

import android.Manifest
import android.content.ComponentName
import android.content.Intent
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import app.remote.AppManagerService
import cert.CertEnv
import cert.CertEnv.event
import cert.CertEnv.waitFor
import com.elrozo.virtual.client.stub.StubActivity
import com.elrozo.virtual.remote.VAppInstallerResult
import core.SwitchManager
import exception.BootPermissionException
import org.junit.Assert.assertArrayEquals
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import process.AppProcessManager
import java.io.File

@RunWith(RobolectricTestRunner::class)
class AppManagerServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    /**
     * Lazy, so it is built on first use inside a test, from that test's application.
     */
    private val service by lazy { AppManagerService(app) }
    private fun apk(pkg: String, version: String = "1.2.3", code: Int = 7, abi: String? = null) =
        TestApks.build(app.cacheDir, pkg, version, code, abi)

    @Test
    fun installReadsNameAndVersionFromTheApkAndUpdates() {
        val file = apk("com.game.a")
        assertEquals(VAppInstallerResult.STATUS_SUCCESS, service.installPackage(file.path, 0))
        // A successful install consumes the source apk, deleting it.
        assertFalse(file.exists())
        val info = service.installedApps.single()
        assertEquals(listOf("com.game.a", "1.2.3", "Game com.game.a"), listOf(info.packageName, info.versionName, info.label))
        assertEquals(7, info.versionCode)
        // Installing a newer version of the same package updates it in place. There is still a
        // single entry, it is marked updatable, and the first install time is kept.
        assertEquals(VAppInstallerResult.STATUS_SUCCESS, service.installPackage(apk("com.game.a", "1.3.0", 8).path, 2))
        val updated = service.installedApps.single()
        assertEquals("1.3.0", updated.versionName)
        assertTrue(updated.isUpdatable)
        assertEquals(info.installTime, updated.installTime)
        // 32/64-bit: an apk whose native code is only 32-bit cannot go in as 64-bit
        assertEquals(VAppInstallerResult.STATUS_ABI_NOT_SUPPORTED, service.installPackage(apk("com.game.b", abi = "armeabi-v7a").path, 2))
        assertEquals(VAppInstallerResult.STATUS_SUCCESS, service.installPackage(apk("com.game.b", abi = "armeabi-v7a").path, 1))
        assertEquals("armeabi-v7a", SwitchManager.get().getApplicationInfo("com.game.b", 0, 0).primaryCpuAbi)
        // A path with no file behind it gives STATUS_FILE_NOT_FOUND.
        assertEquals(VAppInstallerResult.STATUS_FILE_NOT_FOUND, service.installPackage(File(app.cacheDir, "none.apk").path, 0))
    }

    @Test
    fun installsXapkWithAndWithoutObbAndMultiPackage() {
        val apks = File(app.cacheDir, "x").apply { mkdirs() }
        TestApks.build(apks, "org.sample.quest", name = "org.sample.quest.apk")
        TestApks.build(apks, "org.sample.quest", name = "config.arm64_v8a.apk", split = "config.arm64_v8a")
        // The folder holds a base apk named after the package and a split named config.arm64_v8a.
        // Installing returns 0, removes the folder, and stores the split beside the base apk as
        // split_<name>.apk.
        assertEquals(0, service.installXapk(false, "", apks.path, "org.sample.quest", 0))
        assertFalse(apks.exists())
        val baseApk = File(SwitchManager.get().getApplicationInfo("org.sample.quest", 0, 0).sourceDir)
        assertTrue(File(baseApk.parentFile, "split_config.arm64_v8a.apk").isFile)
        // neither a split of a package that is not installed nor a file that is no apk goes in
        assertEquals(VAppInstallerResult.STATUS_INVALID_PACKAGE, service.installPackage(TestApks.build(apks, "org.other", split = "config.en").path, 0))
        assertEquals(VAppInstallerResult.STATUS_INVALID_PACKAGE, service.installPackage(File(apks, "notes.apk").apply { writeText("no apk") }.path, 0))
        val apks2 = File(app.cacheDir, "y").apply { mkdirs() }
        TestApks.build(apks2, "com.game.y", name = "com.game.y.apk")
        val obb = File(app.cacheDir, "obb").apply { mkdirs() }
        File(obb, "main.7.com.game.y.obb").writeText("obb data")
        assertEquals(0, service.installXapk(true, obb.path, apks2.path, "com.game.y", 1))
        // With obb requested, each obb file is copied to Android/obb/<package>/ under user 0's
        // external storage.
        val copied = File(AppManagerService.getExternalStorageDirectory(0), "Android/obb/com.game.y/main.7.com.game.y.obb")
        assertEquals("obb data", copied.readText())
        // Traced codes: a missing apk folder gives 9. A missing obb folder with obb requested
        // gives 10, even though the apks exist.
        assertEquals(9, service.installXapk(false, "", File(app.cacheDir, "gone").path, "com.game.z", 2))
        assertEquals(10, service.installXapk(true, File(app.cacheDir, "gone").path, apks2.path, "com.game.z", 2))

        val device = apk("com.device.game")
        shadowOf(app.packageManager).installPackage(PackageInfo().apply {
            packageName = "com.device.game"
            applicationInfo = ApplicationInfo().apply { packageName = "com.device.game"; sourceDir = device.path }
        })
        // installMultiPackage takes the apk from the device package's sourceDir and leaves the
        // device file in place. A package not on the device gives 11.
        assertEquals(0, service.installMultiPackage("com.device.game"))
        assertTrue(device.exists())
        assertEquals(11, service.installMultiPackage("com.not.on.device"))
        assertEquals(setOf("org.sample.quest", "com.game.y", "com.device.game"), service.installedApps.map { it.packageName }.toSet())
    }

    @Test
    fun usersUninstallAndProtect() {
        service.installPackage(apk("com.game.u").path, 0)
        service.installPackage(apk("com.game.v").path, 0)
        // Adding a user works only for a package already installed. An unknown package returns
        // false.
        assertTrue(service.installPackageAsUser(1, "com.game.u"))
        assertFalse(service.installPackageAsUser(1, "com.none"))
        assertArrayEquals(intArrayOf(0, 1), service.getPackageInstalledUsers("com.game.u"))
        // User 1's list holds only the package added for user 1.
        assertEquals(listOf("com.game.u"), service.getInstalledAppsAsUser(1).map { it.packageName })
        service.setShanwanProtect("com.game.u", true)
        assertTrue(service.isOpenShanwanProtect("com.game.u"))
        assertFalse(service.isOpenShanwanProtect("com.game.v"))
        // Removing the package for user 1 leaves it installed for user 0.
        assertTrue(service.uninstallPackageAsUser("com.game.u", 1))
        assertArrayEquals(intArrayOf(0), service.getPackageInstalledUsers("com.game.u"))
        assertTrue(service.uninstallPackage("com.game.v"))
        // A second uninstall of the same package returns false.
        assertFalse(service.uninstallPackage("com.game.v"))
        assertTrue(service.uninstallAllPackages(0))
        assertTrue(service.installedApps.isEmpty())
        // a game kept only for user 1 is listed for user 1 with that user's package info
        service.installPackage(apk("com.game.w", "2.0").path, 0)
        service.installPackageAsUser(1, "com.game.w")
        service.uninstallPackageAsUser("com.game.w", 0)
        // After user 0's copy is removed, user 1 still lists the game with version 2.0.
        assertEquals("2.0", service.getInstalledAppsAsUser(1).single().versionName)
    }

    @Test
    fun startKillAndExtPackage() {
        // the shell has the game active and no login info is stored yet
        CertEnv.setUp(mapOf("com.game.s" to "gs"))
        assertFalse(service.startApp("com.none", 0))
        service.installPackage(apk("com.game.s").path, 0)
        // startApp sends a StubActivity intent with the game's launch component, here
        // com.game.s.MainActivity, carried in EXTRA_INTENT.
        assertTrue(service.startApp("com.game.s", 0))
        val started = shadowOf(app).nextStartedActivity
        assertEquals(StubActivity::class.java.name, started.component!!.className)
        val target = started.getParcelableExtra<Intent>(SwitchManager.EXTRA_INTENT)!!
        assertEquals(ComponentName("com.game.s", "com.game.s.MainActivity"), target.component)
        // Right after the start, queryNewestInfo's result must name the started package.
        assertTrue(service.queryNewestInfo(0, Long.MAX_VALUE).contains("com.game.s"))
        val host = Robolectric.buildActivity(StubActivity::class.java, started).setup()
        // Building the stub host makes the game the current package and its process an app
        // process.
        assertEquals("com.game.s", service.currentPackage)
        assertTrue(AppProcessManager.getInstance().isAppProcess("com.game.s"))
        // its first resume runs the certification check for the game
        waitFor("check of gs") { event("verification_game_launch_trigger", "gs") != null }
        // killApp must finish the host activity and end the app process. killAllApps must do the
        // same for the second start.
        service.killApp("com.game.s", 0)
        assertTrue(host.get().isFinishing)
        assertFalse(AppProcessManager.getInstance().isAppProcess("com.game.s"))
        service.startApp("com.game.s", 0)
        val again = Robolectric.buildActivity(StubActivity::class.java, shadowOf(app).nextStartedActivity).setup()
        service.killAllApps()
        assertTrue(again.get().isFinishing)

        // a 32-bit game on a 64-bit host runs in the ext package, which needs its boot permission
        service.installPackage(apk("com.game.ext", abi = "armeabi-v7a").path, 1)
        assertTrue(service.isNeedExtPackageInstall("com.game.ext"))
        assertThrows(BootPermissionException::class.java) { service.startApp("com.game.ext", 0) }
    }

    @Test
    fun checkPermissionNeedsEveryOne() {
        shadowOf(app).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE)
        // checkPermission is true only when every permission in the array is granted, so one
        // missing camera permission makes it false.
        assertTrue(service.checkPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE)))
        assertFalse(service.checkPermission(arrayOf(Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.CAMERA)))
    }
}
