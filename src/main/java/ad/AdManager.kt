/*
 * Coordinates ad display for client packages: requests arrive as Bundles through onAdRequest and
 * either open a dialog activity or are queued by package name. The head of the queue is loaded
 * through a handler chosen by protocol type and shown inside AdActivity. The queue and the
 * per-package AdRecord map are shared state, and scheduleClose posts a message that pops the head
 * and moves on to the next entry. A main-looper timer counts three-minute ticks that become the
 * session value of each record. The ad SDK is initialized once, and callers that arrive during
 * initialization wait in a queue until it succeeds.
 */
package ad

import adtask.TypeCHandler
import adtask.TypeEHandler
import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Message
import android.os.RemoteException
import com.blankj.utilcode.util.LogUtils
import com.bykv.vk.openvk.TTVfConfig
import com.bykv.vk.openvk.TTVfNative
import com.bykv.vk.openvk.TTVfSdk
import com.selvavia.gamespace.ad.activity.AdActivity
import com.selvavia.gamespace.ad.activity.AdDialogActivity
import service.ServiceManager
import core.SwitchManager
import app.ui.util.ToastUtils
import java.lang.ref.WeakReference
import java.util.ArrayDeque
import java.util.Queue

@SuppressLint("StaticFieldLeak")
object AdManager {

    /**
     * Set on every initSdk call; startAdActivity and startAdDialogActivity throw
     * UninitializedPropertyAccessException if it is still unset.
     */
    private lateinit var mContext: Context
    private lateinit var ttAdNative: TTVfNative
    /**
     * sdkInitializing stops a second SDK init from starting while one is in flight; sdkInitialized
     * stays true once success has run.
     */
    private var sdkInitialized = false
    private var sdkInitializing = false
    /**
     * Blocks waiting for the SDK, run in arrival order on success and dropped without being called
     * on failure.
     */
    private val pendingInitCallbacks: Queue<(TTVfNative) -> Unit> = ArrayDeque()

    /**
     * Runs block at once when the SDK is ready, otherwise defers it through initSdk, which also
     * records the context.
     */
    fun requestAdNative(context: Context, block: (TTVfNative) -> Unit) {
        if (sdkInitialized) {
            block(ttAdNative)
            return
        }
        initSdk(context, block)
    }
    /**
     * Keyed by client package name; sendToRemote removes an entry when a send to it fails.
     */
    val remoteClients = hashMapOf<String, RemoteClient>()
    /**
     * Returns an empty string for a package with no registered client.
     */
    fun getAdSdkVersion(pkgName: String): String {
        return remoteClients[pkgName]?.adSdkVersion ?: ""
    }
    val rejectTracker = AdRejectTracker()

    /**
     * A package holds at most one queue slot. A repeat request for the package now showing with
     * the same session only updates its protocol and clears needsLoad on both records, so
     * showNextAd relaunches the old task instead of loading a new ad.
     */
    fun enqueueAd(data: Bundle) {
        // The session is the current tick count, so two requests from one package within the same
        // three-minute tick, e.g. both at tick 4, compare as the same session.
        val entity = buildAdEntity(data, elapsedTicks)
        entity.needsLoad = true
        LogUtils.i("新广告adProtocal=" + entity.protocol)
        if (processQueue.isEmpty()) {
            // The timer starts only when the queue goes from empty to non-empty, so ticks count
            // only while ads are pending.
            timerHandler.apply { sendMessageDelayed(obtainMessage(MSG_TIMER), TIMER_INTERVAL_MS) }
            processQueue.offer(entity.packageName)
            processAdEntity[entity.packageName] = entity
        } else if (processQueue.contains(entity.packageName)) {
            val current = peekCurrentAdEntity()
            if (current.packageName == entity.packageName && current.session == entity.session) {
                entity.needsLoad = false
                current.needsLoad = false
                current.protocol = entity.protocol
            } else {
                // Same package in another session, or not at the head: the record is replaced
                // while the queue position is kept, so the new request loads when it reaches the
                // head.
                processAdEntity[entity.packageName] = entity
            }
        } else {
            processQueue.offer(entity.packageName)
            processAdEntity[entity.packageName] = entity
        }
        // Acts on the head of the queue, which may be a different package than the one just added.
        showNextAd()
    }

