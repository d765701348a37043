/*
 * Logs its start and finishes at once. If its extras carry a nonzero clientPid, it first sends a
 * broadcast with the connectable action, carrying this process's pid as sendPid and the client's
 * pid as toPid to name the target client.
 */
package com.selvavia.gamespace.ad.activity

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.os.Process
import com.blankj.utilcode.util.LogUtils
import com.sensorsdata.analytics.android.sdk.SensorsDataInstrumented
import com.sensorsdata.analytics.android.sdk.aop.push.PushAutoTrackHelper

class LauncherAdServiceActivity : Activity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        LogUtils.i("空间进程起来了")
        val data = intent?.extras
        if (data != null) {
            val clientPid = data.getInt("clientPid")
            // getInt returns 0 when the key is absent, so a missing pid sends no broadcast.
            if (clientPid != 0) {
                LogUtils.i("发送广播通知客户端(pid=$clientPid)进行绑定")
                // 广播通知指定 pid 的客户端进行绑定
                val replyIntent = Intent()
                replyIntent.action = "com.selvavia.gamespace.service.connectable"
                replyIntent.putExtra("sendPid", Process.myPid())
                replyIntent.putExtra("toPid", clientPid)
                sendBroadcast(replyIntent)
            }
        }
        // Reached on every path, so the activity never stays on screen.
        finish()
    }

    @SensorsDataInstrumented
    override fun onNewIntent(intent: Intent?) {
        super.onNewIntent(intent)
        PushAutoTrackHelper.onNewIntent(this, intent)
    }
}
