/*
 * Reads and writes strings and booleans in one private SharedPreferences file, fetched from
 * AppHolder's context on each call. Writes use apply, so they update memory at once and reach disk
 * in the background.
 */
package app.ui.util

import android.content.Context
import android.content.SharedPreferences
import h5.AppHolder

/**
 * Small key-value store on the app's SharedPreferences.
 */
object KvStore {

    private const val NAME = "kv_store"

    private fun prefs(): SharedPreferences =
        AppHolder.context().getSharedPreferences(NAME, Context.MODE_PRIVATE)

    @JvmStatic
    fun putString(key: String, value: String?) {
        prefs().edit().putString(key, value).apply()
    }

    /**
     * An absent key gives null.
     */
    @JvmStatic
    fun getString(key: String): String? = prefs().getString(key, null)

    @JvmStatic
    fun getStringOr(key: String, default: String?): String? = prefs().getString(key, default)

    @JvmStatic
    fun putBoolean(key: String, value: Boolean) {
        prefs().edit().putBoolean(key, value).apply()
    }

    @JvmStatic
    fun getBooleanOr(key: String, default: Boolean): Boolean = prefs().getBoolean(key, default)
}
