/*
 * Drives the ad service under Robolectric through a Messenger, the way a client app would. Message
 * 1 registers a package with a reply Messenger, and message 2 requests an ad. Every reply arrives
 * on the main looper and is kept in got with a copy of its bundle. idle() runs the looper after
 * each send so that replies are in place before a test asserts. Activities the service starts are
 * taken from the shadow application and built by hand, so each test plays the user's part in the
 * ad and dialog screens.
 */
package adtest

import ad.AdManager
import android.content.Intent
import android.os.Bundle
import android.os.DeadObjectException
import android.os.Handler
import android.os.IMessenger
import android.os.Looper
import android.os.Message
import android.os.Messenger
import android.os.Process
import android.view.View
import android.widget.TextView
import com.garbezo.share.R
import com.selvavia.gamespace.ad.activity.AdActivity
import com.selvavia.gamespace.ad.activity.AdDialogActivity
import com.selvavia.gamespace.ad.activity.LauncherAdServiceActivity
import com.selvavia.gamespace.ad.service.AdService
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowToast
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AdServiceTest {
    private val app get() = RuntimeEnvironment.getApplication()
    private val got = mutableListOf<Pair<Int, Bundle>>()
    private val client = Messenger(object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            // The bundle is copied so the stored one doesn't share the Message's data, since the
            // looper reuses Message objects after dispatch.
            got += msg.what to Bundle(msg.data)
        }
    })
    private lateinit var adService: AdService // held, as the system holds a bound service
    private lateinit var service: Messenger

    /**
     * idle runs only the tasks already due on the main looper, not delayed ones; the dialog test
     * uses idleFor to move the clock.
     */
    private fun idle() = shadowOf(Looper.getMainLooper()).idle()
    private fun whats() = got.map { it.first }

    @Before
    fun setUp() {
        AdManager.initSdk(app)
        idle()
        // AdManager is reached through its type rather than per test, so without this reset,
        // request counts from earlier tests would carry over into the next one.
        AdManager.rejectTracker.reset()
        adService = Robolectric.buildService(AdService::class.java).create().get()
        // The binder from onBind is wrapped in a Messenger, so sends are queued on the service's
        // handler and need idle() before they are handled.
        service = Messenger(adService.onBind(Intent()))
    }

    /**
     * replyTo is the Messenger the service answers on, so passing a different one lets a test act
     * as a client whose process has died.
     */
    private fun register(pkg: String, replyTo: Messenger = client) {
        service.send(Message.obtain(null, 1).apply {
            data = Bundle().apply {
                putString("client_pkg_name", pkg)
                putString("client_ad_sdk_version", "1.2.0")
            }
            this.replyTo = replyTo
        })
        idle()
    }

    /**
     * With show_dialog set, the service starts the dialog screen instead of the ad. The title and
     * reason sent here are read back from that dialog.
     */
    private fun request(pkg: String, protocol: String, dialog: Boolean = false) {
        service.send(Message.obtain(null, 2).apply {
            data = Bundle().apply {
                putString("ad_protocal", protocol)
                putString("clientPkg", pkg)
                putInt("clientOrient", 1)
                putInt("clientPid", 42)
                putBoolean("show_dialog", dialog)
                putString("dialog_title", "看视频领奖励")
                putString("dialog_reason_confirm", "看完视频即可领取")
            }
        })
        idle()
    }

    /**
     * Asserts that the next started activity is the ad screen, builds it from that intent and
     * presses the view tagged close. It then idles so the closing callbacks reach the client.
     */
    private fun closeShownAd(): AdActivity {
        val intent = shadowOf(app).nextStartedActivity
        assertEquals(AdActivity::class.java.name, intent.component!!.className)
        val activity = Robolectric.buildActivity(AdActivity::class.java, intent).setup().get()
        activity.window.decorView.findViewWithTag<View>("close")!!.performClick()
        idle()
        return activity
    }

    @Test
    fun registeredClientGetsRewardVideoAndOneReward() {
        register("com.game.e")
        // Registration alone brings replies 4 and 100, before any ad is requested.
        assertEquals(listOf(4, 100), whats())
        request("com.game.e", "f0000000")
        val activity = closeShownAd()
        assertTrue(activity.isFinishing)
        // shown, complete, reward (once), closed
        assertEquals(listOf(4, 100, 6, 9, 10, 7), whats())
        // got[4] is the fifth reply, message 10; its bundle carries back the protocol that was
        // requested.
        assertEquals("f0000000", got[4].second.getString("adprotocal"))
    }

    @Test
    fun clientThatDiesIsDroppedAndTheAdStillEnds() {
        var dead = false
        // A raw IMessenger stub acts as the remote client. Once dead is set, its send throws
        // DeadObjectException, as a binder to an ended process does.
        register("com.game.h", Messenger(object : IMessenger.Stub() {
            override fun send(msg: Message) { if (dead) throw DeadObjectException() }
        }))
        // dead is set only after registering, so the registration replies go through and only the
        // ad callbacks fail.
        dead = true
        request("com.game.h", "f0000000")
        // the first callback drops the client; the later ones have nobody to tell
        assertTrue(closeShownAd().isFinishing)
        // A single failed send is enough for the package to be removed from remoteClients.
        assertFalse(AdManager.remoteClients.containsKey("com.game.h"))
    }

    @Test
    fun dialogCountsDownThenConfirmQueuesAndDismissTellsClient() {
        register("com.game.d")
        request("com.game.d", "21000000", dialog = true)
        val intent = shadowOf(app).nextStartedActivity
        val dialog = Robolectric.buildActivity(AdDialogActivity::class.java, intent).setup().get()
        assertEquals("看视频领奖励", dialog.findViewById<TextView>(R.id.title_view)!!.text.toString())
        assertEquals("看完视频即可领取", dialog.findViewById<TextView>(R.id.reason_view)!!.text.toString())
        // The countdown starts at two seconds, and the dismiss button stays disabled until it
        // ends. idleFor moves the main looper's clock forward by exactly that much.
        assertEquals(" (2S)", dialog.findViewById<TextView>(R.id.countdown_view)!!.text.toString())
        val dismiss = dialog.findViewById<View>(R.id.dismiss_button)!!
        assertFalse(dismiss.isEnabled)
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
        assertTrue(dismiss.isEnabled)
        dismiss.performClick()
        idle()
        assertTrue(dialog.isFinishing)
        // Pressing dismiss sends message 3 to the client.
        assertEquals(3, whats().last())

        // A second dialog is built from the same intent to test the confirm path. Confirm finishes
        // it, and the ad that follows is closed through closeShownAd.
        val second = Robolectric.buildActivity(AdDialogActivity::class.java, intent).setup().get()
        second.findViewById<View>(R.id.confirm_button)!!.performClick()
        idle()
        assertTrue(second.isFinishing)
        closeShownAd()
        // type D is a rewarded interstitial: reward on completion, then complete and closed
        assertEquals(listOf(3, 6, 10, 9, 7), whats().takeLast(5))
    }

    @Test
    fun tooFrequentRequestsAreRefusedWithToastForTypeEAndD() {
        register("com.game.f")
        AdManager.rejectTracker.recordRequest()
        // Two recorded requests fill the one-minute window, so the next real request is refused
        // with message 11 and a toast.
        AdManager.rejectTracker.recordRequest()
        request("com.game.f", "f0000000")
        assertEquals(11, whats().last())
        assertEquals("没有请求到广告资源，请稍后再试~", ShadowToast.getTextOfLatestToast())
        val toasts = ShadowToast.shownToastCount()
        request("com.game.f", "20000000")
        assertEquals(listOf(11, 11), whats().takeLast(2))
        // The second refused request, on another protocol, shows no new toast, and no activity is
        // started for either request.
        assertEquals(toasts, ShadowToast.shownToastCount())
        assertNull(shadowOf(app).nextStartedActivity)
    }

    @Test
    fun launcherBroadcastsConnectableToClientPid() {
        // Created with a clientPid extra, the launcher activity broadcasts the connectable action.
        // The broadcast is addressed to that pid and carries its own pid as the sender, and the
        // activity finishes at once.
        val intent = Intent(app, LauncherAdServiceActivity::class.java).putExtra("clientPid", 4321)
        val activity = Robolectric.buildActivity(LauncherAdServiceActivity::class.java, intent).create().get()
        val sent = shadowOf(app).broadcastIntents.last()
        assertEquals("com.selvavia.gamespace.service.connectable", sent.action)
        assertEquals(4321, sent.getIntExtra("toPid", 0))
        assertEquals(Process.myPid(), sent.getIntExtra("sendPid", 0))
        assertTrue(activity.isFinishing)
    }
}
