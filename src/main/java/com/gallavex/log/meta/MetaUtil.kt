/*
 * Gathers device, network, ROM and app distribution details into a cached Meta record for logging.
 * The getters depend on application being set first, as DataTrackInitializer does; until then most
 * of them return "" or "unknown" and cache nothing. Android ID lookups go from memory to KvStore
 * to Settings.Secure, and the Base64 forms are built from those cached raw values. getMeta builds
 * the record once through refreshMeta and afterwards only re-queries gid, channel and app version
 * from QueryDataWrapper, changing the same instance.
 */
package com.gallavex.log.meta

import android.Manifest
import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.net.ConnectivityManager
import android.os.Build
import android.telephony.TelephonyManager
import android.text.TextUtils
import android.util.Base64

import app.ui.util.KvStore

import com.selvavia.shell.data.QueryDataWrapper

import rom.RomUtil

object MetaUtil {
    var application: Context? = null

    private var androidId: String? = null
    private var base64EncodedAndroidId: String? = null
    private var base64EncodedImei: String? = null
    private var imei: String? = null

    private var romName: String? = null
    private var romVersion: String? = null

    private var gid = ""

    // Cached in memory, then in the key-value store, before asking Settings.Secure
    @SuppressLint("HardwareIds")
    fun getAndroidId(): String {
        // Returning before touching the cache leaves androidId null, so a call made after
        // application is set still performs the lookup.
        val context = application ?: return ""
        if (androidId != null) return androidId!!
        androidId = KvStore.getString("android_id")
        // An empty stored value is treated like a miss and falls through to Settings.Secure.
        if (!TextUtils.isEmpty(androidId)) return androidId!!
        try {
            androidId = android.provider.Settings.Secure.getString(
                context.contentResolver, android.provider.Settings.Secure.ANDROID_ID
            )
            KvStore.putString("android_id", androidId!!)
            return androidId!!
        } catch (e: Exception) {
            e.printStackTrace()
            // On failure the empty result is cached in memory, so later calls in this process
            // return "" without retrying, while the empty stored value lets a new process try
            // again.
            KvStore.putString("android_id", "")
            androidId = ""
            return androidId!!
        }
    }

    private fun getAppVersion(): String {
        val context = application ?: return ""
        return context.packageManager.getPackageInfo(
            context.packageName, PackageManager.GET_ACTIVITIES
        ).run { versionName ?: "" }
    }

