package com.selvavia.gamespace.shell.core.common.utils

import activities.isAppDialogActivity
import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.Gravity
import android.view.View
import android.widget.LinearLayout
import android.widget.TextView
import app.model.StatScope
import app.model.SwipeMode
import app.remote.AppManagerService
import app.ui.SpeedBoxController
import com.blankj.utilcode.util.AppUtils
import com.gallavex.log.utlis.LogUtils
import com.selvavia.shell.data.Constants
import com.selvavia.shell.data.DownloadEntity
import com.selvavia.shell.data.QuerySDGHelper
import core.SwitchManager
import floatwindow.FloatWindow
import protect.ProtectOptionAdapter
import java.util.WeakHashMap

/**
 * Gives each game activity its game (the shell's entity and session for the package of the game's
 * process) and, on resume, opens the protect window while the game's protect flag is on, not
 * agreed and not every protect option is on yet, else the game window.
 */
object GameWindowHelper : Application.ActivityLifecycleCallbacks {

    const val GAME_WINDOW_TAG = "GameWindow"

    class GameInfo(val packageName: String, val entity: DownloadEntity, val session: String)

    /**
     * Weak keys keep no activity alive; onActivityDestroyed also removes the entry.
     */
    private val gameInfos = WeakHashMap<Activity, GameInfo>()

    /**
     * The game of the process the activity runs in, or null outside a game process or when the
     * shell has no entity for it.
     */
    fun getGameInfo(activity: Activity): GameInfo? {
        /**
         * Only hits are cached; a null result is recomputed on every call.
         */
        gameInfos[activity]?.let { return it }
        val process = SwitchManager.getProcessInfo()
        if (!process.isVirtualProcess) return null
        /**
         * A process name like "pkg:remote" maps to "pkg"; one without a colon is taken whole.
         */
        val packageName = process.processName?.substringBefore(':') ?: return null
        /**
         * Refreshed before the map is read, so a game made active since the last read is found.
         */
        QuerySDGHelper.reflashActiveGame(activity, packageName)
        val entity = QuerySDGHelper.entityMap[packageName] ?: return null
        /**
         * A missing session becomes an empty string instead of null.
         */
        val info = GameInfo(packageName, entity, QuerySDGHelper.sessionMap[packageName].orEmpty())
        gameInfos[activity] = info
        return info
    }

    override fun onActivityResumed(activity: Activity) {
        // Dialog activities never get a window.
        if (activity.isAppDialogActivity()) return
        val info = getGameInfo(activity) ?: return
        // An open protect window stays until one of its buttons closes it.
        if (activity.window.decorView.findViewWithTag<View>(ProtectDialogHelper.PROTECT_TAG) != null) return
        val switchManager = SwitchManager.getInstance()
        if (switchManager.isProtect(info.packageName) && !switchManager.isProtectAgreed()
            && !ProtectOptionAdapter().getItems().all { it.isEnabled() }) {
            ProtectDialogHelper.showProtectWindow(activity)
        } else {
            // Runs on every resume. FloatWindow.show replaces the earlier window with the same
            // tag, so each activity has at most one.
            showGameWindow(activity)
        }
    }

    /**
     * The game's floating window: a handle that opens its actions (the speed box when the game can
     * speed, and quitting the game).
     */
    fun showGameWindow(activity: Activity) {
        val info = getGameInfo(activity) ?: return
        val entity = info.entity
        val root = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Black at alpha 0xCC, about 80% opaque.
            setBackgroundColor(Color.parseColor("#CC000000"))
        }
        val panel = LinearLayout(activity).apply {
            orientation = LinearLayout.VERTICAL
            // Hidden at first; the handle's click toggles it.
            visibility = View.GONE
        }
        val handle = actionView(activity, "游戏助手")
        handle.setOnClickListener {
            LogUtils.logVAFloatingWindow(activity)
            panel.visibility = if (panel.visibility == View.VISIBLE) View.GONE else View.VISIBLE
        }
        root.addView(handle)
        root.addView(panel)

        if (SpeedBoxController.canSpeed()) {
            val speed = actionView(activity, "加速")
            speed.setOnClickListener {
                logClick(activity, entity, "加速")
                SpeedBoxController.showIn(panel)
            }
            panel.addView(speed)
        }
        val quit = actionView(activity, "退出游戏")
        quit.setOnClickListener {
            logClick(activity, entity, "退出游戏")
            // The window is removed before going back to the shell, and the quit is logged last.
            FloatWindow.dismiss(activity, GAME_WINDOW_TAG)
            AppManagerService.backToShell()
            LogUtils.logQuitGame(activity, info.session, entity.id, "", entity.displayName, entity.gameType)
        }
        panel.addView(quit)

        // CURRENT_ACTIVITY puts the window on this activity only, so each game activity builds its
        // own on resume. A null animator shows it at once.
        FloatWindow.with(activity)
            .setShowScope(StatScope.CURRENT_ACTIVITY)
            .setTag(GAME_WINDOW_TAG)
            .setDragEnable(true)
            .setAnimator(null)
            .setSwipeMode(SwipeMode.RESULT_HORIZONTAL)
            .setGravity(Gravity.START or Gravity.CENTER_VERTICAL)
            .setLayout(root)
            .show()
    }

    private fun actionView(activity: Activity, text: String) = TextView(activity).apply {
        this.text = text
        setTextColor(Color.WHITE)
        // Padding is in raw pixels, so it does not scale with density.
        setPadding(24, 16, 24, 16)
    }

    private fun logClick(activity: Activity, entity: DownloadEntity, name: String) {
        LogUtils.logGameFloatingWindowClickButton(
            activity,
            entity.id,
            entity.displayName,
            entity.gameType,
            name,
            gameSpaceVersion()
        )
    }

    /** The game space's version name, as the game window's logs carry it. */
    fun gameSpaceVersion(): String = AppUtils.getAppVersionName(Constants.GAME_SPACE_PACKAGE_NAME).orEmpty()

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {
        // Fills the cache early so that resume finds it.
        getGameInfo(activity)
    }

    override fun onActivityStarted(activity: Activity) {}

    override fun onActivityPaused(activity: Activity) {}

    override fun onActivityStopped(activity: Activity) {}

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {}

    override fun onActivityDestroyed(activity: Activity) {
        // The entry goes once the activity is destroyed.
        gameInfos.remove(activity)
    }
}
