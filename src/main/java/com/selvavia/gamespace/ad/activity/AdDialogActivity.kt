/*
 * Shows a dialog-style screen built from the "AdData" bundle extra, with a confirm button and a
 * dismiss button that stays disabled until a countdown ends. onCreate reads the bundle, then
 * setupAdView inflates the layout, binds the texts and listeners, and starts a CountDownTimer
 * whose ticks update remainingMillis and the countdown label. onSaveInstanceState stores
 * remainingMillis, so a recreated activity resumes the countdown instead of restarting from the
 * default 2000 ms. Confirm passes the whole bundle to AdManager.enqueueAd, and dismiss passes the
 * client package to AdManager.sendToRemote; both then finish. Back presses are ignored.
 */
package com.selvavia.gamespace.ad.activity

import ad.AdManager
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.CountDownTimer
import android.view.View
import databinding.AdDialogBinding
import com.selvavia.gamespace.R
import com.sensorsdata.analytics.android.sdk.SensorsDataAutoTrackHelper
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper
import kotlin.math.roundToInt

class AdDialogActivity : Activity() {
    private var countDownTimer: CountDownTimer? = null
    private lateinit var adBundleData: Bundle
    private lateinit var title: String;
    private lateinit var reasonConfirm: String;
    private lateinit var pkgName :String
    private var remainingMillis: Long = 0
    private lateinit var adBinding: AdDialogBinding

    companion object {
        private const val tickIntervalMillis: Long = 1000
        private const val TIMER_LEFT_KEY = "timer_millisecond_left"
        private const val defaultTimeoutMillis: Long = 2000
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val data = intent.getBundleExtra("AdData")
        // If the extra is missing, no layout is set and the lateinit fields stay uninitialized; no
        // later code reads them because no views or listeners exist.
        if (data != null) {
            adBundleData = data
            title = data.getString("dialog_title","")
            reasonConfirm = data.getString("dialog_reason_confirm","")
            pkgName =data.getString("clientPkg","")
            setupAdView(savedInstanceState)
        }
    }

    private fun setupAdView(savedInstanceState: Bundle?) {
        adBinding = AdDialogBinding.inflate(layoutInflater)
        setContentView(adBinding.root)
        bindAdViews(adBinding)
        // 恢复时沿用保存的剩余毫秒数，否则使用默认倒计时
        val leftMillSecond = savedInstanceState?.getLong(TIMER_LEFT_KEY)?: defaultTimeoutMillis
        remainingMillis = leftMillSecond
        // A saved value of 0 means the countdown already ended, so no timer is created and the
        // dismiss button is enabled at once.
        if (remainingMillis > 0L) {
            countDownTimer = object : CountDownTimer(leftMillSecond, tickIntervalMillis) {
                override fun onTick(millisUntilFinished: Long) {
                    // Rounds to the nearest second, e.g. 1490 ms gives 1 and 1510 ms gives 2, and
                    // stores that back so saved state always holds whole seconds.
                    val second = (millisUntilFinished / 1000.0).roundToInt()
                    remainingMillis = second * 1000L
                    adBinding.countdownView.text = " (${second}S)"
                }

                override fun onFinish() {
                    remainingMillis = 0L
                    resetCountdownView()
                }
            }
        } else {
            resetCountdownView()
        }
        countDownTimer?.start()
    }

    private fun bindAdViews(binding: AdDialogBinding) {
        binding.titleView.text = title
        binding.reasonView.text = reasonConfirm
        binding.confirmButton.setOnClickListener(::onConfirmClick)
        binding.dismissButton.setOnClickListener(::onDismissClick)
        binding.tipView.setTextColor(
            resources.getColor(R.color.colorBlack30PAlpha)
        )
        binding.countdownView.setTextColor(
            resources.getColor(R.color.colorBlack90Alpha)
        )
        // resetCountdownView enables it only after the countdown finishes or when it was already
        // at zero.
        binding.dismissButton.isEnabled = false
    }

    private fun resetCountdownView() {
        adBinding.tipView.setTextColor(
            resources.getColor(R.color.colorBlack90Alpha)
        )
        adBinding.countdownView.text = ""
        adBinding.dismissButton.isEnabled = true/*倒计时结束，dismissButton可以点击*/
    }

    override fun onDestroy() {
        super.onDestroy()
        // Stops the timer so onTick and onFinish no longer touch the views after destruction.
        countDownTimer?.cancel()
    }

    override fun onSaveInstanceState(outState: Bundle) {
        super.onSaveInstanceState(outState)
        // Saves the last rounded value, e.g. 1000 after the one-second tick, which setupAdView
        // reads back under TIMER_LEFT_KEY.
        outState.putLong(TIMER_LEFT_KEY, remainingMillis)
    }

    override fun onBackPressed() {
        // 点返回键无效
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }

    @SensorsDataInstrumented
    fun onConfirmClick(view: View) {
        AdManager.enqueueAd(adBundleData)
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

    @SensorsDataInstrumented
    fun onDismissClick(view: View) {
        AdManager.sendToRemote(pkgName,3)
        finish()
        SensorsDataAutoTrackHelper.trackViewOnClick(view)
    }

}
