package h5

import android.app.Application
import android.content.Context

/**
 * Holds the running Application so that code without a Context (extensions, utilities) can reach
 * resources and system services. App sets it in onCreate and again in each game process.
 */
object AppHolder {

    lateinit var application: Application

    /**
     * True for debug builds; debug-only warnings are shown to the user only then.
     */
    var debug: Boolean = false
        private set

    /**
     * Must run before application or context() is first read; reading the lateinit property
     * earlier throws UninitializedPropertyAccessException.
     */
    fun init(app: Application, debug: Boolean) {
        application = app
        this.debug = debug
    }

    fun context(): Context = application
}
