package com.network.data

import errors.getCertErrorBody
import retrofit2.HttpException

/**
 * The outcome of sending a name and ID card.
 */
sealed class CreateOrUpdateCertResult {
    object Success : CreateOrUpdateCertResult()
    object SuccessButTeenager : CreateOrUpdateCertResult()

    /**
     * code is the API's error code from the error body (403015 ...), else the HTTP status, else -1.
     */
    class Failed(val error: Throwable) : CreateOrUpdateCertResult() {
        /**
         * A body code of -1 falls through to the status. The status is read only when error
         * itself, not its cause, is the HttpException.
         */
        val code: Int = getCertErrorBody(error)?.optInt("code", -1)?.takeIf { it != -1 }
            ?: (error as? HttpException)?.code()
            ?: -1
    }
}
