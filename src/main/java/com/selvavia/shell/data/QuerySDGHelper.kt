/*
 * Reads app-wide values such as a token, an id, version, channel and API environment from a
 * content provider, caches each in a field of this singleton, and writes one status back by
 * insert. Most readers return the cached field when it is set; otherwise they query their URI,
 * keep column 0 of the last row, close the cursor and return the field. Exceptions are swallowed
 * and become an empty string or false. reflashActiveGame fills three maps keyed by package name.
 */
package com.selvavia.shell.data

import android.content.ContentValues
import android.content.Context
import android.database.Cursor
import android.net.Uri
import app.ui.util.GsonUtils

object QuerySDGHelper {
    const val URI_ACCESS_TOKEN = "content://com.selvavia.core.provider/access_token"
    const val URI_GID = "content://com.selvavia.core.provider/gid"
    const val URI_APP_VERSION = "content://com.selvavia.core.provider/app_version"
    const val URI_CHANNEL = "content://com.selvavia.core.provider/channel"
    const val URI_API_ENV = "content://com.selvavia.core.provider/api_env"
    const val URI_INSERT_GAME_SPACE_HAD_PERSONAL_CERT =
        "content://com.selvavia.core.provider/game_space_had_personal_certification"
    const val URI_SENSORS_DATA_ANONYMOUS_ID =
        "content://com.selvavia.core.provider/sensors_data_anonymous_id"
    const val URI_INSERT_DATA_TRACK_JSON =
        "content://com.selvavia.core.provider/sensors_data_track_json"

    const val URI_ACTIVATE_GAME = "content://com.selvavia.core.provider/activeGame"
    const val URI_IS_USER_LOGIN = "content://com.selvavia.core.provider/is_user_login"
    const val URI_CERTIFICATION_TOAST =
        "content://com.selvavia.core.provider/certification_toast"

    /**
     * These caches treat an empty string as not yet fetched, so a provider that returns an empty
     * or null value is asked again on the next call.
     */
    var personalCertificationToast: String = ""
    var accessToken: String = ""
    var GID: String = ""
    var appVersion: String = ""
    var channel: String = ""
    var api_env: String = ""

    // -1还未获取，0，不是，1,是
    var isUserLogin: Int = -1
    var sensorsDataAnonymousId = ""

    /**
     * Filled together by reflashActiveGame for one package at a time: column 0 goes here, parsed
     * column 1 goes into entityMap and column 2 into actRunTypeMap.
     */
    var sessionMap: HashMap<String, String> = hashMapOf()
    var entityMap: HashMap<String, DownloadEntity> = hashMapOf()
    var actRunTypeMap: HashMap<String, String> = hashMapOf()

    /**
     * Unlike the other readers, this one ignores the cached api_env and queries on every call.
     * When no cursor comes back it returns "" and api_env keeps its previous value.
     */
    fun queryEnv(context: Context): String {
        try {
            val cr = context.contentResolver
            val uri: Uri = Uri.parse(URI_API_ENV)
            val cursor = cr?.query(uri, null, null, null, null)
            cursor?.let {
                // Each row overwrites the field, so with several rows the last one wins. With zero
                // rows the field keeps its old value.
                while (cursor.moveToNext()) {
                    api_env = cursor.getString(0) ?: ""
                }
                cursor.close()
                return api_env
            }
        } catch (_: Exception) {
        }
        return ""
    }

    /**
     * When the cursor is null, this returns the field, which is still empty at that point, rather
     * than a separate "".
     */
    fun queryAppVersion(context: Context): String {
        if (appVersion.isNotEmpty())
            return appVersion

        try {
            val cr = context.contentResolver
            val uri: Uri = Uri.parse(URI_APP_VERSION)
            val cursor = cr?.query(uri, null, null, null, null)
            cursor?.let {
                while (cursor.moveToNext()) {
                    appVersion = cursor.getString(0) ?: ""
                }

                cursor.close()
            }

            return appVersion
        } catch (_: Exception) {
        }

        // Reached only when something inside the try throws, even if the loop had already set
        // appVersion.
        return ""
    }

    fun queryChannel(context: Context): String {
        if (channel.isNotEmpty())
            return channel

        try {
            val cr = context.contentResolver
            val uri: Uri = Uri.parse(URI_CHANNEL)
            val cursor = cr?.query(uri, null, null, null, null)
            cursor?.let {
                while (cursor.moveToNext()) {
                    channel = cursor.getString(0) ?: ""
                }

                cursor.close()
            }

            return channel
        } catch (_: Exception) {
        }

        return ""
    }

    fun queryGid(context: Context): String {
        if (GID.isNotEmpty()) return GID

        try {
            val cr = context.contentResolver
            val uri: Uri = Uri.parse(URI_GID)
            val cursor = cr?.query(uri, null, null, null, null)
            cursor?.let {
                while (cursor.moveToNext()) {
                    GID = cursor.getString(0) ?: ""
                }
                cursor.close()
            }
            return GID
        } catch (_: Exception) {
        }

        return ""
    }

