/*
 * Builds analytics events as JSON objects and sends each one both to a log store and to every
 * registered adapter. Each public log method starts from getBasicJson, which hands the given
 * context to AppHolder and MetaUtil and copies device and app fields from MetaUtil's meta. It then
 * chains its event-specific puts and passes the result to log. log copies every JSON entry, as a
 * string, into an Aliyun SLS Log for LoghubHelper, and submits one task per adapter to
 * ThreadPools.executor(). adapterList is the shared state: registerAdapter appends to it, and log
 * reads it at the moment each event is sent.
 */
package com.gallavex.log.utlis

import android.app.Application
import android.content.Context
import com.aliyun.sls.android.producer.Log
import com.gallavex.log.meta.Meta
import com.gallavex.log.meta.MetaUtil
import h5.AppHolder
import org.json.JSONObject
import threads.ThreadPools

/**
 * A Kotlin object, so adapterList is a single list shared by every caller of these methods.
 */
object LogUtils {
    var baseMeta: Meta? = null

    /**
     * Appended to by registerAdapter and iterated by log. Adapters added after an event was logged
     * do not receive that event.
     */
    val adapterList = ArrayList<ILoggerAdapter>()

    /**
     * Builds the common fields shared by every event. AppHolder and MetaUtil are given the context
     * before MetaUtil.getMeta() is called, so the meta is resolved against this context.
     */
    private fun getBasicJson(context: Context): JSONObject {
        // Runs on every event, before the meta is read. The cast throws ClassCastException if the
        // application context is not an Application.
        AppHolder.init(context.applicationContext as Application, AppHolder.debug)
        MetaUtil.application = context
        // MetaUtil.application is read back right after being assigned. If it is null, the event
        // gets an empty object, so it carries only its own fields and has no timestamp.
        if (MetaUtil.application == null) {
            return json {
            }
        }
        // A null meta falls through to the empty object on the last return, with the same effect
        // as a null application.
        val meta = MetaUtil.getMeta()
        if (meta != null) {
            // The timestamp uses integer division, so it is in whole seconds: 12,345 ms gives 12.
            // app_session_id is the empty string for every event built here.
            return json {
                "android_version" to meta.androidVersion
                "android_sdk_version" to meta.androidSdk
                "app_version" to meta.appVersion
                "channel" to meta.channel
                "dia" to meta.dia
                "gid" to meta.gid
                "jnfj" to meta.jnfj
                "mac" to meta.mac
                "manufacture" to meta.manufacturer
                "model" to meta.model
                "network" to meta.network
                "rom" to meta.rom
                "timestamp" to System.currentTimeMillis() / 1000
                "app_session_id" to ""
            }
        }
        // Reached only when getMeta() returned null.
        return json {
        }

    }

    /**
     * Every call in this object uses the default "event" store.
     */
    private fun log(jsonObject: JSONObject, logStore: String = "event") {
        jsonObject.toString(4)
        ThreadPools.executor().execute {
            val log = Log()
            // Every value is stored through toString(), so SLS receives only strings: speed 3
            // becomes "3" and is_location true becomes "true".
            jsonObject.keys().forEach {
                log.putContent(
                    it,
                    jsonObject[it].toString()
                )
            }
            LoghubHelper.INSTANCE.uploadLog(log, logStore)
        }
        // Each adapter gets its own executor task, but all of them receive the same JSONObject
        // instance that the upload task iterates. An adapter registered twice receives every event
        // twice.
        adapterList.forEach {
            ThreadPools.executor().execute {
                it.adjustContentAndLog(jsonObject)
            }
        }
    }

    /**
     * No duplicate check is made; each call adds one more entry to adapterList.
     */
    fun registerAdapter(logger: ILoggerAdapter) {
        adapterList.add(logger)
    }

    /**
     * Carries only the common fields plus the event name.
     */
    fun logVAFloatingWindow(context: Context) {
        getBasicJson(context).put(
            "event",
            "click_va_floating_window"
        ).also {
            log(it)
        }
    }

    fun logSpeedBox(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        gameSpaceVersionName: String,
        name: String,
        speed: Int,
        realSpeed: Float
    ) {
        // speed is put as an Int and realSpeed as a Float; log turns both into strings.
        getBasicJson(context)
            .put("event", "speed_box")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("gamespace_version", gameSpaceVersionName)
            .put("name", name)
            .put("speed", speed)
            .put("real_speed", realSpeed)
            .also {
                log(it)
            }
    }

