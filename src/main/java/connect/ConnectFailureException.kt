/*
 * Gathers repeated connection failures: the first IOException becomes the cause and holds later
 * ones as suppressed, while lastConnectException tracks the newest.
 */
package connect

import java.io.IOException

class ConnectFailureException(val firstConnectException: IOException) : RuntimeException(firstConnectException) {
    var lastConnectException: IOException = firstConnectException
        private set

    fun addConnectException(e: IOException) {
        firstConnectException.addSuppressed(e)
        lastConnectException = e
    }
}
