/*
 * Holds two shared Gson instances and static wrappers for parsing and serializing. The list
 * helpers build a parameterized List type from the element class, so Gson creates elements of that
 * class rather than generic maps, and they turn parse errors into an empty list.
 */
package app.ui.util

import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import org.json.JSONArray

object GsonUtils {

    val gson = Gson()
    /**
     * Writes null-valued fields as JSON null, which the default gson omits.
     */
    val gsonWithNulls: Gson = GsonBuilder().serializeNulls().create()

    @JvmStatic
    fun <T> fromJson(json: String?, t: Class<T>): T {
        return gson.fromJson(json, t)
    }

    @JvmStatic
    fun <T> fromJsonList(json: String, t: Class<T>): List<T> {
        return try {
            val type = TypeToken.getParameterized(List::class.java, t).type
            gson.fromJson<List<T>>(json, type)
        } catch (e: Exception) {
            emptyList()
        }
    }

    @JvmStatic
    fun <T> fromJsonArray(json: JSONArray, t: Class<T>): List<T> {
        return try {
            val type = TypeToken.getParameterized(List::class.java, t).type
            gson.fromJson<List<T>>(json.toString(), type)
        } catch (e: Exception) {
            emptyList()
        }
    }

    @JvmStatic
    fun toJson(any: Any?): String {
        return gson.toJson(any)
    }

    @JvmStatic
    fun toJsonWithNulls(any: Any?): String {
        return gsonWithNulls.toJson(any)
    }
}
