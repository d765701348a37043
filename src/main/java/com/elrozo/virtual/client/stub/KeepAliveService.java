/*
 * Long-lived service that, outside the server process, shows a foreground notification and listens
 * for a notification-click broadcast. On a click it checks whether any app process is still
 * running and, if none is, stops itself and kills its own process. onCreate registers the inner
 * receiver, onDestroy unregisters it, and START_STICKY asks the system to recreate the service
 * after it is killed.
 */
package com.elrozo.virtual.client.stub;

import logging.Logger;

import android.app.ActivityManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;

import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import java.util.List;

import process.AppProcessManager;

import core.SwitchManager;

public class KeepAliveService extends Service {
    public final static String TAG = KeepAliveService.class.getSimpleName();
    /**
     * Stays null in the server process, because onCreate only creates it elsewhere; onDestroy
     * relies on that null to skip unregistering.
     */
    public NotificationClickReceiver clickReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // outside the server process, listen for notification clicks
        if (!SwitchManager.getProcessInfo().isServerProcess()) {
            HiddenForeNotification.bindForeground(this);
            Logger.log(TAG, "KeepAliveService onCreate method, registerReceiver");
            clickReceiver = new NotificationClickReceiver();
            IntentFilter filter = new IntentFilter();
            filter.addAction(ACTION_NOTIFICATION_CLICK);
            registerReceiver(clickReceiver, filter);
        }
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        PushAutoTrackHelper.onServiceStartCommand(this, intent, flags, startId);
        // START_STICKY makes the system restart the service after its process is killed, without
        // redelivering the intent.
        return Service.START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Logger.log(TAG, "KeepAliveService onDestroy");
        if (clickReceiver != null) {
            unregisterReceiver(clickReceiver);
        }
    }

    /**
     * The filter in onCreate matches only this action, so a click intent must carry exactly this
     * string to reach the receiver.
     */
    public static final String ACTION_NOTIFICATION_CLICK = "com.elrozo.virtual.client.stub.notificationClickAction";

    public class NotificationClickReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            // stop the service and exit when no app process is running
            Logger.log(TAG, "NotificationClickReceiver onReceive method");
            boolean isAppProcess = false;
            List<ActivityManager.RunningAppProcessInfo> runningAppProcessesEx = SwitchManager.getInstance().getRunningAppProcesses();
            Logger.log(TAG, "runningAppProcessesEx = " + runningAppProcessesEx);
            // One process that AppProcessManager counts as an app process is enough to keep
            // running; the loop stops at the first match.
            for (ActivityManager.RunningAppProcessInfo info : runningAppProcessesEx) {
                Logger.log(TAG, "info = " + info.processName + ", isAppProcess = " + AppProcessManager.getInstance().isAppProcess(info.processName));
                if (AppProcessManager.getInstance().isAppProcess(info.processName)) {
                    isAppProcess = true;
                    break;
                }
            }
            if (!isAppProcess) {
                KeepAliveService.this.stopSelf();
                killProcessAndExit();
            }
        }

        public final void killProcessAndExit() {
            try {
                // killProcess on its own pid normally ends the process; System.exit runs only if
                // that call returns, and any throwable from either is ignored.
                android.os.Process.killProcess(android.os.Process.myPid());
                System.exit(0);
            } catch (Throwable e) {
            }
        }
    }
}
