package callback;

import android.app.Application;

import app.remote.AppManagerService;

import logging.Logger;

/**
 * A game that crashed in the engine: the crash is logged and the user goes back to the shell.
 */
public class GameCrashCallback implements core.SwitchManager.CrashCallback {
    private static final String TAG = "GameCrashCallback";
    private final Application app;

    public GameCrashCallback(Application app) {
        this.app = app;
    }

    @Override
    public void handleUncaughtException(Thread thread, Throwable e) {
        // Logged first, so the trace is kept even if returning to the shell fails.
        Logger.log(TAG, "game crashed on " + thread.getName() + " in " + app.getPackageName() + ": "
                + android.util.Log.getStackTraceString(e));
        AppManagerService.backToShell();
    }
}
