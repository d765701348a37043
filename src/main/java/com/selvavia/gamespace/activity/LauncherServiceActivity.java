/*
 * Starts BinderPoolService from a short-lived activity, logs to both loggers when the start fails,
 * and then finishes without showing any UI.
 */
package com.selvavia.gamespace.activity;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Bundle;

import androidx.annotation.Nullable;

import com.gallavex.log.utlis.LogUtils;
import com.selvavia.gamespace.service.BinderPoolService;
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

public class LauncherServiceActivity extends Activity {

    @Override
    @SensorsDataInstrumented
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        PushAutoTrackHelper.onNewIntent(this, intent);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        com.blankj.utilcode.util.LogUtils.d("LauncherServiceActivity --- onCreate");

        // 启动服务，并且一直后台运行
        Intent intent = new Intent(this, BinderPoolService.class);
        ComponentName name = this.startService(intent);
        // startService returns null when the service cannot be found, and the activity still
        // finishes after logging it.
        if (name == null) {
            com.blankj.utilcode.util.LogUtils.d("LauncherServiceActivity onCreate method, start BinderPoolService return null");
            LogUtils.INSTANCE.logGamespace(this, "LauncherServiceActivity onCreate method, start BinderPoolService return null.");
        }

        // finish runs whether or not the start succeeded, because the started service keeps
        // running on its own after the activity is gone.
        finish();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        com.blankj.utilcode.util.LogUtils.d("LauncherServiceActivity --- onDestroy");

    }
}
