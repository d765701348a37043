/*
 * Kotlin extension shortcuts over the shared GsonUtils instance. fromJson keeps reified generic
 * types and returns null on any parse failure.
 */
package app.ui.util

import com.google.gson.reflect.TypeToken

fun <T : Any> T.toJson(): String {
    return GsonUtils.toJson(this)
}

inline fun <reified T> String.fromJson(): T? {
    try {
        return GsonUtils.gson.fromJson<T>(this, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        e.printStackTrace()
        return null
    }

}
