// Stand-in for the download SDK (com.ss.android.download.api / com.ss.android.socialbase.downloader),
// which is not served here: only the members that this app's handlers implement or call.
package com.ss.android.download.api.config;

/** Result of a permission request. */
public interface PermissionCallback {
    void onGranted();

    void onDenied(String permission);
}
