/*
 * One shared instance, registered as lifecycle callbacks, adds each activity on creation and drops
 * it on destruction; finishAll finishes those not already finishing and empties the list. The
 * methods that change the list are synchronized on the instance, so finishAll does not interleave
 * with adds or removes.
 */
package monitor;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the app's live activities, in creation order, so that they can all be finished at once.
 */
public class ActivityMonitor implements Application.ActivityLifecycleCallbacks {
    private static final ActivityMonitor INSTANCE = new ActivityMonitor();
    private final List<Activity> activities = new ArrayList<>();

    public static ActivityMonitor getInstance() {
        return INSTANCE;
    }

    public synchronized void finishAll() {
        // A copy is walked so that changes to the list cannot break the loop.
        for (Activity activity : new ArrayList<>(activities)) {
            if (!activity.isFinishing()) {
                activity.finish();
            }
        }
        // Cleared at once rather than waiting for each destroy callback; later removes of these
        // activities then find nothing.
        activities.clear();
    }

    @Override
    public synchronized void onActivityCreated(Activity activity, Bundle savedInstanceState) {
        activities.add(activity);
    }

    @Override
    public void onActivityStarted(Activity activity) {
    }

    @Override
    public void onActivityResumed(Activity activity) {
    }

    @Override
    public void onActivityPaused(Activity activity) {
    }

    @Override
    public void onActivityStopped(Activity activity) {
    }

    @Override
    public void onActivitySaveInstanceState(Activity activity, Bundle outState) {
    }

    @Override
    public synchronized void onActivityDestroyed(Activity activity) {
        activities.remove(activity);
    }
}