    fun logVerificationPage(
        context: Context,
        source: String,
        trigger: String,
        gameId: String,
        gameName: String,
        gameType: String,
        gameLaunchType: String,
        innerExecType: String,
        gameTag: String,
        verification_status: String
    ) {
        // gameLaunchType is stored after toActExecType() and gameTag after toJsonArray(), while
        // innerExecType is stored as passed.
        getBasicJson(context)
            .put("event", "verification_page")
            .put("source", source)
            .put("trigger", trigger)
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("inner_exec_type", innerExecType)
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("game_tag", gameTag.toJsonArray())
            .put("verification_status", verification_status)
            .also {
                log(it)
            }
    }

    fun logVerificationPopAClick(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        gameLaunchType: String, innerExecType: String,
        buttonType: String
    ) {
        // buttonType is stored under the key "button", as in the other click methods.
        getBasicJson(context)
            .put("event", "verification_pop_a_click")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("button", buttonType)
            .put("inner_exec_type", innerExecType)
            .also {
                log(it)
            }
    }

    /**
     * innerExecType comes before gameLaunchType here, the reverse of the other pop methods, so
     * positional callers must match this order.
     */
    fun logVerificationPopShow(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        innerExecType: String,
        gameLaunchType: String
    ) {
        getBasicJson(context)
            .put("event", "verification_pop_show")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("inner_exec_type", innerExecType)
            .also {
                log(it)
            }
    }

    fun logVerificationPopClick(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        gameLaunchType: String,
        innerExecType: String,
        buttonType: String
    ) {
        // Same fields as logVerificationPopAClick; only the event name differs.
        getBasicJson(context)
            .put("event", "verification_pop_click")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("inner_exec_type", innerExecType)
            .put("button", buttonType)
            .also {
                log(it)
            }
    }

    fun logVerificationPopMinorShow(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        gameTag: String,
        gameLaunchType: String,
        innerExecType: String
    ) {
        // exec_type and game_launch_type both receive gameLaunchType.toActExecType(), so the two
        // keys always hold the same value and the conversion runs twice.
        getBasicJson(context)
            .put("event", "verification_pop_minor_show")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_tag", gameTag.toJsonArray())
            .put("exec_type", gameLaunchType.toActExecType())
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("inner_exec_type", innerExecType)
            .also {
                log(it)
            }
    }

    fun logVerificationPopMinorClick(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        gameLaunchType: String,
        innerExecType: String,
        buttonType: String
    ) {
        // Same key set as logVerificationPopClick, under the minor-click event name.
        getBasicJson(context)
            .put("event", "verification_pop_minor_click")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("inner_exec_type", innerExecType)
            .put("button", buttonType)
            .also {
                log(it)
            }
    }

    fun logVaGameInVisible(
        context: Context,
        sessionId: String,
        gameId: String,
        gameName: String,
        gameType: String
    ) {
        // Cancels by the same "va_game_visible" key that logVaGameVisible registers with
        // LogSchedulerHelper, so the two strings must stay identical.
        LogSchedulerHelper.logCancelScheduler("va_game_visible")
        getBasicJson(context)
            .put("event", "va_game_invisible")
            .put("session_id", sessionId)
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .also {
                log(it)
            }
    }

    fun logVaGameVisible(
        context: Context,
        sessionId: String,
        gameId: String,
        gameName: String,
        gameType: String,
        interval: String = ""
    ) {
        // the logged interval comes from the scheduler, not from the interval argument
        LogSchedulerHelper.logFixSeqScheduler("va_game_visible", true) {
            // getBasicJson is called inside the scheduler block, so the timestamp reflects when
            // the scheduler runs the block, not when this method was called. The `it` put under
            // "interval" is the value the scheduler passes in.
            getBasicJson(context)
                .put("event", "va_game_visible")
                .put("session_id", sessionId)
                .put("game_id", gameId)
                .put("game_name", gameName)
                .put("game_type", gameType)
                .put("interval", it)
                .also {
                    // Inside `also`, `it` is the built JSONObject, which shadows the scheduler
                    // value.
                    log(it)
                }
        }

    }

    fun logQuitGame(
        context: Context,
        sessionId: String,
        gameId: String,
        gameTag: String,
        gameName: String,
        gameType: String
    ) {
        // Unlike logVaGameInVisible, this does not cancel the "va_game_visible" scheduler entry.
        getBasicJson(context)
            .put("event", "quit_game")
            .put("session_id", sessionId)
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_tag", gameTag.toJsonArray())
            .also {
                log(it)
            }
    }

