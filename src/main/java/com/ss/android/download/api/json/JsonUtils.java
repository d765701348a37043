/*
 * Offers static JSON helpers for downloads: parsing a long with a zero fallback, picking the first
 * non-empty string, checking a patch-update mime type against a setting, and merging or copying
 * JSONObjects key by key. copyOf and copy both build on merge.
 */
package com.ss.android.download.api.json;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.ss.android.socialbase.downloader.setting.DownloadSetting;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtils {

    public static long getLong(JSONObject json, String key) {
        if (json == null) return 0;
        // optString gives "" for a missing key, which Long.valueOf rejects, so missing, decimal
        // ("12.5") and non-numeric values all end as 0.
        String v = json.optString(key);
        try {
            return Long.valueOf(v);
        } catch (NumberFormatException ex) {
        }
        return 0;
    }

    /**
     * For ("", null, "a") this returns "a"; with no non-empty argument it returns "".
     */
    public static String firstNonEmpty(String... contents) {
        for (String content : contents) {
            if (!TextUtils.isEmpty(content)) {
                return content;
            }
        }
        return "";
    }

    public static boolean isApkPatchUpdate(DownloadSetting downloadSettings, String mimeType) {
        // The setting defaults to 1 when absent, so only a null settings object or an explicit
        // other value disables the mime-type check.
        if (downloadSettings == null || downloadSettings.optInt("apk_update_handler_enable", 1) != 1)
            return false;

        return "application/ttpatch".equals(mimeType);
    }

    public static JSONObject merge(JSONObject src, JSONObject dest) {
        // If either side is null, dest is returned unchanged, which may itself be null.
        if (src == null || dest == null) return dest;
        try {
            Iterator<String> iterator = src.keys();
            String key;
            while (iterator.hasNext()) {
                key = iterator.next();
                // Existing keys in dest are overwritten, and nested objects and arrays are shared
                // rather than copied. A JSONException ends the loop with the keys copied so far
                // kept.
                dest.put(key, src.get(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return dest;
    }

    @NonNull
    public static JSONObject copyOf(JSONObject json) {
        return merge(json, new JSONObject());
    }

    @NonNull
    public static JSONObject copy(JSONObject... objects) {
        JSONObject json = new JSONObject();
        if (objects == null || objects.length == 0) return json;

        // Objects merge in order, so the last one wins on duplicate keys: copy({a:1},{a:2}) gives
        // {a:2}.
        for (JSONObject obj : objects) {
            if (obj == null) continue;
            merge(obj, json);
        }
        return json;
    }
}
