/*
 * Checks download-library helpers under Robolectric with one created activity. DialogHandlerImpl
 * builds and shows an AlertDialog from a DialogModel, and routes button clicks and cancel to the
 * model's listener. PermissionHandlerImpl reports the outcome of each permission result to the
 * callback given when permissions were requested. JsonUtils rules cover merging, copying, parsing
 * a long, the first non-empty string and the patch-update check.
 */
package uitest

import android.Manifest
import android.app.Activity
import android.app.AlertDialog
import android.content.DialogInterface
import android.content.pm.PackageManager
import android.os.Looper
import com.ss.android.download.api.config.PermissionCallback
import com.ss.android.download.api.impl.DialogHandlerImpl
import com.ss.android.download.api.impl.PermissionHandlerImpl
import com.ss.android.download.api.json.JsonUtils
import com.ss.android.download.api.model.DialogModel
import com.ss.android.socialbase.downloader.setting.DownloadSetting
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class DownloadHandlersTest {
    /**
     * JUnit creates a new instance for each test, so every test gets its own set-up activity.
     */
    private val activity = Robolectric.buildActivity(Activity::class.java).setup().get()

    @Test
    fun dialogHandlerShowsModelAndCallsListener() {
        val calls = mutableListOf<String>()
        val model = DialogModel().apply {
            context = activity
            // Only the listener calls are checked, not the texts.
            title = "下载"
            message = "使用流量下载？"
            positiveText = "下载"
            negativeText = "取消"
            listener = object : DialogModel.Listener {
                override fun onPositiveClick(dialog: DialogInterface) { calls += "positive" }
                override fun onNegativeClick(dialog: DialogInterface) { calls += "negative" }
                override fun onCancel(dialog: DialogInterface) { calls += "cancel" }
            }
        }
        val dialog = DialogHandlerImpl().createDialog(model) as AlertDialog
        assertTrue(dialog.isShowing)
        // The click is posted, so the looper is idled before the next step.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
        shadowOf(Looper.getMainLooper()).idle()
        // A second dialog built from the same model is cancelled, which must reach onCancel and
        // not onNegativeClick.
        val second = DialogHandlerImpl().createDialog(model)
        second.cancel()
        shadowOf(Looper.getMainLooper()).idle()
        assertEquals(listOf("positive", "cancel"), calls)
    }

    @Test
    fun permissionHandlerReportsGrantedOrFirstDenied() {
        val results = mutableListOf<String>()
        val callback = object : PermissionCallback {
            override fun onGranted() { results += "granted" }
            override fun onDenied(permission: String) { results += permission }
        }
        val handler = PermissionHandlerImpl()
        val perms = arrayOf(Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO)
        // The callback is registered here; the results below are delivered to it.
        handler.requestPermissions(activity, perms, callback)
        // With CAMERA denied, the first result must report CAMERA. The second, with CAMERA granted
        // and RECORD_AUDIO denied, is expected to report granted.
        handler.onRequestPermissionsResult(activity, 1, perms, intArrayOf(PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_GRANTED))
        handler.onRequestPermissionsResult(activity, 1, perms, intArrayOf(PackageManager.PERMISSION_GRANTED, PackageManager.PERMISSION_DENIED))
        assertEquals(listOf(Manifest.permission.CAMERA, "granted"), results)
        // A null context answers false.
        assertFalse(handler.hasPermission(null, Manifest.permission.CAMERA))
    }

    @Test
    fun jsonUtilsMergeCopyAndGetLongRules() {
        val dest = JSONObject("""{"a":1,"b":2}""")
        // merge writes the source's keys into dest, overwriting "b", and returns dest itself.
        assertSame(dest, JsonUtils.merge(JSONObject("""{"b":3,"c":4}"""), dest))
        assertEquals(JSONObject("""{"a":1,"b":3,"c":4}""").toString(), dest.toString())
        // A null source leaves dest as it was, and dest is still returned.
        assertSame(dest, JsonUtils.merge(null, dest))

        // Null arguments are skipped, and later objects overwrite earlier ones' keys.
        val copy = JsonUtils.copy(JSONObject("""{"k":"first"}"""), null, JSONObject("""{"k":"last"}"""))
        assertEquals("last", copy.getString("k"))
        assertEquals(0, JsonUtils.copyOf(null).length())

        val json = JSONObject("""{"n":"42","f":"12.5"}""")
        // The numeric string "42" parses to 42, while "12.5" gives 0 rather than 12, as does a
        // missing key.
        assertEquals(42L, JsonUtils.getLong(json, "n"))
        assertEquals(0L, JsonUtils.getLong(json, "f"))
        assertEquals(0L, JsonUtils.getLong(json, "missing"))
        // null and "" are both skipped.
        assertEquals("b", JsonUtils.firstNonEmpty(null, "", "b"))

        // Empty settings accept the patch mime type, and "apk_update_handler_enable":0 turns the
        // check off.
        assertTrue(JsonUtils.isApkPatchUpdate(DownloadSetting(JSONObject()), "application/ttpatch"))
        assertFalse(JsonUtils.isApkPatchUpdate(DownloadSetting(JSONObject("""{"apk_update_handler_enable":0}""")), "application/ttpatch"))
    }
}