    fun logObfuscation(
        context: Context,
        isLocation: Boolean,
        isDevice: Boolean
    ) {
        // Both flags are put as JSON booleans and reach the log store as "true" or "false".
        getBasicJson(context)
            .put("event", "obfuscation")
            .put("is_location", isLocation)
            .put("is_device", isDevice)
            .also {
                log(it)
            }

    }

    fun logGamespace(context: Context,content:String){
        // Besides the common fields, only the event name and content are added.
        getBasicJson(context)
            .put("event", "gamespace_log")
            .put("content", content)
            .also {
            log(it)
    }
    }

    fun logCrashGame(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        sessionId: String,
        content: String,
        gameSpaceVersionName: String,
        gameSpaceArchBit: String,
        crashType: String
    ) {
        // gameSpaceArchBit is stored under "gamespace_architecture", and crashType is stored as
        // passed.
        getBasicJson(context)
            .put("event", "crash_game")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("session_id", sessionId)
            .put("content", content)
            .put("gamespace_version", gameSpaceVersionName)
            .put("gamespace_architecture", gameSpaceArchBit)
            .put("crash_type", crashType)
            .also {
                log(it)
            }

    }

    fun logVerificationFinished(
        context: Context,
        source: String,
        gameId: String,
        gameName: String,
        gameType: String,
        gameLaunchType: String,
        innerExecType: String,
        trigger: String,
        gameTag: String,
        result: String,
        triggerType: String,
        faildReason: String,
        verificationStatus: String,
        verificationType: String
    ) {
        // Carries the most fields of any event here. faildReason is stored under "fail_reason",
        // and exec_type and game_launch_type receive the same converted launch type.
        getBasicJson(context)
            .put("event", "verification_finished")
            .put("source", source)
            .put("trigger", trigger)
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("game_tag", gameTag.toJsonArray())
            .put("exec_type", gameLaunchType.toActExecType())
            .put("inner_exec_type", innerExecType)
            .put("trigger_type", triggerType)
            .put("result", result)
            .put("fail_reason", faildReason)
            .put("verification_status", verificationStatus)
            .put("verification_type", verificationType)
            .also {
                log(it)
            }
    }

    fun logVerificationPopBShow(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        gameLaunchType: String,
        innerExecType: String
    ) {
        // Same fields as logVerificationPopShow, but parameters are in the order gameLaunchType,
        // innerExecType.
        getBasicJson(context)
            .put("event", "verification_pop_b_show")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("inner_exec_type", innerExecType)
            .also {
                log(it)
            }
    }

    fun logVerificationPopBClick(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        gameLaunchType: String,
        innerExecType: String,
        buttonType: String
    ) {
        // Same key set as the other pop click methods, under the B-click event name.
        getBasicJson(context)
            .put("event", "verification_pop_b_click")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("inner_exec_type", innerExecType)
            .put("button", buttonType)
            .also {
                log(it)
            }
    }

    fun logGameFloatingWindowClickButton(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        name: String,
        gameSpaceVersionName: String
    ) {
        // The event name is "gamespace_floating_window_click_button", which differs from the
        // method's name.
        getBasicJson(context)
            .put("event", "gamespace_floating_window_click_button")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("name", name)
            .put("gamespace_version", gameSpaceVersionName)
            .also {
                log(it)
            }

    }

    fun logVerificationGameLaunchTrigger(
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        gameLaunchType: String,
        innerExecType: String,
        verificationStatus: String
    ) {
        // verificationStatus is stored under "verification_status", as in logVerificationPage and
        // logVerificationFinished.
        getBasicJson(context)
            .put("event", "verification_game_launch_trigger")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("game_launch_type", gameLaunchType.toActExecType())
            .put("inner_exec_type", innerExecType)
            .put("verification_status", verificationStatus)
            .also {
                log(it)
            }
    }


    fun logAd(
        event: String,
        context: Context,
        gameId: String,
        gameName: String,
        gameType: String,
        adType: String,

        gameSpaceVersionName: String,
        adSdkVersion: String,
        adId: String,
        failedReason :String = ""
    ) {
        // The caller chooses the event name. source is fixed to "" and is_gamespace to true, and
        // fail_reason defaults to "", so that key is present even when no failure is passed.
        getBasicJson(context)
            .put("event", event)
            .put("source", "")
            .put("game_id", gameId)
            .put("game_name", gameName)
            .put("game_type", gameType)
            .put("ad_type", adType)
            .put("is_gamespace", true)
            .put("gamespace_version", gameSpaceVersionName)
            .put("ad_sdk_version", adSdkVersion)
            .put("ad_id", adId)
            .put("fail_reason",failedReason)
            .also {
                log(it)
            }

    }

}
