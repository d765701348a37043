package app.ui

import android.app.Activity
import android.view.ViewGroup
import android.widget.SeekBar
import com.gallavex.log.utlis.LogUtils
import com.garbezo.share.speedbox.SpeedSeekBar
import com.selvavia.gamespace.shell.core.common.utils.GameWindowHelper
import core.SwitchManager
import java.lang.ref.WeakReference

/**
 * The speed box of a game that can speed: a SpeedSeekBar in the game window of the activity bound
 * last; a new level sets the engine's speed and is logged.
 *
 * Levels: at and above the seek bar's midpoint, level = progress - midpoint (speed 1 + level);
 * below it, the five steps -1..-5 that the bar draws (speed 1 / (1 - level)).
 */
object SpeedBoxController {

    private const val SPEED_BOX_TAG = "SpeedBox"

    private var started = false
    /**
     * Weak, so this process-wide object does not keep a finished activity alive.
     */
    private var activityRef: WeakReference<Activity>? = null

    /** Starts the speed box for the game of this process. */
    fun init() {
        started = true
    }

    fun bindActivity(activity: Activity) {
        activityRef = WeakReference(activity)
    }

    fun canSpeed(): Boolean = started && SwitchManager.getInstance().isGameCanSpeed

    /**
     * Puts the speed box in the given part of the bound activity's game window (once).
     */
    fun showIn(container: ViewGroup) {
        val activity = activityRef?.get() ?: return
        // The tag check makes repeated calls on one container add a single bar.
        if (!canSpeed() || container.findViewWithTag<SpeedSeekBar>(SPEED_BOX_TAG) != null) return
        val seekBar = SpeedSeekBar(activity)
        seekBar.tag = SPEED_BOX_TAG
        // Symmetric range: the lower half holds the slow steps, the upper half one level per unit.
        seekBar.max = 2 * SpeedSeekBar.PROGRESS_MIDPOINT
        seekBar.progress = progressOf(SwitchManager.getInstance().speed)
        // Held across callbacks, so only a change of level, not every tick within a step, sets
        // speed and logs.
        var level = levelOf(seekBar.progress)
        seekBar.setOnSeekBarChangeListener(object : SeekBar.OnSeekBarChangeListener {
            override fun onProgressChanged(bar: SeekBar, progress: Int, fromUser: Boolean) {
                val newLevel = levelOf(progress)
                if (!fromUser || newLevel == level) return
                level = newLevel
                val speed = speedOf(newLevel)
                SwitchManager.getInstance().setSpeed(speed)
                // The speed is already set, so it changes even when no game info is found to log.
                val entity = GameWindowHelper.getGameInfo(activity)?.entity ?: return
                LogUtils.logSpeedBox(
                    activity,
                    entity.id,
                    entity.displayName,
                    entity.gameType,
                    GameWindowHelper.gameSpaceVersion(),
                    SpeedSeekBar.LABEL_PREFIX + newLevel,
                    newLevel,
                    speed
                )
            }

            override fun onStartTrackingTouch(bar: SeekBar) {}

            override fun onStopTrackingTouch(bar: SeekBar) {}
        })
        container.addView(seekBar, ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
    }

    /**
     * Example: progress 23 gives 23 / 10 - 5 = -3.
     */
    private fun levelOf(progress: Int): Int =
        if (progress >= SpeedSeekBar.PROGRESS_MIDPOINT) progress - SpeedSeekBar.PROGRESS_MIDPOINT
        else progress / 10 - 5

    /**
     * Level -3 gives 1 / (1 + 3) = 0.25; level 2 gives 3.
     */
    private fun speedOf(level: Int): Float = if (level >= 0) 1f + level else 1f / (1 - level)

    /**
     * Inverse of levelOf and speedOf: 0.25 gives (-3 + 5) * 10 + 5 = 25, the middle of its step,
     * and back to level -3. Fast speeds clamp to max; 0 lands on the lowest step.
     */
    private fun progressOf(speed: Float): Int =
        if (speed >= 1f) SpeedSeekBar.PROGRESS_MIDPOINT + Math.round(speed - 1f).coerceAtMost(SpeedSeekBar.PROGRESS_MIDPOINT)
        else ((Math.round(1f - 1f / speed).coerceIn(-5, -1) + 5) * 10 + 5)
}
