/*
 * Requests runtime permissions and relays the outcome to a PermissionCallback. requestPermissions
 * stores the callback, and onRequestPermissionsResult, which the host activity has to forward its
 * result to, reads the first result and calls that callback.
 */
package com.ss.android.download.api.impl;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.ss.android.download.api.config.PermissionCallback;
import com.ss.android.download.api.config.PermissionHandler;

public class PermissionHandlerImpl implements PermissionHandler {
    /**
     * Only one pending callback is kept; a second request before the first result arrives replaces
     * it.
     */
    private PermissionCallback callback;

    @Override
    public void requestPermissions(@NonNull Activity activity, @NonNull String[] permissions, PermissionCallback callback) {
        // Below Android M, permissions are granted at install time, so the callback is told
        // granted at once.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            this.callback = callback;
            // Request code 1 is fixed, and the result handler does not check it.
            activity.requestPermissions(permissions, 1);
        } else {
            if (callback != null)
                callback.onGranted();
        }
    }

    @Override
    public boolean hasPermission(@Nullable Context context, @NonNull String permission) {
        return context != null && ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED;
    }

    @Override
    public void onRequestPermissionsResult(@NonNull Activity activity, int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        // Only the first result decides the outcome: for results [GRANTED, DENIED], onGranted is
        // called. An empty result array calls nothing, and the callback is kept after use.
        if (grantResults.length > 0 && callback != null) {
            if (grantResults[0] == PackageManager.PERMISSION_DENIED)
                callback.onDenied(permissions[0]);
            else if (grantResults[0] == PackageManager.PERMISSION_GRANTED)
                callback.onGranted();
        }
    }
}
