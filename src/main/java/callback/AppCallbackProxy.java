/*
 * Wraps an AppCallback and forwards every activity and application hook to it unchanged, each one
 * through run. run catches any RuntimeException the target throws and logs it with the hook's name
 * and stack trace, so such failures never reach the hook's caller.
 */
package callback;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

import core.AppCallback;

import logging.Logger;

/**
 * Passes the engine's calls on to the game space's callback; a failure in the game space's own
 * windows is logged and kept away from the game.
 */
public class AppCallbackProxy implements AppCallback {
    private static final String TAG = "AppCallbackProxy";
    /**
     * This is the wrapped callback. If it were null, every hook would raise a
     * NullPointerException, which run catches and logs.
     */
    private final AppCallback target;

    public AppCallbackProxy(AppCallback target) {
        this.target = target;
    }

    /**
     * step names the hook in the log line, for example "afterActivityResume failed: " followed by
     * the trace.
     */
    private void run(String step, Runnable call) {
        try {
            call.run();
        } catch (RuntimeException e) {
            Logger.log(TAG, step + " failed: " + android.util.Log.getStackTraceString(e));
        }
    }

    @Override
    public void beforeActivityCreate(Activity activity) {
        // The lambda captures the activity, and the target runs on the caller's thread before this
        // hook returns.
        run("beforeActivityCreate", () -> target.beforeActivityCreate(activity));
    }

    @Override
    public void afterActivityCreate(Activity activity) {
        run("afterActivityCreate", () -> target.afterActivityCreate(activity));
    }

    @Override
    public void beforeActivityStart(Activity activity) {
        run("beforeActivityStart", () -> target.beforeActivityStart(activity));
    }

    @Override
    public void afterActivityStart(Activity activity) {
        run("afterActivityStart", () -> target.afterActivityStart(activity));
    }

    @Override
    public void beforeActivityResume(Activity activity) {
        run("beforeActivityResume", () -> target.beforeActivityResume(activity));
    }

    @Override
    public void afterActivityResume(Activity activity) {
        run("afterActivityResume", () -> target.afterActivityResume(activity));
    }

    @Override
    public void beforeActivityPause(Activity activity) {
        run("beforeActivityPause", () -> target.beforeActivityPause(activity));
    }

    @Override
    public void afterActivityPause(Activity activity) {
        run("afterActivityPause", () -> target.afterActivityPause(activity));
    }

    @Override
    public void beforeActivityDestroy(Activity activity) {
        run("beforeActivityDestroy", () -> target.beforeActivityDestroy(activity));
    }

    @Override
    public void afterActivityDestroy(Activity activity) {
        run("afterActivityDestroy", () -> target.afterActivityDestroy(activity));
    }

    @Override
    public void onAttachBaseContext(String mainPackageName, String subPackageName, Context base) {
        // The package names and base context pass through untouched, and the proxy adds no checks
        // before the target sees them.
        run("onAttachBaseContext", () -> target.onAttachBaseContext(mainPackageName, subPackageName, base));
    }

    @Override
    public void beforeApplicationCreate(String mainPackageName, String subPackageName, Application application) {
        run("beforeApplicationCreate", () -> target.beforeApplicationCreate(mainPackageName, subPackageName, application));
    }

    @Override
    public void afterApplicationCreate(String mainPackageName, String subPackageName, Application application) {
        run("afterApplicationCreate", () -> target.afterApplicationCreate(mainPackageName, subPackageName, application));
    }
}
