/*
 * Counts started activities that GameWindowHelper links to a game. It logs visibility when the
 * count rises from zero and invisibility when it falls back to zero, and activities with no game
 * info are ignored both ways.
 */
package app.gamespace

import android.app.Activity
import android.app.Application
import android.os.Bundle
import com.gallavex.log.utlis.LogUtils
import com.selvavia.gamespace.shell.core.common.utils.GameWindowHelper

/**
 * Logs when the game comes into view (its first started activity) and goes out of it (its last one
 * stopped).
 */
class GameVisibilityTracker(application: Application) : Application.ActivityLifecycleCallbacks {

    private var started = 0

    init {
        application.registerActivityLifecycleCallbacks(this)
    }

    override fun onActivityStarted(activity: Activity) {
        val info = GameWindowHelper.getGameInfo(activity) ?: return
        // The post-increment tests the old value, so of two overlapping game starts only the first
        // one logs.
        if (started++ == 0) {
            LogUtils.logVaGameVisible(activity, info.session, info.entity.id, info.entity.displayName, info.entity.gameType)
        }
    }

    override fun onActivityStopped(activity: Activity) {
        val info = GameWindowHelper.getGameInfo(activity) ?: return
        // The positive check keeps the count at zero when a stop arrives with no counted start, so
        // it never goes negative.
        if (started > 0 && --started == 0) {
            LogUtils.logVaGameInVisible(activity, info.session, info.entity.id, info.entity.displayName, info.entity.gameType)
        }
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {}

    override fun onActivityResumed(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {}
}
