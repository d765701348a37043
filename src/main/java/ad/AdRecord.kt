/*
 * Tracks one ad display for a package. At construction it derives a type label and a slot key from
 * the protocol. Afterwards it reacts to full-screen reward callbacks by sending numeric codes
 * through AdManager.sendToRemote and logging events. The successReported, rewardSent and clicked
 * flags let the report methods and the click handler each act only once per record. These flags
 * are shared across the complete, skip and reward-arrived paths.
 */
package ad

import android.os.Bundle
import com.gallavex.log.utlis.LogUtils
import com.selvavia.gamespace.App
import com.selvavia.shell.data.QuerySDGHelper
import adconfig.Config
import tracking.AdLogParams

class AdRecord(
    adProtocal: String,
    orient: Int,
    pid: Int,
    pkgName: String,
    showDialog: Boolean,
    title: String,
    reason: String,
    adSession: Long
) : FullScreenRewardListener {
    /**
     * Set once in init and passed as the ad-type argument of every logAd call.
     */
    val type: String
    /**
     * 广告协议，可以用来看广告类型
     */
    var protocol: String = adProtocal

    var parent: AdRecord? = null

    val orientation: Int = orient
    val pid: Int = pid
    val packageName: String = pkgName
    val showDialog: Boolean = showDialog
    val title: String = title
    val reason: String = reason
    val session: Long = adSession

    var nativeAd: Config? = null

    /**
     * 广告位id，用来上报数据
     */
    val key: String

    /**
     * 上报时是否汇报了成功
     */
    var successReported = false

    /**
     * 上报时是否汇报了播放完成
     */
    var rewardSent = false

    var needsLoad = false

    var clicked = false

    init {
        // isTypeE is checked first, so a protocol matching both checks is labelled Reward, and one
        // matching neither gets an empty label.
        type = when {
            isTypeE(adProtocal) -> {
                "Reward"
            }

            isTypeC(protocol) -> {
                "Inter"
            }

            else -> {
                ""
            }
        }
        // Computed only at construction, so later assignments to the mutable protocol do not
        // change the key.
        key = getSlotId(protocol, orientation)
    }

    /**
     * Acts only when isTypeC matches. The success log goes out once, and code 10 with the protocol
     * is sent only when isTypeD also matches and rewardSent is still false. It shares both flags
     * with reportRewardAd, so whichever method runs first claims them.
     */
    fun reportVideoReward() {
        if (isTypeC(protocol)) {
            if (!successReported) {
                successReported = true
                logEvent("csj_ad_success")
            }
            if (isTypeD(protocol) && !rewardSent) {
                rewardSent = true
                AdManager.sendToRemote(
                    packageName, 10,
                    Bundle().apply {
                        putString("adprotocal", protocol)
                    })
            }
        }
    }

    /**
     * Same once-only reporting as reportVideoReward, but for protocols matching isTypeE, and code
     * 10 needs no further check.
     */
    fun reportRewardAd() {
        if (isTypeE(protocol)) {
            if (!successReported) {
                successReported = true
                logEvent("csj_ad_success")
            }
            if (!rewardSent) {
                rewardSent = true
                AdManager.sendToRemote(
                    packageName, 10,
                    Bundle().apply {
                        putString("adprotocal", protocol)
                    })
            }
        }
    }

    /**
     * Also reached from closeAd, so both close paths schedule the close and then send code 7.
     */
    override fun onClose() {
        AdManager.scheduleClose()
        AdManager.sendToRemote(packageName, 7)
    }

    /**
     * Unverified rewards are ignored; rewardType and extras are not read.
     */
    override fun onRewardArrived(verified: Boolean, rewardType: Int, extras: Bundle?) {
        if (verified) {
            reportRewardAd()
        }
    }

    override fun onShow() {
        AdManager.sendToRemote(packageName, 6)
        logEvent("csj_ad_start")
    }

    /**
     * Only the first click on this record is logged.
     */
    override fun onVideoBarClick() {
        if (!clicked) {
            clicked = true
            logEvent("ad_click")
        }
    }

    /**
     * Reward reporting runs before code 9 is sent, whereas onSkippedVideo sends code 8 first and
     * reports afterwards.
     */
    override fun onVideoComplete() {
        reportVideoReward()
        AdManager.sendToRemote(packageName, 9)
    }

    override fun onVideoError() {
        AdManager.sendToRemote(packageName, 5)
        logEvent("csj_ad_fail")
    }

    /**
     * A no-op; rewards are reported through onRewardArrived instead.
     */
    override fun onRdVerify(verified: Boolean, amount: Int, name: String?, code: Int, message: String?) {}

    override fun onSkippedVideo() {
        AdManager.sendToRemote(packageName, 8)
        reportVideoReward()
    }

    /**
     * When the package has no entry in QuerySDGHelper.entityMap, the event is dropped without any
     * log.
     */
    fun logEvent(event: String) {
        val entity = QuerySDGHelper.entityMap[packageName]
        if (entity != null) {
            LogUtils.logAd(
                event,
                App.instance,
                entity.id,
                entity.displayName,
                entity.gameType,
                type,
                AdLogParams.current(),
                AdManager.getAdSdkVersion(packageName),
                key
            )
        }
    }

    /**
     * Sends code 10 with the protocol without consulting rewardSent, then runs onClose.
     */
    fun closeAd() {
        AdManager.sendToRemote(packageName, 10, Bundle().apply { putString("adprotocal", protocol) })
        onClose()
    }

    /**
     * Logs the refusal and sends code 11 carrying the protocol; no flags change.
     */
    fun refuseAd() {
        logEvent("refuse_user_ad")
        AdManager.sendToRemote(packageName, 11, Bundle().apply {
            putString("adprotocal", protocol)
        })
    }
}
