package tracking

import com.selvavia.gamespace.App

/**
 * The game space's version name, sent with every ad event.
 */
object AdLogParams {
    fun current(): String {
        val app = App.instance
        // versionName can be null; an empty string is sent then.
        return app.packageManager.getPackageInfo(app.packageName, 0).versionName ?: ""
    }
}
