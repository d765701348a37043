/*
 * Asks for external storage read and write access and reports the outcome to its caller as an
 * activity result. On API 23 and above, when both permissions are already granted it returns
 * RESULT_OK at once. Otherwise it shows the system prompt, and onRequestPermissionsResult turns
 * the reply into RESULT_OK or RESULT_CANCELED before finishing. On lower API levels
 * requestStoragePermission does nothing, so the activity sets no result and does not finish.
 */
package com.selvavia.gamespace.activity;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import androidx.annotation.NonNull;

import com.blankj.utilcode.util.LogUtils;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.Arrays;

public class RequestPermissionActivity extends Activity {

    /**
     * The request below is sent with this code, and onRequestPermissionsResult checks each grant
     * result only when the same code comes back.
     */
    public static final int PERMISSION_REQUEST_CODE = 1001;

    public final void requestStoragePermission() {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            LogUtils.d(">= Build.VERSION_CODES.M");
            // 检查权限
            int readPermission = ContextCompat.checkSelfPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE);
            int writePermission = ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE);

            // Both permissions must be granted to skip the prompt; having just one still sends the
            // full two-permission request.
            if (readPermission == PackageManager.PERMISSION_GRANTED && writePermission == PackageManager.PERMISSION_GRANTED) {
                // 权限已授予
                LogUtils.d("已经授权");
                setResult(RESULT_OK);
                finish();
            } else {
                // 权限未授予，请求权限
                LogUtils.d("没有权限");
                // The request is asynchronous, and the activity stays open until
                // onRequestPermissionsResult finishes it.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE}, PERMISSION_REQUEST_CODE);
            }
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtils.d("RequestPermissionActivity -- onActivityResult:intent " + data + ", resultCode = " + resultCode + ",requestCode = " + requestCode);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LogUtils.d("RequestPermissionActivity -- onCreate");

        requestStoragePermission();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.d("RequestPermissionActivity -- onDestroy");
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        LogUtils.d("RequestPermissionActivity -- onRequestPermissionsResult: requestCode = " + requestCode + ",permissions = " + Arrays.toString(permissions) + ",grantResults = " + Arrays.toString(grantResults));
        // Any other request code counts as granted. An empty grantResults, which comes back when the
        // request was interrupted, does not.
        boolean granted = grantResults.length > 0;
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Any single denial makes the result false, for example [GRANTED, DENIED] gives true,
            // then false.
            for (int grant : grantResults) {
                granted = granted && grant == PackageManager.PERMISSION_GRANTED;
            }
        }
        // The caller only sees RESULT_OK or RESULT_CANCELED, with no data intent, so it cannot
        // tell which permission was denied.
        if (granted) {
            setResult(RESULT_OK);
        } else {
            setResult(RESULT_CANCELED);
        }

        finish();
    }

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }
}