    /**
     * Requests flagged show_dialog skip the queue and hand the whole bundle to AdDialogActivity.
     */
    fun onAdRequest(data: Bundle) {
        val isShowDialog = data.getBoolean("show_dialog")
        if (isShowDialog) {
            startAdDialogActivity(data)
        } else {
            enqueueAd(data)
        }
    }

    /**
     * Callers arriving before init finishes queue their block; only the first starts SDK init and
     * the rest wait for the same result.
     */
    @JvmOverloads
    fun initSdk(context: Context, block: (TTVfNative) -> Unit = {}) {
        mContext = context
        if (!sdkInitialized) {
            pendingInitCallbacks.offer(block)
            if (sdkInitializing) return
            sdkInitializing = true
            LogUtils.i("穿山甲SDK开始初始化")
            val config: TTVfConfig =
                TTVfConfig.Builder().appId(APP_ID).appName(APP_NAME).useTextureView(true)
                    .allowShowNotify(true)
                    .directDownloadNetworkType(4, 3, 5, 6)  //允许直接下载的网络状态集合
                    .supportMultiProcess(false)
                    .needClearTaskReset() //允许需要清除重置
                    .asyncInit(true)
                    .debug(false).build()
            TTVfSdk.init(context, config, object : TTVfSdk.InitCallback {
                override fun fail(code: Int, msg: String?) {
                    // Clearing the flag lets a later initSdk call retry; the queued blocks are
                    // discarded.
                    sdkInitializing = false
                    pendingInitCallbacks.clear()
                    LogUtils.i("穿山甲初始化失败，fail: code = $code msg = $msg")
                }

                override fun success() {
                    LogUtils.i("穿山甲初始化成功")
                    // Flag and native are both set before the queue is drained, so a block that
                    // calls requestAdNative again runs at once instead of being queued.
                    sdkInitialized = true
                    ttAdNative = TTVfSdk.getVfManager().createVfNative(context)
                    while (pendingInitCallbacks.isNotEmpty()) {
                        val item = pendingInitCallbacks.poll() ?: continue
                        item(ttAdNative)
                    }
                }
            })
        } else {
            block(ttAdNative)
        }
    }

    /**
     * Held weakly so the manager does not keep a finished activity alive; MSG_CLOSE uses it to
     * finish the shown activity.
     */
    private var activityRef: WeakReference<Activity>? = null
    /**
     * The shown activity displays the head record's loaded nativeAd, or finishes at once when none
     * is loaded; with an empty queue it also stops the tick timer.
     */
    fun onActivityShown(activity: Activity) {
        activityRef = WeakReference(activity)
        if (processQueue.isNotEmpty()) {
            val adEntity = peekCurrentAdEntity()
            val customObject = adEntity.nativeAd
            if (customObject != null) {
                customObject.show(activity)
            } else
                activity.finish()
        } else {
            timerHandler.removeMessages(MSG_TIMER)
            activity.finish()
        }
    }

    /**
     * Builds a record only to call refuseAd on it and never queues it; protocols of type E or D
     * also get a toast.
     */
    fun onNoAdAvailable(data: Bundle) {
        val adEntity = buildAdEntity(data, elapsedTicks)
        adEntity.refuseAd()
        if (isTypeE(adEntity.protocol) || isTypeD(adEntity.protocol)) {
            ToastUtils.showToast("没有请求到广告资源，请稍后再试~")
        }
    }

    /**
     * An empty queue still launches AdActivity in a cleared task, which onActivityShown then
     * finishes. A head needing a load gets a handler picked by protocol type, whose showAction
     * launches AdActivity; protocols that are neither E nor C get no handler and nothing is
     * launched. A head whose load was skipped relaunches AdActivity without clearing its task.
     */
    fun showNextAd() {
        if (processQueue.isEmpty()) {
            startAdActivity(true)
            return
        }
        val current = peekCurrentAdEntity()
        if (current.needsLoad) {
            when {
                isTypeE(current.protocol) -> TypeEHandler(current)
                isTypeC(current.protocol) -> TypeCHandler(current)
                else -> null
            }?.apply { showAction = { startAdActivity(true) } }
        } else {
            LogUtils.i("拉起旧广告任务")
            startAdActivity(false)
        }
    }

