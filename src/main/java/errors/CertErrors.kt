package errors

import org.json.JSONObject
import retrofit2.HttpException

/**
 * The JSON body of a failed certification call ({"code": ..., "desc": ...}), or null when the
 * failure is not an HTTP error or its body is not JSON.
 */
fun getCertErrorBody(e: Throwable): JSONObject? {
    val http = (e as? HttpException) ?: (e.cause as? HttpException) ?: return null
    return try {
        // OkHttp bodies are one-shot, so a second read on the same error fails and gives null.
        val text = http.response()?.errorBody()?.string() ?: return null
        JSONObject(text)
    } catch (_: Exception) {
        null
    }
}
