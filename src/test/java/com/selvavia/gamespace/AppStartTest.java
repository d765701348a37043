package com.selvavia.gamespace;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import androidx.startup.InitializationProvider;

import com.selvavia.bridge.gamespace.remote.AppInstalledInfo;
import com.selvavia.gamespace.activity.LauncherServiceActivity;
import com.selvavia.gamespace.service.BinderPoolService;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;

import app.manager.AppManagerInterface;
import manager.ServiceBinder;

/**
 * The app's start, as the shell does it: App comes from the manifest, LauncherServiceActivity starts
 * BinderPoolService, and the bound pool hands out the app manager. Prints its answer and the log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

    @Test
    public void shellGetsAppManagerFromBoundPool() throws Exception {
        // Robolectric builds the application class from the manifest; the rest of the test relies
        // on it being App.
        assertTrue(RuntimeEnvironment.getApplication() instanceof App);
        // As the system does at process start: the manifest's startup provider runs the initializers.
        Robolectric.setupContentProvider(InitializationProvider.class, "com.selvavia.gamespace.androidx-startup");
        // The activity only records the service start; Robolectric does not run it, so the service
        // is built by hand from the same intent.
        Robolectric.buildActivity(LauncherServiceActivity.class).setup();
        Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService();
        assertEquals(BinderPoolService.class.getName(), started.getComponent().getClassName());

        BinderPoolService service = Robolectric.buildService(BinderPoolService.class, started).create().get();
        ServiceBinder pool = ServiceBinder.Stub.asInterface(service.onBind(started));
        // Key 1 of the pool is the app manager.
        AppManagerInterface manager = AppManagerInterface.Stub.asInterface(pool.queryBinder(1));
        List<AppInstalledInfo> apps = manager.getInstalledApps();

        // The printout is for reading the run; only the non-null assert below decides whether the
        // test passes.
        System.out.println("getInstalledApps() = " + apps);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            System.out.println(item.tag + ": " + item.msg);
        }
        assertNotNull(apps);
    }
}
