/*
 * Shows or hides real-name certification windows over the game each time a non-dialog activity
 * resumes, as an activity lifecycle callback. Each resume resets all cached state, builds a new
 * repository and starts a certification check for the game from GameWindowHelper. The check's
 * callback stores its result and calls reactVAGameStatus again with logging on. reactVAGameStatus
 * then shows the unverified window, shows the minor window after fetching the ID card, or hides
 * both.
 */
package com.selvavia.gamespace.shell.core.common.utils

import activities.isAppDialogActivity
import android.app.Activity
import android.app.Application
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.view.ViewGroup
import android.view.ViewGroup.LayoutParams.MATCH_PARENT
import android.widget.FrameLayout
import certification.CertificationChecker
import com.gallavex.log.utlis.LogUtils
import com.selvavia.gamespace.App
import com.selvavia.shell.data.PersonCertification
import com.selvavia.shell.data.QueryDataWrapper
import com.selvavia.shell.data.QuerySDGHelper
import com.network.data.GameCheckCertResult
import com.welmerel.certification.PersonalCertificationRepository
import io.reactivex.disposables.CompositeDisposable
import core.SwitchManager
import app.ui.util.KvStore
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

object PersonCertWindowHelper: Application.ActivityLifecycleCallbacks {

    /**
     * Holds ID-card query subscriptions; clear() disposes them on stop and on each reset, so a
     * late reply cannot show the minor window on a stopped activity.
     */
    private val bag = CompositeDisposable()
    private var mPersonalCertificationRepository: PersonalCertificationRepository? = null
    /**
     * Last result from CertificationChecker; null from each reset until the callback arrives.
     */
    private var vaGameCertResult: GameCheckCertResult? = null
    /**
     * Public flag read only in the minor path: when true, the cached card is shown in the
     * unverified window instead of querying again; reset to false on each resume.
     */
    var isShowTeenModifyLayout = false
    private var mDataIDCard: PersonCertification.IdCard? = null

    /**
     * 检查游戏实名状态
     */
    private fun checkVAGameIsCert(activity: Activity) {
        // If no repository exists or the game has no entity, no check starts, so the result stays
        // null and no launch log is written.
        val launchGameInfo = GameWindowHelper.getGameInfo(activity)
        val gameEntity = launchGameInfo?.entity
        val personalCertificationRepository = mPersonalCertificationRepository ?: return
        if (gameEntity != null) {
            val business = CertificationChecker(personalCertificationRepository)
            val deviceId = QueryDataWrapper.queryGid(activity)
            val channel = QueryDataWrapper.queryChannel(activity)
            val version = QueryDataWrapper.queryAppVersion(activity)
            val authToken = SwitchManager.getInstance().getToken()

            val targetGameId = gameEntity.id
            // The callback stores the result and re-runs reactVAGameStatus with reportLogInBlock
            // true; only this path writes the verification logs.
            business.checkCertification(targetGameId, deviceId, authToken, version, channel) { result ->
                vaGameCertResult = result
                reactVAGameStatus(activity, true)
            }
        }
    }

    /**
     * onActivityResumed calls this first, so no result or card from an earlier activity carries
     * over.
     */
    fun initWithLaunchGame() {
        mPersonalCertificationRepository = null
        vaGameCertResult = null
        isShowTeenModifyLayout = false
        mDataIDCard = null
        bag.clear()
    }