    /**
     * Sends nothing when the package has no registered client, e.g. after a failed send removed it.
     */
    fun sendToRemote(pkgName: String, what: Int, bundle: Bundle? = null) {
        try {
            // 从 Service侧向游戏侧传递数据
            val msg = Message.obtain(null, what)
            if (bundle != null) {
                msg.data = bundle
            }
            val messenger = remoteClients[pkgName]?.messenger
            messenger?.send(msg)
        } catch (e: RemoteException) {
            // The client is dead.  Remove it from the list.
            remoteClients.remove(pkgName)
        }
    }

    private val timerHandler = object : Handler(Looper.getMainLooper()) {
        override fun handleMessage(msg: Message) {
            when (msg.what) {
                MSG_TIMER -> {
                    // Reschedules itself, so one MSG_TIMER keeps ticking every TIMER_INTERVAL_MS
                    // until removeMessages stops it.
                    tickCount++
                    sendMessageDelayed(obtainMessage(MSG_TIMER), TIMER_INTERVAL_MS)
                }

                MSG_CLOSE -> {
                    // Closing the last queued package stops the timer, applies that package's
                    // switch value through ServiceManager and finishes the shown activity; errors
                    // in the switch step are ignored so the close still completes.
                    if (processQueue.size == 1) {
                        removeMessages(MSG_TIMER)
                        val entity = peekCurrentAdEntity()
                        try {
                            val switch = SwitchManager.instance().getSwitch(entity.packageName, 0)
                            ServiceManager.instance().setSwitch(switch, 0)
                        } catch (e: Exception){
                            // ignored
                        }
                        activityRef?.get()?.finish()
                    }
                    // Pops the head in every case and moves on; with an empty queue showNextAd
                    // relaunches AdActivity, which onActivityShown then finishes.
                    processQueue.poll()
                    showNextAd()
                }
            }
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start work from a non-activity context; newTask adds
     * CLEAR_TASK so an existing AdActivity task is replaced rather than brought forward.
     */
    fun startAdActivity(newTask: Boolean) {
        val intent = Intent(mContext, AdActivity::class.java)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        if (newTask) {
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK)
        }
        mContext.startActivity(intent)
    }

    private fun startAdDialogActivity(bundle: Bundle) {
        val dialogIntent = Intent(mContext, AdDialogActivity::class.java)
        dialogIntent.flags = Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK
        dialogIntent.putExtra("AdData", bundle)
        mContext.startActivity(dialogIntent)
    }

    /**
     * Package names in arrival order, with the head being the ad in progress; enqueueAd offers
     * only names not already present, so each package appears once.
     */
    private val processQueue: Queue<String> = ArrayDeque<String>()

    private val processAdEntity = hashMapOf<String, AdRecord>()

    /**
     * Requires a non-empty queue and a record for the head package; otherwise a !! throws.
     */
    private fun peekCurrentAdEntity(): AdRecord {
        val currentPackage = processQueue.peek()!!
        return processAdEntity[currentPackage]!!
    }

    /**
     * Posts instead of handling directly, so the close runs on the main looper after messages
     * already queued there.
     */
    fun scheduleClose() {
        timerHandler.sendMessage(timerHandler.obtainMessage(MSG_CLOSE))
    }

    /**
     * Counts completed timer intervals; read through elapsedTicks as the session of new records.
     */
    private var tickCount = 0L
    val elapsedTicks get() = tickCount

    const val APP_ID = "YOUR_APP_ID"
    const val APP_NAME = "ExampleApp"
    /**
     * getSlotId picks one of these by protocol type, F variant and client orientation.
     */
    const val SLOT_ID_TYPE_E = "949575229"
    const val SLOT_ID_TYPE_E_PORTRAIT = "949573970"
    const val SLOT_ID_TYPE_C = "949618545"
    const val SLOT_ID_TYPE_C_PORTRAIT = "949618516"
    const val SLOT_ID_TYPE_E_VARIANT = "950256249"
    const val SLOT_ID_TYPE_E_VARIANT_PORTRAIT = "950256247"
    const val SLOT_ID_TYPE_C_VARIANT = "950255214"
    const val SLOT_ID_TYPE_C_VARIANT_PORTRAIT = "950255181"
    /**
     * Message codes for timerHandler; TIMER_INTERVAL_MS is three minutes.
     */
    const val MSG_TIMER = 1
    const val MSG_CLOSE = 2
    const val TIMER_INTERVAL_MS = 180000L
}
