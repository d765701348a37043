/*
 * Tests PackageUtils and QqChatHelper against Robolectric's package manager. install registers a
 * fake PackageInfo with a version name, an optional system flag and an optional signing
 * certificate. The tests cover the install intent through a FileProvider, numeric version
 * comparison, launching an app or showing a toast, and listing user packages. They also cover
 * certificate parsing, signature lookup, and opening a chat or copying the number.
 */
package uitest

import android.content.ClipboardManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.IntentFilter
import android.content.pm.ApplicationInfo
import android.content.pm.PackageInfo
import android.content.pm.Signature
import android.util.Base64
import app.ui.util.PackageUtils
import app.ui.util.QqChatHelper
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.io.File

@RunWith(RobolectricTestRunner::class)
class PackageUtilsTest {
    private val app = RuntimeEnvironment.getApplication()
    /**
     * The shadow lets tests add packages, activities and intent filters that the real
     * PackageManager calls then see.
     */
    private val pm = shadowOf(app.packageManager)

    private fun install(pkg: String, version: String = "1.0", system: Boolean = false, cert: ByteArray? = null) =
        pm.installPackage(PackageInfo().apply {
            packageName = pkg
            versionName = version
            applicationInfo = ApplicationInfo().apply {
                packageName = pkg
                if (system) flags = ApplicationInfo.FLAG_SYSTEM
            }
            // Signatures are set only when a certificate is given; otherwise the package has none.
            if (cert != null) signatures = arrayOf(Signature(cert))
        })

    @Test
    fun installIntentGoesThroughFileProvider() {
        // The file has no extension, yet the content URI path must end in game.apk and use the
        // package name as its authority.
        val apk = File(app.filesDir, "game").apply { writeText("apk") }
        val intent = PackageUtils.buildInstallIntent(app, apk.path)
        assertEquals("content", intent.data!!.scheme)
        assertEquals(app.packageName, intent.data!!.authority)
        assertTrue(intent.data!!.path!!.endsWith("game.apk"))
        assertEquals("application/vnd.android.package-archive", intent.type)
        // The read grant lets the installer open the content URI.
        assertTrue(intent.flags and Intent.FLAG_GRANT_READ_URI_PERMISSION != 0)
    }

    @Test
    fun comparesInstalledVersionNumerically() {
        install("com.example.game", "1.9")
        // Versions are compared part by part as numbers: 1.10 beats 1.9 because 10 > 9. An equal
        // "1.9.0", a non-numeric "1.x" and an absent package all give false.
        assertTrue(PackageUtils.isVersionGreater("com.example.game", "1.10"))
        assertFalse(PackageUtils.isVersionGreater("com.example.game", "1.9.0"))
        assertFalse(PackageUtils.isVersionGreater("com.example.game", "1.x"))
        assertFalse(PackageUtils.isVersionGreater("com.example.absent", "9"))
    }

    @Test
    fun launchesOrToasts() {
        // For an absent package, the given message is shown as a toast.
        PackageUtils.launchAppOrShowMessage(app, "com.example.absent", "无法启动")
        assertEquals("无法启动", ShadowToast.getTextOfLatestToast())

        install("com.example.game")
        val launcher = ComponentName("com.example.game", "com.example.game.Main")
        pm.addActivityIfNotPresent(launcher)
        // The MAIN/LAUNCHER filter gives the package a launch activity, so the start goes to it
        // rather than to a toast.
        pm.addIntentFilterForActivity(launcher, IntentFilter(Intent.ACTION_MAIN).apply { addCategory(Intent.CATEGORY_LAUNCHER) })
        PackageUtils.launchAppWithDefaultError(app, "com.example.game")
        assertEquals("com.example.game", shadowOf(app).nextStartedActivity.component!!.packageName)
    }

    @Test
    fun userPackageNamesSkipSystemAndSelf() {
        install("com.example.user")
        install("com.example.system", system = true)
        val names = PackageUtils.getUserPackageNames(app)
        assertTrue("com.example.user" in names)
        // Packages flagged as system and the app's own package are both left out.
        assertFalse("com.example.system" in names || app.packageName in names)
    }

    @Test
    fun parsesSignatureCertificate() {
        val cert = Base64.decode(CERT, Base64.DEFAULT)
        val parsed = PackageUtils.parseCertificate(cert)
        // The result is an array: index 1 holds the serial as a decimal string, and index 0 must
        // equal the signature that getPackageSignature reads for a package signed with this
        // certificate. Bytes that do not parse give null.
        assertEquals("4660", parsed[1])
        install("com.example.signed", cert = cert)
        assertEquals(parsed[0], PackageUtils.getPackageSignature(app, "com.example.signed"))
        assertFalse(PackageUtils.hasMatchingSignature(app, "com.example.signed"))
        assertNull(PackageUtils.parseCertificate(byteArrayOf(1, 2, 3)))
    }

    @Test
    fun qqChatOpensChatOrCopiesNumber() {
        // With no chat app package installed, the number is copied to the clipboard and announced
        // in a toast.
        QqChatHelper.openQqChat(app, "12345")
        val clip = app.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        assertEquals("12345", clip.primaryClip!!.getItemAt(0).text.toString())
        assertEquals("已复制 QQ 12345", ShadowToast.getTextOfLatestToast())

        // Once that package exists, an activity starts with a chat URI carrying the number as uin,
        // flagged NEW_TASK because the context is the application.
        install("com.tencent.mobileqq")
        QqChatHelper.openQqChat(app, "4001234")
        val chat = shadowOf(app).nextStartedActivity
        assertEquals("mqqwpa://im/chat?chat_type=crm&uin=4001234&version=1&src_type=web", chat.dataString)
        assertTrue(chat.flags and Intent.FLAG_ACTIVITY_NEW_TASK != 0)
    }

    private companion object {
        // Self-signed EC certificate, serial 4660.
        const val CERT = "MIIBWzCCAQGgAwIBAgICEjQwCgYIKoZIzj0EAwIwDDEKMAgGA1UEAwwBdDAeFw0yNjEyMTMwMjIyNTlaFw0zNjEyMTAwMjIyNTlaMAwxCjAIBgNVBAMMAXQwWTATBgcqhkjOPQIBBggqhkjOPQMBBwNCAARG93Y2354KzCzMn4eEMDNjFyUvBDaaM3MC15zsSZsYHLXYQmnwDo4SiG3Up5aUahXdxEDxpZDY91hFfP8rxDu3o1MwUTAdBgNVHQ4EFgQUEkZ91frhnDVCOtjIGUg5OrcyCGAwHwYDVR0jBBgwFoAUEkZ91frhnDVCOtjIGUg5OrcyCGAwDwYDVR0TAQH/BAUwAwEB/zAKBggqhkjOPQQDAgNIADBFAiEAjNQ7GvO6LH7GTSGjZ3plC2vzIftfPHHJJVtxMWL3gfYCIBM/I40utQOawQyON1FApWY4FfUwsNns5JsdivLR6i9/"
    }
}
