package certification

import app.ui.util.GsonUtils
import yg.MediaType.Companion.toMediaType
import yg.RequestBody
import yg.RequestBody.Companion.toRequestBody

/**
 * Serializes the receiver with GsonUtils into an application/json request body.
 */
fun Any.toJsonRequestBody(): RequestBody =
    GsonUtils.toJson(this)
        .toRequestBody("application/json".toMediaType())
