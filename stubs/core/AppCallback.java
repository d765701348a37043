// Stand-in for the virtual-app engine's app callback (a host engine, not rebuilt): the hooks the
// engine calls around a hosted game's application and activities.
package core;

import android.app.Activity;
import android.app.Application;
import android.content.Context;

public interface AppCallback {
    void beforeActivityCreate(Activity activity);

    void afterActivityCreate(Activity activity);

    void beforeActivityStart(Activity activity);

    void afterActivityStart(Activity activity);

    void beforeActivityResume(Activity activity);

    void afterActivityResume(Activity activity);

    void beforeActivityPause(Activity activity);

    void afterActivityPause(Activity activity);

    void beforeActivityDestroy(Activity activity);

    void afterActivityDestroy(Activity activity);

    void onAttachBaseContext(String mainPackageName, String subPackageName, Context base);

    void beforeApplicationCreate(String mainPackageName, String subPackageName, Application application);

    void afterApplicationCreate(String mainPackageName, String subPackageName, Application application);
}
