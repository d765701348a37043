/*
 * Keeps a long-running service that returns the same ServiceBinderProvider to every bound client.
 * Each time the service is created it sends a LAUNCHER_SERVICE_FINISH broadcast to
 * com.selvavia.shell. The remaining lifecycle callbacks only log.
 */
package com.selvavia.gamespace.service;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

import androidx.annotation.Nullable;

import app.remote.ServiceBinderProvider;

import com.blankj.utilcode.util.LogUtils;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

/**
 * Long-running service that hands out a ServiceBinderProvider to bound clients. It also notifies
 * com.selvavia.shell when it is created.
 */
public class BinderPoolService extends Service {

    public static final String TAG = BinderPoolService.class.getSimpleName();

    /**
     * The binder is built from this field as the instance is constructed, so it is tied to this
     * service object.
     */
    public Context context = this;

    /**
     * One binder instance is created per service object and handed to every onBind call.
     */
    public IBinder binder = new ServiceBinderProvider(context);

    public final void sendLauncherServiceFinishBroadcast() {
        LogUtils.d("sendBroadcastToSdg");
        Intent intent = new Intent();
        // setPackage limits delivery of the broadcast to com.selvavia.shell.
        intent.setPackage("com.selvavia.shell");
        intent.setAction("com.selvavia.gamespace.LAUNCHER_SERVICE_FINISH");
        sendBroadcast(intent);
        LogUtils.d("sendBroadcastToSdg finish");
    }
    @Override
    @Nullable
    public IBinder onBind(Intent intent) {
        LogUtils.i("BinderPoolService onBind");
        return binder;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        LogUtils.i("BinderPoolService onStartCommand");
        // START_STICKY asks the system to recreate the service after it is killed, and recreating
        // it calls onCreate and sends the broadcast again.
        return START_STICKY;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        LogUtils.i("BinderPoolService onCreate");
        // The broadcast is tied to onCreate rather than onStartCommand, so repeated startService
        // calls on a running service do not send it again.
        sendLauncherServiceFinishBroadcast();
    }

    @Override
    public boolean onUnbind(Intent intent) {
        LogUtils.i("BinderPoolService onUnbind");
        // The default implementation returns false, so clients that bind again get onBind rather
        // than onRebind.
        return super.onUnbind(intent);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        LogUtils.i("BinderPoolService onDestroy");
    }


}
