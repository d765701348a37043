/*
 * Resolves app settings (version, channel, API environment, GID, certification toast, analytics
 * anonymous id) through QuerySDGHelper and keeps answers in static fields, so each query method
 * checks its field first and later calls skip the lookup for the rest of the process. The version
 * falls back to the installed version name of the shell package. The environment falls back to an
 * API base built from that version.
 */
package com.selvavia.shell.data;

import android.content.Context;
import android.text.TextUtils;

import com.blankj.utilcode.util.AppUtils;

/**
 * 查询数据包装类
 */
public class QueryDataWrapper {

    private static final String TAG = "+|QuerySDGWrapper|+";

    private static String sApiEnv;
    private static String sChannel;
    private static String sAppVersion;
    private static String sGid;
    private static String sPersonalCertificationToast;
    private static Boolean sIsUserLogin;
    private static String sSensorsDataAnonymousId;

    private static String sAccessToken;

    /**
     * Builds the fallback API base from the first two version parts: "2.3.1" gives 2 and 3 and
     * appends "v2d3/". An empty version appends "v1d6/", and a one-part version such as "5"
     * appends no suffix at all.
     */
    private static String getDefaultApi(Context context) {
        String appVersion = queryAppVersion(context);
        StringBuilder api = new StringBuilder();
        api.append("https://api.example/");
        if (TextUtils.isEmpty(appVersion)) {
            api.append("v1d6/");
        } else {
            // The dot is escaped because split takes a regex, where a bare "." would match every
            // character.
            String[] versions = appVersion.split("\\.");
            if (versions.length >= 2) {
                api.append("v").append(versions[0]).append("d").append(versions[1]).append("/");
            }
        }
        return api.toString();
    }

    public static String queryAppVersion(Context context) {
        if (sAppVersion != null) return sAppVersion;
        String query = QuerySDGHelper.INSTANCE.queryAppVersion(context);
        if (!TextUtils.isEmpty(query)) {
            sAppVersion = query;
            return sAppVersion;
        }
        // When the helper gives nothing, whatever the version-name lookup returns is cached; a
        // null leaves the field unset, so the next call queries again.
        query = AppUtils.getAppVersionName("com.selvavia.shell");
        sAppVersion = query;
        return sAppVersion;
    }

    public static String queryChannel(Context context) {
        if (sChannel != null) return sChannel;
        String query = QuerySDGHelper.INSTANCE.queryChannel(context);
        if (!TextUtils.isEmpty(query)) {
            sChannel = query;
            return sChannel;
        }
        // Empty or null answers are returned without being cached, so the helper is asked again on
        // the next call.
        return query;
    }

    public static String queryEnv(Context context) {
        if (sApiEnv != null) return sApiEnv;
        String query = QuerySDGHelper.INSTANCE.queryEnv(context);
        if (!TextUtils.isEmpty(query)) {
            sApiEnv = query;
        } else {
            // The built default is returned but not stored in sApiEnv, so each call without a
            // helper answer rebuilds it.
            query = getDefaultApi(context);
        }
        return query;
    }

    public static String queryGid(Context context) {
        if (sGid != null) return sGid;
        String query = QuerySDGHelper.INSTANCE.queryGid(context);
        if (!TextUtils.isEmpty(query)) {
            sGid = query;
            return sGid;
        }
        return query;
    }

    public static String queryPersonCertificationToast(Context context) {
        if (sPersonalCertificationToast != null) return sPersonalCertificationToast;
        // The raw answer is stored before the check: a non-null empty string stays cached and is
        // returned by the early exit on later calls, while null makes this call return "" and the
        // next call retry.
        sPersonalCertificationToast = QuerySDGHelper.INSTANCE.queryPersonCertificationToast(context);
        if (!TextUtils.isEmpty(sPersonalCertificationToast)) {
            return sPersonalCertificationToast;
        }
        return "";
    }

    public static String querySensorsDataAnonymous(Context context) {
        if (sSensorsDataAnonymousId != null) return sSensorsDataAnonymousId;
        String query = QuerySDGHelper.INSTANCE.querySensorsDataAnonymous(context);
        if (!TextUtils.isEmpty(query)) {
            sSensorsDataAnonymousId = query;
            return sSensorsDataAnonymousId;
        }
        return query;
    }
}
