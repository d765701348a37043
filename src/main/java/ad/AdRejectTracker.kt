/*
 * Tracks requests recorded through recordRequest and blocks further ones for a time: a second
 * request within a minute of the first blocks for one minute, and any third request blocks for
 * ten. isAllowed compares the wall clock with the last block time, and reset returns the tracker
 * to its unblocked state.
 */
package ad

class AdRejectTracker {
    enum class RejectLevel {
        REJECT_IN_ONE_MINUTE,
        REJECT_IN_TEN_MINUTE,
        NO_REJECT
    }
    private var rejectCount: Int = 0
    private var windowStartTime: Long = 0
    private var lastRejectTime: Long = 0
    private var rejectLevel = RejectLevel.NO_REJECT
    companion object {
        const val ONE_MINUTE_MS = 60000L
        const val TEN_MINUTES_MS = 600000L
    }

    val isAllowed: Boolean
        get() {
            val currentTime = System.currentTimeMillis()
            return when (rejectLevel) {
                RejectLevel.REJECT_IN_ONE_MINUTE -> currentTime - lastRejectTime > ONE_MINUTE_MS
                RejectLevel.REJECT_IN_TEN_MINUTE -> currentTime - lastRejectTime > TEN_MINUTES_MS
                else -> true
            }
        }

    /**
     * Trace: calls at 0 s and 30 s set the one-minute level, so isAllowed stays false until just
     * after 90 s; a call at 100 s without reset makes the count 3 and blocks until after 700 s. A
     * second call more than a minute after the first restarts the window instead.
     */
    fun recordRequest() {
        val currentTime = System.currentTimeMillis()
        when (++rejectCount) {
            1 -> windowStartTime = currentTime
            2 -> if (currentTime - windowStartTime <= ONE_MINUTE_MS) {
                rejectLevel = RejectLevel.REJECT_IN_ONE_MINUTE
                lastRejectTime = currentTime
            } else {
                rejectCount = 1
                windowStartTime = currentTime
            }
            else -> {
                rejectLevel = RejectLevel.REJECT_IN_TEN_MINUTE
                lastRejectTime = currentTime
            }
        }
    }

    /**
     * windowStartTime is left unchanged; the next recordRequest sets it again because the count
     * restarts at 1.
     */
    fun reset() {
        rejectCount = 0
        rejectLevel = RejectLevel.NO_REJECT
        lastRejectTime = 0
    }
}
