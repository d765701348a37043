/*
 * Application class that sets up the game-space host: attachBaseContext initializes utilities and
 * SwitchManager, and onCreate registers a process callback through which SwitchManager runs
 * main-process, server-process or virtual-process setup. In the virtual-process branch the
 * callbacks built by createAppCallback are installed, tying activity and application lifecycle
 * events of hosted apps to window helpers, crash handling and analytics. getResources pins the
 * font scale, and the static instance is set in onCreate before the callback is registered.
 */
package com.selvavia.gamespace;

import android.app.Activity;
import android.app.Application;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;

import androidx.annotation.RequiresApi;

import com.blankj.utilcode.util.LogUtils;
import com.blankj.utilcode.util.Utils;
import com.gallavex.log.utlis.SensorsDataLog;
import com.selvavia.gamespace.shell.core.common.utils.GameExceptionHandler;
import com.selvavia.gamespace.shell.core.common.utils.GameWindowHelper;
import com.selvavia.gamespace.shell.core.common.utils.PersonCertWindowHelper;
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper;

import ad.AdManager;

import callback.AppCallbackProxy;
import callback.GameCrashCallback;
import callback.GamePackageCallback;
import callback.GameSpaceConfig;

import core.AppCallback;
import core.SwitchManager;

import env.EnvChecker;

import h5.AppHolder;

import hook.HookInjector;

import monitor.ActivityMonitor;
import monitor.CrashHandler;

import app.ui.SpeedBoxController;

import app.gamespace.GameVisibilityTracker;

public class App extends Application {


    /**
     * Assigned in onCreate before the process callback is registered; still null during
     * attachBaseContext.
     */
    public static App instance;

