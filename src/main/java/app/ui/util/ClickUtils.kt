package app.ui.util

import android.os.SystemClock

/**
 * Remembers, per key (usually a view id), when an action last went through.
 */
object ClickUtils {

    private val lastClickTimes = HashMap<Int, Long>()

    /**
     * True when the key went through less than delay ms ago; otherwise records now and returns
     * false, so the first click passes and repeats inside the window are dropped.
     */
    @JvmStatic
    @Synchronized
    fun isFastClick(id: Int, delay: Long): Boolean {
        val now = SystemClock.elapsedRealtime()
        val last = lastClickTimes[id]
        // A blocked click does not update the time, so the window runs from the last accepted
        // click.
        if (last != null && now - last in 0 until delay) {
            return true
        }
        lastClickTimes[id] = now
        return false
    }
}
