/*
 * Shows the privacy protection window and its tips window as full-screen floating windows over the
 * current activity, each addressed by its own tag. The main window lists protection options in a
 * RecyclerView. Confirm applies them, logs the resulting switches and opens the game window; quit
 * records agreement; close only dismisses. protectShowing is set when the main window is shown and
 * cleared in dismissProtectWindow.
 */
package com.selvavia.gamespace.shell.core.common.utils

import android.app.Activity
import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import androidx.recyclerview.widget.LinearLayoutManager
import com.gallavex.log.utlis.LogUtils
import com.selvavia.gamespace.App
import databinding.DialogProtectBinding
import databinding.DialogProtectTipsBinding
import app.model.StatScope
import app.model.SwipeMode
import floatwindow.FloatWindow
import protect.ProtectOptionAdapter
import core.SwitchManager

/**
 * 隐私保护弹窗管理助手
 */
object ProtectDialogHelper {

    const val PROTECT_TAG = "ShanWanProtect"
    /**
     * PROTECT_TAG with a "_tips" suffix gives the tips window a separate tag from the main window.
     */
    const val TIPS_TAG = "${PROTECT_TAG}_tips"

    /** 当前是否正在显示隐私保护弹窗 */
    var protectShowing = false

    // ── 关闭弹窗 ─────────────────────────────────────────────────────────────

    fun dismissProtectWindow(activity: Activity, onDismiss: (() -> Unit)? = null) {
        // The window is dismissed and protectShowing cleared before onDismiss runs, so the
        // callback sees the flag already false.
        FloatWindow.dismiss(activity, PROTECT_TAG)
        protectShowing = false
        onDismiss?.invoke()
    }

    // ── Tips 弹窗 ─────────────────────────────────────────────────────────────

    fun showTipsDialog(activity: Activity) {
        val tipsBinding = DialogProtectTipsBinding.inflate(
            LayoutInflater.from(App.instance),
            null,
            false
        )

        val dialog = FloatWindow.with(activity)
            .setShowScope(StatScope.CURRENT_ACTIVITY)
            .setMatchParent(matchWidth = true, matchHeight = true)
            .setTag(TIPS_TAG)
            .setDragEnable(false)
            .setAnimator(null)
            .setSwipeMode(SwipeMode.RESULT_HORIZONTAL)
            .setGravity(Gravity.CENTER)

        dialog.setLayout(tipsBinding.root).show()

        // Closes only the tips window; protectShowing and the main window are untouched.
        tipsBinding.confirmButton.setOnClickListener { FloatWindow.dismiss(activity, TIPS_TAG) }
    }

    // ── 主弹窗 ─────────────────────────────────────────────────────────────────

    fun showProtectWindow(activity: Activity) {
        // Cleared only through dismissProtectWindow, which each button below calls.
        protectShowing = true

        // The main layout is inflated from SwitchManager's context, while the tips layout uses
        // App.instance.
        val context = SwitchManager.getInstance().getContext()
        val inflater = LayoutInflater.from(context)
        val adapter = ProtectOptionAdapter()

        val protectBinding = DialogProtectBinding.inflate(inflater, null, false).apply {
            recyclerView.apply {
                layoutManager = LinearLayoutManager(this.context)
                this.adapter = adapter
            }
        }

        // 绑定按钮事件
        protectBinding.tip.setOnClickListener { showTipsDialog(activity) }
        protectBinding.confirmButton.setOnClickListener {
            dismissProtectWindow(activity) {
                for (item in adapter.getItems()) {
                    // Confirming applies each option as the user set it in the window.
                    item.setEnabled(item.checked)
                }
                // The switches are read after they are applied, so the log records the new
                // protection state.
                val isLocationProtected = SwitchManager.getInstance().isSwitchOn("locationProtect")
                val isInfoProtected = SwitchManager.getInstance().isSwitchOn("infoProtect")
                LogUtils.logObfuscation(activity, isLocationProtected, isInfoProtected)
                GameWindowHelper.showGameWindow(activity)
            }
        }
        protectBinding.closeButton.setOnClickListener {
            dismissProtectWindow(activity)
        }
        // Quit records agreement without applying the options or opening the game window.
        protectBinding.quit.setOnClickListener {
            dismissProtectWindow(activity) {
                SwitchManager.getInstance().setProtectAgreed(true)
            }
        }

        // Same settings as the tips window except the tag.
        val dialog = FloatWindow.with(activity)
            .setShowScope(StatScope.CURRENT_ACTIVITY)
            .setMatchParent(matchWidth = true, matchHeight = true)
            .setTag(PROTECT_TAG)
            .setDragEnable(false)
            .setAnimator(null)
            .setSwipeMode(SwipeMode.RESULT_HORIZONTAL)
            .setGravity(Gravity.CENTER)

        dialog.setLayout(protectBinding.root)
            .registerCallback {
                // After creation, the mask view PersonCertWindowHelper adds under
                // android.R.id.message is tinted semi-transparent black; if no such view exists,
                // the safe call skips it.
                createResult { _, _, _ ->
                    val maskView = activity.window.decorView.findViewById<View>(android.R.id.message)
                    maskView?.setBackgroundColor(Color.parseColor("#66000000"))
                }
            }
            .show()
    }
}