    /**
     * The return sits after the try, so on an exception whatever accessToken already held,
     * possibly set by an earlier row, is returned instead of "".
     */
    fun queryAccessToken(context: Context): String {
        if (accessToken.isNotEmpty()) return accessToken

        try {
            val cr = context.contentResolver

            val uri: Uri = Uri.parse(URI_ACCESS_TOKEN)
            val cursor: Cursor? = cr?.query(uri, null, null, null, null)
            cursor?.let {
                while (cursor.moveToNext()) {
                    accessToken = cursor.getString(0) ?: ""
                }
                cursor.close()
            }
        } catch (_: Exception) {
        }

        return accessToken
    }

    fun queryPersonCertificationToast(context: Context): String {
        if (personalCertificationToast.isNotEmpty()) return personalCertificationToast
        try {
            val cr = context.contentResolver

            val uri: Uri = Uri.parse(URI_CERTIFICATION_TOAST)
            val cursor: Cursor? = cr?.query(uri, null, null, null, null)
            cursor?.let {
                while (cursor.moveToNext()) {
                    personalCertificationToast = cursor.getString(0) ?: ""
                }
                cursor.close()
            }

            return personalCertificationToast
        } catch (_: Exception) {
        }

        return ""
    }

    /**
     * Inserts one row whose single column carries status. The returned Uri is ignored, failures
     * are swallowed and no local field changes, so the caller gets no sign of success.
     */
    fun notifyGameSpaceHadPersonalCertification(context: Context, status: String) {
        try {
        val cr = context.contentResolver
        val uri = Uri.parse(URI_INSERT_GAME_SPACE_HAD_PERSONAL_CERT)
        val contentValues = ContentValues()
        contentValues.put("game_space_had_personal_cert", status)
            cr?.insert(uri, contentValues)
        } catch (_: Exception) { }
    }

    fun querySensorsDataAnonymous(context: Context): String {
        if (sensorsDataAnonymousId.isNotEmpty())
            return sensorsDataAnonymousId

        try {
            val cr = context.contentResolver
            val uri: Uri = Uri.parse(URI_SENSORS_DATA_ANONYMOUS_ID)
            val cursor = cr?.query(uri, null, null, null, null)
            cursor?.let {
                while (cursor.moveToNext()) {
                    sensorsDataAnonymousId = cursor.getString(0) ?: ""
                }

                cursor.close()
            }

            return sensorsDataAnonymousId
        } catch (_: Exception) {
        }

        return ""
    }

    /**
     * Only -1 triggers a query, so once the provider reports any other value the answer is cached.
     * A logged-out result stays false until the field is reset.
     */
    fun queryIsUserLogin(context: Context): Boolean {
        if (isUserLogin != -1)
            return isUserLogin == 1

        try {
            val cr = context.contentResolver
            val uri: Uri = Uri.parse(URI_IS_USER_LOGIN)
            val cursor = cr?.query(uri, null, null, null, null)
            cursor?.let {
                while (cursor.moveToNext()) {
                    // If no rows come back, or the row holds -1, the field stays -1 and the next
                    // call queries again. Example: a row holding 2 returns false here and is
                    // cached, since 2 is not -1.
                    isUserLogin = cursor.getInt(0)
                }

                cursor.close()
            }

            return isUserLogin == 1
        } catch (_: Exception) {
        }

        return false
    }

    /**
     * The query is skipped only when all three maps already hold an entry for packageName. If any
     * one is missing, the provider is queried again.
     */
    fun reflashActiveGame(context: Context, packageName: String) {
        if (sessionMap[packageName] != null &&
            entityMap[packageName] != null &&
            actRunTypeMap[packageName] != null) return

        try {
            val cr = context.contentResolver
            val uri: Uri = Uri.parse(URI_ACTIVATE_GAME)
            // the package name is passed as the selection argument
            val cursor = cr?.query(uri, null, packageName, null, null)
            cursor?.let {
                while (cursor.moveToNext()) {
                    // All three columns are read and parsed before any map is written, so a row
                    // whose read or parse throws changes none of the maps and ends the method.
                    val actId = cursor.getString(0)
                    val downloadEntity =
                        GsonUtils.fromJson(cursor.getString(1), DownloadEntity::class.java)
                    val actRunType = cursor.getString(2)
                    // With several rows the last one wins for this package. Zero rows leave
                    // earlier entries as they were.
                    sessionMap[packageName] = actId
                    entityMap[packageName] = downloadEntity
                    actRunTypeMap[packageName] = actRunType
                }
                cursor.close()
            }
        } catch (_: Exception) {
        }
    }

}
