package app.ui.util

import android.content.Context
import android.os.Handler
import android.os.Looper
import android.text.TextUtils
import android.widget.Toast
import h5.AppHolder

/**
 * Short toasts on the application context; calls from a worker thread are posted to the main
 * thread, and an empty message shows nothing.
 */
object ToastUtils {

    /**
     * Lazy, so the handler is made only on the first worker-thread call.
     */
    private val mainHandler by lazy { Handler(Looper.getMainLooper()) }

    @JvmStatic
    fun show(msg: String?) {
        show(AppHolder.application, msg)
    }

    @JvmStatic
    fun show(context: Context, msg: String?) {
        if (TextUtils.isEmpty(msg)) return
        // The application context keeps the toast from holding an activity.
        val appContext = context.applicationContext ?: context
        if (Looper.myLooper() == Looper.getMainLooper()) {
            Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show()
        } else {
            mainHandler.post { Toast.makeText(appContext, msg, Toast.LENGTH_SHORT).show() }
        }
    }

    @JvmStatic
    fun showToast(msg: String?) {
        show(msg)
    }

    /**
     * Each "{key}" in the message is replaced by that key's value before the toast is shown, so
     * "{name}启动失败" with name=游戏 shows "游戏启动失败".
     */
    @JvmStatic
    fun showWithParams(msg: String?, params: Map<*, *>?) {
        var text = msg ?: return
        // A null key is skipped and a null value becomes empty text; keys apply in map order, so a
        // value holding another {key} may be replaced too.
        params?.forEach { (key, value) ->
            if (key != null) text = text.replace("{$key}", value?.toString() ?: "")
        }
        show(text)
    }
}
