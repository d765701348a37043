package app.ui.util

import h5.AppHolder
import h5.isAppInForeground

/**
 * Holds no state; the answer is read fresh on every call.
 */
object Config {

    /**
     * Installs are blocked while the app is not in the foreground (or the screen is off): the
     * system would not show the installer or the settings screen started from the background.
     */
    @JvmStatic
    fun isBlocked(): Boolean = !AppHolder.application.isAppInForeground()
}