    override fun onActivityResumed(activity: Activity) {
        // Dialog-style activities are skipped, so they neither reset state nor change the windows
        // beneath them.
        if (activity.isAppDialogActivity()) return
        initWithLaunchGame()
        // initWithLaunchGame has just set the repository to null, so this branch runs on every
        // handled resume and each one starts a new check.
        if (mPersonalCertificationRepository == null) {
            mPersonalCertificationRepository = PersonalCertificationRepository(App.instance)
            checkVAGameIsCert(activity)
        }

        // Unless the check calls back synchronously, the result is still null here, so this call
        // hides both windows and logs nothing.
        reactVAGameStatus(activity)
    }
    private fun reactVAGameStatus(activity: Activity, reportLogInBlock: Boolean = false) {
        val launchGameInfo = GameWindowHelper.getGameInfo(activity)
        val gameEntity = launchGameInfo?.entity

        val certResult = vaGameCertResult
        // Example: FailedUnCert places the touch mask, hides both tagged windows and shows the
        // unverified window; with logging on it writes the launch trigger with the unverified
        // label and the pop-up event.
        if (certResult == GameCheckCertResult.FailedUnCert) {
            addTouchMaskIfNeeded(activity)
            VAFloatingViewCertAlertHelper.hide(activity, "PersonalCertification_teen")
            VAFloatingViewCertAlertHelper.hide(activity, "PersonalCertification")
            VAFloatingViewCertAlertHelper.showPersonalNoCertWindow(activity)
            if (reportLogInBlock) {
                if (gameEntity != null) {
                    QuerySDGHelper.reflashActiveGame(activity, gameEntity.packageName)
                    // The run type is looked up by package name after reflashActiveGame, and is an
                    // empty string when the map has no entry.
                    val type = QuerySDGHelper.actRunTypeMap[gameEntity.packageName] ?: ""
                    LogUtils.logVerificationGameLaunchTrigger(
                        activity,
                        gameEntity.id,
                        gameEntity.displayName,
                        gameEntity.gameType,
                        gameEntity.gameRunType,
                        type,
                        "未实名"
                    )
                    LogUtils.logVerificationPopShow(
                        activity,
                        gameEntity.id,
                        gameEntity.displayName,
                        gameEntity.gameType,
                        type,
                        gameEntity.gameRunType
                    )
                }
            }
        } else if(certResult == GameCheckCertResult.FailedTeenager){
            addTouchMaskIfNeeded(activity)
            VAFloatingViewCertAlertHelper.hide(activity, "PersonalCertification_teen")
            VAFloatingViewCertAlertHelper.hide(activity, "PersonalCertification")
            if(!isShowTeenModifyLayout){
                // Runs on the IO scheduler and delivers on the main thread, where the card is
                // cached and the minor window shown; errors are dropped, so no window appears.
                mPersonalCertificationRepository?.getCertification(
                    QueryDataWrapper.queryGid(activity),
                    SwitchManager.getInstance().getToken()?:"",
                    QueryDataWrapper.queryAppVersion(activity),
                    QueryDataWrapper.queryChannel(activity),
                )?.subscribeOn(Schedulers.io())
                    ?.observeOn(AndroidSchedulers.mainThread())
                    ?.subscribe ({idCard->
                        mDataIDCard = idCard
                        VAFloatingViewCertAlertHelper.showPersonalTeenWindow(activity, idCard)
                    },{ _ ->
                        // 查询失败时不做处理
                    })?.let { bag.add(it) }
            } else {
                VAFloatingViewCertAlertHelper.hide(activity, "PersonalCertification_teen")
                // mDataIDCard is null here if no query has succeeded since the last reset.
                VAFloatingViewCertAlertHelper.showPersonalNoCertWindow(activity, true, mDataIDCard)
            }
            if (reportLogInBlock) {
                if (gameEntity != null) {
                    QuerySDGHelper.reflashActiveGame(activity, gameEntity.packageName)
                    val type = QuerySDGHelper.actRunTypeMap[gameEntity.packageName] ?: ""
                    LogUtils.logVerificationGameLaunchTrigger(
                        activity,
                        gameEntity.id,
                        gameEntity.displayName,
                        gameEntity.gameType,
                        gameEntity.gameRunType,
                        type,
                        "未成年"
                    )
                    LogUtils.logVerificationPopMinorShow(
                        activity,
                        gameEntity.id,
                        gameEntity.displayName,
                        gameEntity.gameType,
                        "",
                        gameEntity.gameRunType,
                        type
                    )
                }
            }
        } else {
            // Any other result, including null before the check replies, hides both windows.
            VAFloatingViewCertAlertHelper.hide(activity, "PersonalCertification")
            VAFloatingViewCertAlertHelper.hide(activity, "PersonalCertification_teen")
            // When the key is missing or the read yields null, the unverified label is logged as
            // the status.
            val status = KvStore.getStringOr(
                "sp_personal_certification_type",
                "未实名"
            )?: "未实名"

            if (reportLogInBlock) {
                if (gameEntity != null) {
                    QuerySDGHelper.reflashActiveGame(activity, gameEntity.packageName)
                    val type = QuerySDGHelper.actRunTypeMap[gameEntity.packageName] ?: ""
                    LogUtils.logVerificationGameLaunchTrigger(
                        activity,
                        gameEntity.id,
                        gameEntity.displayName,
                        gameEntity.gameType,
                        gameEntity.gameRunType,
                        type,
                        status
                    )
                }
            }
        }
    }

    /**
     * The next resume decides again whether to show the windows.
     */
    override fun onActivityPaused(activity: Activity) {
        VAFloatingViewCertAlertHelper.hide(activity, "PersonalCertification_teen")
        VAFloatingViewCertAlertHelper.hide(activity, "PersonalCertification")
    }

    override fun onActivityCreated(activity: Activity, savedInstanceState: Bundle?) {

    }


    override fun onActivityStarted(activity: Activity) {

    }

    override fun onActivityStopped(activity: Activity) {
        bag.clear()
    }

    override fun onActivitySaveInstanceState(activity: Activity, outState: Bundle) {

    }

    override fun onActivityDestroyed(activity: Activity) {

    }

    /**
     * android.R.id.message marks the mask: if any view under the decor view already has that id,
     * nothing is added, so repeated calls add at most one per activity.
     */
    private fun addTouchMaskIfNeeded(activity: Activity) {
        if (activity.window.decorView.findViewById<View>(android.R.id.message) == null) {
            val content = activity.window.decorView.findViewById<FrameLayout>(android.R.id.content)!!
            val touchMask = FrameLayout(content.context)
            touchMask.setBackgroundColor(Color.TRANSPARENT)
            touchMask.id = android.R.id.message
            // Index -1 appends the mask as the last child of the content frame, filling it;
            // ProtectDialogHelper later tints this view.
            content.addView(touchMask, -1, ViewGroup.LayoutParams(MATCH_PARENT, MATCH_PARENT))
        }
    }

}