    fun getBase64EncodedAndroidId(): String {
        // If application is still null, getAndroidId leaves androidId null, the encoding is
        // skipped and "" is returned.
        if (androidId == null) getAndroidId()
        // Only a non-empty encoding is kept; an empty raw id encodes to "", so the encoding is
        // redone on each call.
        if (base64EncodedAndroidId.isNullOrEmpty() && androidId != null) {
            try {
                base64EncodedAndroidId =
                    Base64.encodeToString(getAndroidId().trim().encodeToByteArray(), Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }
        return base64EncodedAndroidId ?: ""
    }

    fun getBase64EncodedIMEI(): String {
        if (imei == null) getIMEI()
        if (base64EncodedImei.isNullOrEmpty() && imei != null) {
            try {
                base64EncodedImei =
                    Base64.encodeToString(getIMEI().trim().encodeToByteArray(), Base64.NO_WRAP)
            } catch (e: Exception) {
                e.printStackTrace()
                return ""
            }
        }
        return base64EncodedImei ?: ""
    }

    fun getIMEI(): String = KvStore.getStringOr("", "") ?: ""

    fun getAndroidSDK(): Int = Build.VERSION.SDK_INT
    fun getAndroidVersion() = Build.VERSION.RELEASE
    fun getManufacturer() = Build.MANUFACTURER

    private var meta: Meta? = null

    fun getMeta(): Meta {
        // Later calls keep the ids, network and ROM from the first build; only gid, channel and
        // app version are re-queried and written into the shared instance, so anyone already
        // holding this Meta sees them change.
        if (meta == null) refreshMeta()
        else run {
            // Without an application the cached record is returned unchanged.
            val applicationContext = application?.applicationContext ?: return@run
            val tsGid = QueryDataWrapper.queryGid(applicationContext)
            val tsChannel = QueryDataWrapper.queryChannel(applicationContext)
            val tsAppVer = QueryDataWrapper.queryAppVersion(applicationContext)
            meta!!.gid = tsGid
            meta!!.channel = tsChannel
            meta!!.appVersion = tsAppVer
        }
        // Throws if the first call comes before application is set, because refreshMeta then
        // leaves meta null.
        return meta!!

    }

    fun getMac(): String {
        return ""
    }

    fun getModel() = Build.MODEL


    fun getOS(): String {
        return "android"
    }


    @SuppressLint("MissingPermission")
    fun getNetwork(): String {
        val context = application ?: return "unknown"
        // Without ACCESS_NETWORK_STATE the connectivity query is not attempted.
        if (context.checkCallingOrSelfPermission(Manifest.permission.ACCESS_NETWORK_STATE) != PackageManager.PERMISSION_GRANTED) {
            return "unknown"
        } else {
            val cm = context.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
            val net = cm.activeNetworkInfo ?: return "unknown"
            val state = when (net.type) {
                ConnectivityManager.TYPE_MOBILE -> {
                    val tm = context.getSystemService(Context.TELEPHONY_SERVICE) as TelephonyManager
                    // A mobile connection whose SIM is not ready reports "unknown" rather than a
                    // cellular label.
                    if (tm.simState == TelephonyManager.SIM_STATE_READY) {
                        // Types not listed, for example NETWORK_TYPE_NR, fall to "Cellular -
                        // Unknown Generation".
                        when (tm.networkType) {
                            TelephonyManager.NETWORK_TYPE_UNKNOWN -> "Cellular - Unknown"
                            TelephonyManager.NETWORK_TYPE_GPRS,
                            TelephonyManager.NETWORK_TYPE_EDGE,
                            TelephonyManager.NETWORK_TYPE_CDMA,
                            TelephonyManager.NETWORK_TYPE_1xRTT,
                            TelephonyManager.NETWORK_TYPE_IDEN -> "Cellular - 2G"
                            TelephonyManager.NETWORK_TYPE_UMTS,
                            TelephonyManager.NETWORK_TYPE_EVDO_0,
                            TelephonyManager.NETWORK_TYPE_EVDO_A,
                            TelephonyManager.NETWORK_TYPE_HSDPA,
                            TelephonyManager.NETWORK_TYPE_HSUPA,
                            TelephonyManager.NETWORK_TYPE_HSPA,
                            TelephonyManager.NETWORK_TYPE_EVDO_B,
                            TelephonyManager.NETWORK_TYPE_HSPAP -> "Cellular - 3G"
                            TelephonyManager.NETWORK_TYPE_LTE -> "Cellular - 4G"
                            else -> "Cellular - Unknown Generation"
                        }
                    } else {
                        "unknown"
                    }
                }
                ConnectivityManager.TYPE_WIFI -> "Wifi"
                ConnectivityManager.TYPE_WIMAX -> "WifiMax"
                else -> "unknown"
            }
            return state
        }
    }

    fun getPhoneBit(): String {
        // Matches "64" anywhere in the joined ABI list, so "arm64-v8a, armeabi-v7a" or "x86_64"
        // gives "64-Bit".
        return if (TextUtils.join(
                ", ", Build.SUPPORTED_ABIS
            ).contains("64")
        ) "64-Bit" else "32-Bit"
    }

    fun refreshMeta() {
        // ROM details are looked up once per process; if getRom throws before romName is assigned,
        // the next refresh tries again.
        if (romName == null) {
            try {
                romName = RomUtil.getRom().name()
                romVersion = RomUtil.getRom().versionName
            } catch (t: Throwable) {
                t.printStackTrace()
            }
        }
        // With no application the previous meta, or null, is kept.
        application?.let {
            val tsGid = QueryDataWrapper.queryGid(it)
            val tsChannel = QueryDataWrapper.queryChannel(it)
            val tsAppVer = QueryDataWrapper.queryAppVersion(it)
            // Arguments are positional and must match Meta's constructor order; mac is passed as
            // "", and rom is the name and version joined with no separator.
            meta = Meta(
                "",
                getBase64EncodedIMEI(),
                getModel(),
                getManufacturer(),
                getBase64EncodedAndroidId(),
                getAndroidSDK(),
                getAndroidVersion(),
                getNetwork(),
                getOS(),
                tsGid,
                tsChannel,
                tsAppVer,
                "$romName$romVersion"
            )
        }
    }
}
