// Stand-in for the virtual-app engine's host activity (a host engine, not rebuilt): the engine
// starts it for a hosted game's activity, brings up the game's process when it is created, and
// runs the activity callback set on the engine around each step of its lifecycle. The game's own
// code is not loaded; the activity shows the game's label.
package com.elrozo.virtual.client.stub;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.TextView;

import core.AppCallback;
import core.SwitchManager;

public class StubActivity extends Activity {
    private String packageName;
    private int userId;

    private AppCallback callback() {
        return SwitchManager.get().getActivityCallback();
    }

    /** Runs one callback step; what the game's side throws goes to the engine as a crash. */
    private void step(java.util.function.Consumer<AppCallback> call) {
        AppCallback cb = callback();
        if (cb == null) {
            return;
        }
        try {
            call.accept(cb);
        } catch (RuntimeException e) {
            SwitchManager.get().onHostedCrash(packageName, userId, e);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        Intent target = getIntent().getParcelableExtra(SwitchManager.EXTRA_INTENT);
        userId = getIntent().getIntExtra(SwitchManager.EXTRA_USER_ID, 0);
        ComponentName component = target != null ? target.getComponent() : null;
        packageName = component != null ? component.getPackageName() : getPackageName();
        SwitchManager.get().onHostActivityCreate(this, packageName, userId);
        step(cb -> cb.beforeActivityCreate(this));
        super.onCreate(savedInstanceState);
        TextView view = new TextView(this);
        CharSequence label = packageName;
        android.content.pm.ApplicationInfo ai = SwitchManager.get().getApplicationInfo(packageName, 0, userId);
        if (ai != null && ai.nonLocalizedLabel != null) {
            label = ai.nonLocalizedLabel;
        }
        view.setText(label);
        setContentView(view);
        step(cb -> cb.afterActivityCreate(this));
    }

    @Override
    protected void onStart() {
        step(cb -> cb.beforeActivityStart(this));
        super.onStart();
        step(cb -> cb.afterActivityStart(this));
    }

    @Override
    protected void onResume() {
        step(cb -> cb.beforeActivityResume(this));
        super.onResume();
        SwitchManager.get().onHostActivityResume(packageName);
        step(cb -> cb.afterActivityResume(this));
    }

    @Override
    protected void onPause() {
        step(cb -> cb.beforeActivityPause(this));
        super.onPause();
        step(cb -> cb.afterActivityPause(this));
    }

    @Override
    protected void onDestroy() {
        step(cb -> cb.beforeActivityDestroy(this));
        super.onDestroy();
        SwitchManager.get().onHostActivityDestroy(this, packageName, userId);
        step(cb -> cb.afterActivityDestroy(this));
    }

    /** A hosted game asking the system to install an apk goes to the engine's package callback. */
    @Override
    public void startActivity(Intent intent, Bundle options) {
        Uri data = intent.getData();
        SwitchManager.PackageCallback packageCallback = SwitchManager.get().getPackageCallback();
        boolean install = Intent.ACTION_INSTALL_PACKAGE.equals(intent.getAction())
                || "application/vnd.android.package-archive".equals(intent.getType());
        if (install && data != null && packageCallback != null) {
            packageCallback.onRequestInstall(data.getPath());
            return;
        }
        super.startActivity(intent, options);
    }
}
