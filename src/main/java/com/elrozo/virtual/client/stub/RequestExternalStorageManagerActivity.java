/*
 * Helper activity that, on Android 11 (API 30) and later, opens the system all-files-access
 * settings screen when the app lacks external-storage-manager access, then closes itself; start()
 * launches it inside either the main or the sub package.
 */
package com.elrozo.virtual.client.stub;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;

import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import config.PackageConfig;

public class RequestExternalStorageManagerActivity extends Activity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
            if (!Environment.isExternalStorageManager()) {
                Intent intent = new Intent("android.settings.MANAGE_ALL_FILES_ACCESS_PERMISSION");
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        }
        // Runs on every API level and whether or not settings was opened, so this activity never
        // stays visible.
        finish();
    }

    public static void start(Context context, boolean isSubPack) {
        Intent intent = new Intent();
        if (isSubPack) {
            intent.setClassName(PackageConfig.SUB_PACKAGE, RequestExternalStorageManagerActivity.class.getName());
        } else {
            intent.setClassName(PackageConfig.MAIN_PACKAGE, RequestExternalStorageManagerActivity.class.getName());
        }
        // NEW_TASK is required when context is not an Activity, such as an Application or a
        // Service.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
