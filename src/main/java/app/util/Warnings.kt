package app.util

import android.util.Log
import app.ui.util.ToastUtils
import h5.AppHolder

/**
 * Reports a misuse found at run time: always logged as a warning, and in a debug build also shown
 * as a toast so it is seen during development.
 */
fun showWarning(message: String) {
    Log.w("Warning", message)
    // ToastUtils posts to the main thread itself, so any thread may call this.
    if (AppHolder.debug) {
        ToastUtils.show(message)
    }
}
