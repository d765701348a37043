/*
 * Serialises any object to JSON with GsonUtils and wraps it as an OkHttp request body typed
 * application/json.
 */
package certification

import app.ui.util.GsonUtils
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.RequestBody
import okhttp3.RequestBody.Companion.toRequestBody

fun Any.toJsonRequestBody(): RequestBody =
    GsonUtils.toJson(this)
        .toRequestBody("application/json".toMediaType())