    /**
     * Only logs; it is registered in the main-process branch for the GMS-initialized broadcast.
     */
    public BroadcastReceiver gmsInitializeReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            PushAutoTrackHelper.onBroadcastReceiver(this, context, intent);
            LogUtils.w("mGmsInitializeReceiver onReceive(Context,Intent)");
        }
    };

    @Override
    public void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        // Runs in attachBaseContext, which Android calls before onCreate, so the utilities and
        // SwitchManager exist by the time onCreate uses them; log output is then switched off.
        Utils.init(this);
        LogUtils.getConfig().setLogSwitch(false);
        LogUtils.getConfig().setGlobalTag("+|gameSpace|+");

        try {
            // Any failure here is caught and printed so the application still starts.
            SwitchManager.getInstance().initialize(base, new GameSpaceConfig());
        } catch (Throwable e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds the lifecycle callback that the virtual-process branch hands to SwitchManager wrapped
     * in AppCallbackProxy; only afterActivityResume, onAttachBaseContext and
     * afterApplicationCreate do work, and the other hooks are empty.
     */
    public AppCallback createAppCallback() {
        return new AppCallback() {

            @Override
            public void afterActivityResume(Activity activity) {
                // Each resume hands the activity to both window helpers and rebinds the speed box
                // to it.
                GameWindowHelper.INSTANCE.onActivityResumed(activity);
                PersonCertWindowHelper.INSTANCE.onActivityResumed(activity);
                SpeedBoxController.INSTANCE.bindActivity(activity);
            }

            @Override
            public void beforeActivityCreate(Activity activity) {

            }

            @Override
            public void beforeActivityPause(Activity activity) {

            }

            @Override
            public void beforeActivityStart(Activity activity) {

            }

            @Override
            public void afterActivityCreate(Activity activity) {

            }

            @Override
            public void afterActivityPause(Activity activity) {

            }

            @Override
            public void beforeActivityDestroy(Activity activity) {

            }

            @Override
            public void beforeActivityResume(Activity activity) {

            }

            @Override
            public void afterActivityStart(Activity activity) {

            }

            @Override
            public void onAttachBaseContext(String mainPackageName, String subPackageName, Context base) {
                if (mainPackageName == null) {
                    // 找不到packageName，不启动异常捕获管理器
                    return;
                }
                // Stays null when base or its application context is null; the cast treats the
                // application context as an Application.
                Application application = null;
                if (base != null && base.getApplicationContext() != null) {
                    application = (Application) base.getApplicationContext();
                }
                // 初始化应用异常捕获管理器
                new GameExceptionHandler(
                        application,
                        base,
                        mainPackageName,
                        Thread.currentThread());
            }

            @Override
            public void afterActivityDestroy(Activity activity) {

            }

            @Override
            public void beforeApplicationCreate(String mainPackageName, String subPackageName, Application application) {

            }

            @Override
            public void afterApplicationCreate(String mainPackageName, String subPackageName, Application application) {
                if (application != null) {
                    // Registers both helpers for the hosted app's full activity lifecycle, in
                    // addition to the direct resume calls above.
                    application.registerActivityLifecycleCallbacks(GameWindowHelper.INSTANCE);
                    application.registerActivityLifecycleCallbacks(PersonCertWindowHelper.INSTANCE);
                    AppHolder.INSTANCE.init(application, false);
                    SwitchManager switchManager = SwitchManager.getInstance();
                    SensorsDataLog.INSTANCE.initSensorsData(switchManager.getContext());
                    new GameVisibilityTracker(application);
                    if (mainPackageName != null) {
                        // Speed box starts only when main and sub package names are equal: main
                        // "a.b" with sub "a.b" starts it, sub "a.b.x" does not, and a null main
                        // package skips the check.
                        if (mainPackageName.equals(subPackageName)) {
                            SpeedBoxController.INSTANCE.init();
                        }
                    }

                }
            }
        };
    }

    @Override
    public Resources getResources() {
        Resources resources = super.getResources();
        if (resources != null) {
            Configuration config = resources.getConfiguration();
            // Forces font scale back to 1.0 so the system font size does not change layout: a user
            // setting of 1.3 is reset to 1.0 and pushed into the resources before they are
            // returned.
            if (config != null && config.fontScale != 1.0f) {
                config.fontScale = 1.0f;
                resources.updateConfiguration(config, resources.getDisplayMetrics());
            }
        }
        return resources;
    }

    @Override
    public void onCreate() {
        LogUtils.d("onCreate");
        super.onCreate();
        // Set before setCallback, since the callbacks below read App.instance.
        instance = this;
        AppHolder.INSTANCE.init(this, false);
        SwitchManager switchManager = SwitchManager.getInstance();
        switchManager.setCallback(new SwitchManager.ProcessCallback() {
            @Override
            public void onMainProcess() {
                LogUtils.d("onMainProcess");
                registerReceiver(gmsInitializeReceiver, new IntentFilter("android.intent.action.GMS_INITIALIZED"));
                registerActivityLifecycleCallbacks(ActivityMonitor.getInstance());
                Thread.setDefaultUncaughtExceptionHandler(CrashHandler.create(instance));

                // The ad SDK starts only when the context's package name equals this literal;
                // under any other package name it is skipped.
                if ("com.selvavia.gamespace".equals(App.instance.getApplicationContext().getPackageName())) {
                    AdManager.INSTANCE.initSdk(App.instance);
                }
            }

            @Override
            public void onServerProcess() {
                LogUtils.d("onServerProcess");
            }

            @RequiresApi(api = 17)
            @Override
            public void onVirtualProcess() {
                LogUtils.d("onVirtualProcess");
                // Hook injection is attempted only when EnvChecker allows it, and any failure is
                // caught so the callbacks below are still installed.
                if (EnvChecker.shouldInject()) {
                    try {
                        new HookInjector().inject();
                    } catch (Throwable th) {
                        th.printStackTrace();
                    }
                }
                switchManager.setActivityCallback(new AppCallbackProxy(createAppCallback()));
                switchManager.setPackageCallback(new GamePackageCallback());
                switchManager.setCrashCallback(new GameCrashCallback(App.this));
            }
        });
    }
}
