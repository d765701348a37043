// Stand-in for the download SDK (com.ss.android.download.api / com.ss.android.socialbase.downloader),
// which is not served here: only the members that this app's handlers implement or call.
package com.ss.android.download.api.config;

import android.app.Activity;
import android.content.Context;

/** Checks and requests the runtime permissions a download needs. */
public interface PermissionHandler {
    void requestPermissions(Activity activity, String[] permissions, PermissionCallback callback);

    boolean hasPermission(Context context, String permission);

    void onRequestPermissionsResult(Activity activity, int requestCode, String[] permissions, int[] grantResults);
}
