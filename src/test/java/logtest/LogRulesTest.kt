/*
 * Checks two log helpers. adjustSensorDataLog rewrites a record in place and removes event,
 * user_id, rom, model and time. It re-adds user_id as sdg_user_id and event as sdg_sdg_event, sets
 * platform_type to Android, turns android_sdk_version into a string and keeps other keys such as
 * game_id. MetaUtil's Android ID comes from a static field first, then KvStore's "android_id",
 * then Settings, and its base64 form is derived from the same value. forget clears those static
 * fields by reflection so each source can be reached in turn.
 */
package logtest

import android.provider.Settings
import app.ui.util.KvStore
import com.gallavex.log.meta.MetaUtil
import com.gallavex.log.utlis.SensorsDataLog
import org.json.JSONException
import org.json.JSONObject
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertThrows
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment

@RunWith(RobolectricTestRunner::class)
class LogRulesTest {
    private val app get() = RuntimeEnvironment.getApplication()

    @Test
    fun adjustSensorDataLogStripsAndRenames() {
        val json = JSONObject().put("event", "quit_game").put("user_id", "u1").put("rom", "MIUI14")
            .put("model", "Pixel").put("time", 17).put("platform_type", "web")
            .put("android_sdk_version", 35).put("game_id", "g1")
        SensorsDataLog.adjustSensorDataLog(json)
        for (key in listOf("event", "user_id", "rom", "model", "time")) assertFalse(key, json.has(key))
        assertEquals("u1", json.getString("sdg_user_id"))
        assertEquals("quit_game", json.getString("sdg_sdg_event"))
        assertEquals("Android", json.getString("platform_type"))
        // get is used rather than getString so the type counts: the number 35 must become the
        // string "35".
        assertEquals("35", json.get("android_sdk_version"))
        assertEquals("g1", json.getString("game_id"))
        // a record without an event has nothing to rename and is refused
        assertThrows(JSONException::class.java) { SensorsDataLog.adjustSensorDataLog(JSONObject().put("a", 1)) }
    }

    @Test
    fun androidIdIsCachedThenStoredAndEncoded() {
        // Both caches are cleared first, so values from earlier tests in the same process do not
        // carry over.
        for (name in listOf("androidId", "base64EncodedAndroidId")) forget(name)
        MetaUtil.application = app
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "abc")
        // "abc" in base64 is "YWJj"; this first read also stores the raw id in KvStore.
        assertEquals("YWJj", MetaUtil.getBase64EncodedAndroidId())
        assertEquals("abc", KvStore.getString("android_id"))
        // the cached value outlives a change in Settings, in memory and then in the store
        Settings.Secure.putString(app.contentResolver, Settings.Secure.ANDROID_ID, "xyz")
        assertEquals("abc", MetaUtil.getAndroidId())
        forget("androidId")
        // With the memory cache gone, the value comes from the store, not from Settings' "xyz".
        assertEquals("abc", MetaUtil.getAndroidId())
        // an empty stored value counts as missing, so Settings is asked again
        forget("androidId")
        KvStore.putString("android_id", "")
        assertEquals("xyz", MetaUtil.getAndroidId())
    }

    private fun forget(field: String) =
        MetaUtil::class.java.getDeclaredField(field).apply { isAccessible = true }.set(null, null)
}
