package app.gamespace

import android.util.Log

/**
 * A game crash to report: what kind of failure it was and the throwable's stack trace.
 */
class CrashReport(val type: CrashType, val throwable: Throwable) {

    enum class CrashType {
        APPLICATION_CREATE_FAILED,
        ACTIVITY_CREATE_FAILED,
        GAME_CRASH_SELF;

        /** The label the crash log carries. */
        val reason: String
            get() = name
    }

    /**
     * Empty when the throwable's cause chain holds an UnknownHostException, as
     * Log.getStackTraceString does.
     */
    val description: String = Log.getStackTraceString(throwable)
}
