/*
 * Bound service that takes Messenger messages from client apps and handles them on the main looper
 * through IncomingHandler. A registration message (what 1) stores the client's reply Messenger and
 * SDK version in the shared AdManager.remoteClients map. It then replies with what 4 and sends
 * what 100 to every registered client. An ad request (what 2) is handled only for a valid game and
 * may be throttled by AdManager.rejectTracker. Otherwise it asks AdManager to load a native ad and
 * then passes the request's data bundle on.
 */
package com.selvavia.gamespace.ad.service

import android.app.Service
import android.content.Intent
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.RemoteException
import ad.AdManager
import ad.RemoteClient
import ui.UiUtils
import com.selvavia.gamespace.App
import com.selvavia.shell.data.QuerySDGHelper
import util.VersionUtils
import java.lang.ref.WeakReference

class AdService : Service() {

    class IncomingHandler(private val adService: WeakReference<AdService>) :
        Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // The handler holds the service only weakly, so once the service has been collected,
            // incoming messages are dropped unprocessed.
            if (adService.get() == null) return

            when (msg.what) {
                // 注册客户端
                1 -> {
                    // With no package name the message is ignored entirely: nothing is stored,
                    // acknowledged or broadcast.
                    val packageName = msg.data.getString("client_pkg_name")
                    if (packageName != null) {
                        // A client that omits its SDK version is recorded as "1.0.0".
                        val version = msg.data.getString(
                            "client_ad_sdk_version",
                            "1.0.0"
                        )
                        // A package that registers again replaces its earlier entry, so each
                        // package keeps one Messenger.
                        AdManager.remoteClients[packageName] = RemoteClient(msg.replyTo, version)
                        QuerySDGHelper.reflashActiveGame(App.instance, packageName)

                        // 发送注册成功的回执
                        try {
                            msg.replyTo.send(Message.obtain(null, 4))
                        } catch (_: RemoteException) {
                        }

                        // 给已有的客户端发送广播通知
                        val iterator = AdManager.remoteClients.iterator()
                        // The new client is already in the map, so it gets what 100 as well as the
                        // what 4 reply. A dead messenger is removed through the iterator, which
                        // avoids a concurrent modification during the loop.
                        while (iterator.hasNext()) {
                            val next = iterator.next()
                            val remoteClient = next.value
                            val remoteMessenger = remoteClient.messenger
                            try {
                                remoteMessenger.send(
                                    Message.obtain(
                                        null,
                                        100
                                    )
                                )
                            } catch (_: RemoteException) {
                                // 删除已经注销的客户端
                                iterator.remove()
                            }
                        }
                    }
                }

                // 请求广告
                2 -> {
                    if (UiUtils.isValidGame(App.instance)) {
                        // A missing client package becomes "", which is then used for the version
                        // lookup.
                        val packageName = msg.data.getString("clientPkg", "")
                        // 如果该条请求因为太过频繁而被拒绝
                        if (!AdManager.rejectTracker.run { isAllowed.also { if (it) recordRequest() } }) {
                            val version =
                                AdManager.getAdSdkVersion(packageName)
                            // A rejected request is dropped only when the client's version ranks
                            // at or above "1.2.0". For an older client the rejection is ignored
                            // and the ad is still requested.
                            if (VersionUtils.compareVersion(
                                    version,
                                    "1.2.0"
                                ) >= 0
                            ) {
                                com.blankj.utilcode.util.LogUtils.i("请求过于频繁，丢弃广告请求")
                                AdManager.onNoAdAvailable(msg.data)
                                return
                            }
                        }

                        val app = App.instance
                        AdManager.requestAdNative(app) {
                            AdManager.onAdRequest(msg.data)
                        }
                    }
                }
            }
        }
    }

    /**
     * The WeakReference keeps the handler and Messenger from holding the service alive.
     */
    private val messenger: Messenger = Messenger(IncomingHandler(WeakReference(this)))

    override fun onBind(intent: Intent): IBinder? {
        return messenger.binder
    }

}
