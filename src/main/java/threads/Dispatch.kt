/*
 * Submits blocks to ThreadPools: launch uses the shared pool unless dedicated is true, and
 * scheduleDelayed runs a block after delay milliseconds.
 */
package threads

import java.util.concurrent.TimeUnit

fun launch(dedicated: Boolean = false, block: () -> Unit) {
    if (dedicated) {
        ThreadPools.dedicated().execute {
            block()
        }
    } else {
        ThreadPools.shared().execute {
            block()
        }
    }
}

fun scheduleDelayed(delay: Long = 0L, block: () -> Unit) {
    ThreadPools.scheduler().schedule(block, delay, TimeUnit.MILLISECONDS)
}
