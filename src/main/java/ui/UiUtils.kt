package ui

import android.content.Context
import config.PackageConfig

object UiUtils {
    /**
     * Ads are served only by the game space itself (the main package), as App starts them only
     * there; the add-on package and any other host answer no.
     */
    @JvmStatic
    fun isValidGame(context: Context): Boolean = context.packageName == PackageConfig.MAIN_PACKAGE
}
