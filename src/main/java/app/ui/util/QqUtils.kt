package app.ui.util

import android.content.Context
import android.content.pm.PackageManager

/** Packages of the QQ clients that handle the mqqwpa / mqqopensdkapi links. */
private val QQ_PACKAGES = arrayOf("com.tencent.mobileqq", "com.tencent.tim")

/**
 * True when one of the QQ clients is installed.
 */
fun Context.isQqInstalled(): Boolean = QQ_PACKAGES.any { pkg ->
    try {
        // From API 30 these packages have to be visible to this app, or they read as not
        // installed.
        packageManager.getPackageInfo(pkg, 0)
        true
    } catch (e: PackageManager.NameNotFoundException) {
        false
    }
}
