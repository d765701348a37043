package logging;

import com.blankj.utilcode.util.LogUtils;

/**
 * Tagged log lines through the app's log switch.
 */
public final class Logger {

    private Logger() {
    }

    public static void log(String tag, String message) {
        // Written at debug level under the caller's tag, through LogUtils.
        LogUtils.dTag(tag, message);
    }
}
