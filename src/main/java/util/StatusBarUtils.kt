package util

import android.content.res.Resources

object StatusBarUtils {

    /**
     * Height in pixels of the status bar as the framework declares it
     * (android:dimen/status_bar_height), or 0 where the framework has no such dimension.
     */
    @JvmStatic
    fun getStatusBarHeight(resources: Resources): Int {
        val id = resources.getIdentifier("status_bar_height", "dimen", "android")
        // getIdentifier yields 0 for an unknown name, and getDimensionPixelSize(0) would throw,
        // hence the 0 fallback.
        return if (id > 0) resources.getDimensionPixelSize(id) else 0
    }
}
