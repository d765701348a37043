/*
 * Feeds app events to the Sensors Analytics SDK and to a shell content provider. initSensorsData
 * stores the context, starts the SDK, adds channel and version properties and registers this
 * adapter, after which adjustContentAndLog forwards each JSON event to the provider.
 * adjustSensorDataLog reshapes an event in place, and log tracks only allow-listed names.
 */
package com.gallavex.log.utlis

import android.content.ContentValues
import android.content.Context
import android.net.Uri
import com.selvavia.shell.data.QuerySDGHelper
import com.sensorsdata.analytics.android.sdk.SAConfigOptions
import com.sensorsdata.analytics.android.sdk.SensorsDataAPI
import org.json.JSONObject

object SensorsDataLog : ILoggerAdapter{

  private const val SCHEME_PROD = "SA_SCHEME_PROD_PLACEHOLDER"
  private const val SCHEME_DEV = "SA_SCHEME_DEV_PLACEHOLDER"

  private const val SA_SERVER_URL_HTTP_DEV =
    "http://analytics-web.example/sa?project=default"
  private const val SA_SERVER_URL_HTTP_PROD =
    "https://analytics-api.example/sa?project=production"
  private const val SA_SERVER_URL_HTTPS_DEV =
    "https://analytics-api.example/sa?project=default"
  private const val SA_SERVER_URL_HTTPS_PROD =
    "https://analytics-api.example/sa?project=production"

  private const val ENABLELOG = true

  private const val PREFIX = "sdg_"
  /**
   * Device fields stripped from every event by adjustSensorDataLog.
   */
  private val innerFields =
    arrayListOf("rom", "network", "manufacture", "model", "app_version", "android_version", "jnfj", "mac")
  /**
   * Names the SDK reserves; all are stripped except user_id, which modifyMap renames.
   */
  private val sensorDataUsedFields = arrayListOf("date", "datetime", "distinct_id", "events", "users",
    "first_id", "id", "original_id", "device_id", "properties", "second_id", "time", "user_id", "platform_type")
  /**
   * Renames user_id to sdg_user_id and event to sdg_sdg_event, the key that log and
   * adjustSensorDataLog read the event name from.
   */
  private val modifyMap = mapOf("user_id" to PREFIX + "user_id", "event" to PREFIX + "sdg_event")

  /**
   * Only events named here reach the SDK through log.
   */
  private val eventNameWillSendToSensorDataList: ArrayList<String> = arrayListOf("register_login",
    "verification_pop_minor_show",
    "verification_page",
    "verification_finished",
    "term_search",
    "search",
    "search_list_click",
    "module_click_button",
    "detail_page_view",
    "download",
    "download_complete",
    "va_install",
    "va_install_complete",
    "game_launch",
    "game_launch_complete",
    "quit_game",
    "download_status",
    "exposure_whole_module",
    "rank_game_click",
    "DetailPageView",
    "crash_game")

  /**
   * Set by initSensorsData; while it is null, events sent to the provider are dropped.
   */
  var mContext: Context? = null

  private fun log(jsonObject: JSONObject) {
    // JSONObject's get throws when sdg_sdg_event is missing, so events must already be renamed.
    val eventName = jsonObject[PREFIX + "sdg_event"].toString()
    eventNameWillSendToSensorDataList.forEach {
      if (eventName == it) {
        "eventName=$eventName ${jsonObject.toString(4)}"
        SensorsDataAPI.sharedInstance().track(eventName, jsonObject)
      }
    }
  }

  private fun passJsonToShell(jsonObject: JSONObject) {
    mContext?.let {
      val uri = Uri.parse("content://com.selvavia.core.provider/sensors_data_track_json")
      val contentValues = ContentValues()
      // The whole event travels as one JSON string in the sensors_data_track_json column.
      contentValues.put("sensors_data_track_json", jsonObject.toString())
      val contentResolver = it.contentResolver
      contentResolver?.insert(uri, contentValues)
    }
  }

  override fun adjustContentAndLog(json: JSONObject) {
    if (ENABLELOG) {
      passJsonToShell(json)
    }
  }

  fun adjustSensorDataLog(json: JSONObject) {
    innerFields.forEach {
      json.remove(it)
    }
    // Keys that modifyMap renames are kept for the rename below.
    sensorDataUsedFields.forEach {
      if (!modifyMap.containsKey(it)) json.remove(it)
    }
    modifyMap.keys.forEach {
      // Renamed values are stored as strings, so a user_id of 42 becomes sdg_user_id "42".
      if (json.opt(it) != null) {
        val value = json.opt(it)!!.toString()
        json.put(modifyMap[it], value)
        json.remove(it)
      }
    }
    val eventName = json[PREFIX + "sdg_event"].toString()
    // platform_type was stripped above, so this always sets Android.
    if (json.opt("platform_type") == null) {
      json.put("platform_type", "Android")
    }
    val android_sdk_version = json.opt("android_sdk_version")
    if (android_sdk_version != null) {
      json.remove("android_sdk_version")
      json.put("android_sdk_version", android_sdk_version.toString())
    }
  }

  fun configChannelVersion(context: Context) {
    // Channel and version are read once, and the callback hands back the same object for every
    // later event.
    val dynamicSuperProperties = json {  }
    val channel = QuerySDGHelper.queryChannel(context)
    val appVersion = QuerySDGHelper.queryAppVersion(context)
    dynamicSuperProperties.put("sdg_channel", channel)
    dynamicSuperProperties.put("sdg_app_version", appVersion)
    SensorsDataAPI.sharedInstance().registerDynamicSuperProperties {
      dynamicSuperProperties
    }
  }

  fun initSensorsData(context: Context) {
    this.mContext = context
    val env = QuerySDGHelper.queryEnv(context)
    val saServerUrl =
      if (env.contains("dev")) SA_SERVER_URL_HTTPS_DEV else SA_SERVER_URL_HTTPS_PROD

    val saConfigOptions = SAConfigOptions(saServerUrl)
    // The SDK is started before install tracking and property registration use sharedInstance.
    if (ENABLELOG) {
      SensorsDataAPI.startWithConfigOptions(context, saConfigOptions)
      SensorsDataAPI.sharedInstance().trackAppInstall()
      configChannelVersion(context)
    }

    // Registered last, after mContext is set, so forwarded events have a context.
    LogUtils.registerAdapter(this)
  }

}
