package screen

import android.content.Context

/**
 * Height in pixels of the system navigation bar as the framework declares it
 * (android:dimen/navigation_bar_height), or 0 where the framework has no such dimension.
 */
fun getNavigationBarHeight(context: Context): Int {
    val resources = context.resources
    val id = resources.getIdentifier("navigation_bar_height", "dimen", "android")
    // getIdentifier yields 0 for an unknown name, and getDimensionPixelSize(0) would throw, hence
    // the 0 fallback.
    return if (id > 0) resources.getDimensionPixelSize(id) else 0
}
