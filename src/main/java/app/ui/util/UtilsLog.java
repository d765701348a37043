/*
 * Writes to the Android log through Log.println at a chosen priority. The object variants prefix
 * the object's simple class name and a colon to its toString() text. The error variants fix the
 * priority at ERROR.
 */
package app.ui.util;

import android.util.Log;

/**
 * 日志处理
 *
 */

public class UtilsLog {
    public final static String TAG = "UtilsLog";
    public final static boolean DEBUG = true;

    /**
     * info must be non-null, since its class and text are both read.
     */
    public static void logObject(int level, String tag, Object info) {
        Log.println(level, tag, info.getClass().getSimpleName() + ":"+info.toString());
    }

    public static void logMessage(int level, String tag, String info) {
        Log.println(level, tag, info);
    }

    public static void logObjectName(Object info) {
        // 只拼接内容，不输出日志
        new StringBuilder().append(info.getClass().getSimpleName()).append(":").append(info.toString());
    }

    public static void logDebug(String info) {
    }

    public static void logError(String tag, Object info) {
        logMessage(Log.ERROR, tag, info.getClass().getSimpleName() + ":"+info.toString());
    }

    public static void logErrorMessage(String tag, String info) {
        logMessage(Log.ERROR, tag, info);
    }

}
