/*
 * Shows two floating dialogs over a game activity for real-name identity certification: one
 * collects a name and an 18-character ID, or displays a stored card that can be viewed and
 * revised, and the other is shown for a card marked as a minor, offering to leave the game or open
 * the card. Each window is built from a view binding and handed to FloatWindow under a fixed tag,
 * and hide must be given that same tag to dismiss it. Input validation writes its results into
 * shared private flags that the button handlers read right afterwards, so updateEditTextValue must
 * run before any flag is read. Submission calls the certification repository on an IO thread, logs
 * the outcome, and opens the minor window when the stored type and alert flag call for it.
 */
package com.selvavia.gamespace.shell.core.common.utils

import android.annotation.SuppressLint
import android.app.Activity
import android.content.Context
import android.content.res.Configuration
import android.graphics.Color
import android.text.TextWatcher
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.Toast

import app.model.StatScope
import app.model.SwipeMode
import app.remote.AppManagerService
import app.share.databinding.DialogDownloadGameTeenagerAlertBinding
import app.share.databinding.DialogPersonalCertificationBinding
import app.ui.util.KvStore
import utils.NetworkUtils

import certification.IdCardMaskTransformation
import certification.InputLengthWatcher

import com.gallavex.log.utlis.LogUtils
import com.selvavia.gamespace.App
import com.selvavia.shell.data.PersonCertification
import com.selvavia.shell.data.QueryDataWrapper
import com.selvavia.shell.data.QuerySDGHelper
import com.network.data.CreateOrUpdateCertResult
import com.welmerel.certification.PersonalCertificationRepository

import h5.dpToPx

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.schedulers.Schedulers

import floatwindow.FloatWindow

import io.reactivex.disposables.Disposable

import core.SwitchManager

object VAFloatingViewCertAlertHelper {

    /**
     * Suffixes appended after the ID when a stored card is prefilled, marking adult or minor;
     * maybeRemoveUnValidText strips exactly these strings before the length and character checks,
     * so the two must stay identical.
     */
    const val EDIT_TEXT_EXT_TEXT_ADULT: String = " (已成年)"
    const val EDIT_TEXT_EXT_TEXT_TEENAGE: String = " (未成年)"

    /**
     * Validation flags are shared by every dialog this object shows and are overwritten by each
     * updateEditTextValue call, so they only describe the most recent name and ID passed in.
     */
    private var mIsValidName: Boolean = false
    private var mIsValidId: Boolean = false
    private var mIsNameTooShort: Boolean = false
    /**
     * The empty flags start as true so that a check made before any input counts both fields as
     * empty.
     */
    private var mIsIdEmpty: Boolean = true
    private var mIsNameEmpty: Boolean = true
    private var mIsIdHasInValidChar: Boolean = false
    /**
     * Outcome of the latest submission, reset to null at each certificate click and set by the
     * repository callbacks.
     */
    private var mCreateOrUpdateCertResult: CreateOrUpdateCertResult? = null

    /**
     * Tags identify the two floating windows; the show methods and hide must use the same tag for
     * a window to be found and dismissed.
     */
    const val TAG_UN_CERT = "PersonalCertification"
    const val TAG_TEEN = "PersonalCertification_teen"
    /**
     * Dismisses the tagged window, then resets the activity's android.R.id.message view to a
     * transparent background, undoing the color that the window's create callback applied.
     */
    fun hide(activity: Activity, tag: String) {
        FloatWindow.dismiss(activity, tag)
        FloatWindow.dismiss(activity, tag)
        val messageView = activity.window.decorView.findViewById<View>(android.R.id.message)
        messageView?.setBackgroundColor(Color.TRANSPARENT)
    }

    /**
     * Builds the minor window from a card; isShowTeenModifyLayout is cleared here and set to true
     * only when the user chooses to open the certification dialog from this window.
     */
    fun showPersonalTeenWindow(activity: Activity, data: PersonCertification.IdCard) {
        PersonCertWindowHelper.isShowTeenModifyLayout = false

        val binding = DialogDownloadGameTeenagerAlertBinding.inflate(
            LayoutInflater.from(App.instance), null, false
        )
        // A card whose revise flag is true gets the "modify certification" label, otherwise "view
        // certification"; both labels run the same click handler below.
        if (data.revise) {
            binding.cancelButton.text = "修改认证"
        } else {
            binding.cancelButton.text = "查看认证"
        }
        // Leaving the game dismisses this window and returns to the shell first; the click and
        // quit logging runs only when game info exists for the activity.
        binding.okButton.setOnClickListener {
            hide(activity, TAG_TEEN)
            AppManagerService.backToShell()

            GameWindowHelper.getGameInfo(activity)?.entity?.let {
                QuerySDGHelper.reflashActiveGame(activity, it.packageName)
                LogUtils.logVerificationPopMinorClick(
                    activity,
                    it.id,
                    it.displayName,
                    it.gameType,
                    it.gameRunType,
                    QuerySDGHelper.actRunTypeMap[it.packageName] ?: "",
                    "退出游戏"
                )
                // Game info is looked up again to obtain the session that the quit log needs.
                GameWindowHelper.getGameInfo(activity)?.let { gameInfo ->
                    val quitEntity = gameInfo.entity
                    LogUtils.logQuitGame(
                        activity,
                        gameInfo.session,
                        quitEntity.id,
                        "",
                        quitEntity.displayName,
                        quitEntity.gameType
                    )
                }

            }
        }

        // Reopens the certification dialog in modify mode with the same card, so the fields arrive
        // prefilled, masked and locked.
        binding.cancelButton.setOnClickListener {
            hide(activity, TAG_TEEN)
            PersonCertWindowHelper.isShowTeenModifyLayout = true
            showPersonalNoCertWindow(activity, true, data)
            GameWindowHelper.getGameInfo(activity)?.entity?.let {
                QuerySDGHelper.reflashActiveGame(activity, it.packageName)
                LogUtils.logVerificationPopMinorClick(
                    activity,
                    it.id,
                    it.displayName,
                    it.gameType,
                    it.gameRunType,
                    QuerySDGHelper.actRunTypeMap[it.packageName] ?: "",
                    "修改认证"
                )
            }

        }

        // Both windows are configured alike: scoped to the current activity, not draggable,
        // centered, with no animation.
        FloatWindow.with(activity)
            .setShowScope(StatScope.CURRENT_ACTIVITY)
            .setTag(TAG_TEEN)
            .setDragEnable(false)
            .setAnimator(null)
            .setSwipeMode(SwipeMode.RESULT_HORIZONTAL)
            .setGravity(Gravity.CENTER)
            .setLayout(binding.root)
            .registerCallback {
                // Once the window is created, the activity's message view gets a background color;
                // hide sets it back to transparent.
                createResult { _, _, _ ->
                    val messageView =
                        activity.window.decorView.findViewById<View>(android.R.id.message)
                    messageView?.setBackgroundColor(Color.parseColor("#66000000"))
                }
            }
            .show()
    }

    /**
     * With isModify true and a card, the fields are prefilled and locked; otherwise they start
     * empty and editable. CheckResult is suppressed because the returned Disposable is stored in
     * the disposable field rather than returned.
     */
    @SuppressLint("CheckResult")
    fun showPersonalNoCertWindow(
        activity: Activity,
        isModify: Boolean = false,
        card: PersonCertification.IdCard? = null
    ) {
        val binding = DialogPersonalCertificationBinding.inflate(
            LayoutInflater.from(App.instance), null, false
        )
        // The cancel text sits 5dp below its neighbor in landscape and 16dp in portrait; nothing
        // changes when its layout params carry no margins.
        val cancelLayoutParams = binding.cancelText.layoutParams
        if (cancelLayoutParams is ViewGroup.MarginLayoutParams) {
            if (activity.resources.configuration.orientation == Configuration.ORIENTATION_LANDSCAPE) {
                cancelLayoutParams.topMargin = 5f.dpToPx()
            } else {
                cancelLayoutParams.topMargin = 16f.dpToPx()
            }
        }

        // Runs on every change to either field and revalidates both. Example: name "张三" with 18
        // digits gives alpha 1.0; with 17 digits the button is dimmed to 0.6.
        InputLengthWatcher.bindInputFields(binding.etName, binding.etId) {
            val name = binding.etName.text.toString()
            val id = binding.etId.text.toString()
            updateEditTextValue(name, id)
            if (mIsValidId && mIsValidName) {
                enableStyle(true, binding.btnCertificate)
            } else {
                enableStyle(false, binding.btnCertificate)
            }

            // 已经实名认证的且不能修改的情况
            card?.let {
                // A stored card that may not be revised keeps the button dimmed whatever is typed.
                if (!it.revise) {
                    enableStyle(false, binding.btnCertificate)
                }
            }
        }

        binding.tipContainer.setOnClickListener {
            AppManagerService.openWebUrl()
        }

        if (isModify) {
            card?.let {
                val ageLabel: String = if (it.minor) {
                    EDIT_TEXT_EXT_TEXT_TEENAGE
                } else {
                    EDIT_TEXT_EXT_TEXT_ADULT
                }

                (binding.etId.tag as? TextWatcher)?.let { watcher ->
                    binding.etId.removeTextChangedListener(watcher)
                }
                binding.etName.setText(it.name)
                // Example of the shown text: the card ID followed by " (已成年)"; updateEditTextValue
                // strips the suffix before counting to 18.
                binding.etId.setText(it.id + ageLabel)
                if (it.revise) {
                    enableStyle(isEnable = true, binding.btnCertificate)
                } else {
                    enableStyle(isEnable = false, binding.btnCertificate)
                }
                // Masks and disables both fields, so the first modify click has to unlock them
                // before anything is submitted.
                switchToUnEditableLayout(binding)
            }
        } else {
            switchToEditableLayout(binding)
        }

        // The message shows the stored certification text, or stays empty when the query returns
        // null.
        val personalCertificationToast = QueryDataWrapper.queryPersonCertificationToast(activity)
            ?: ""
        binding.message.text = personalCertificationToast

        // Order of the click: log the click, stop with a toast when the card may not be revised,
        // unlock the fields on the first modify click, then validate, and only then submit.
        binding.btnCertificate.setOnClickListener {
            binding.etName.isCursorVisible = false
            binding.etId.isCursorVisible = false
            val entity = GameWindowHelper.getGameInfo(activity)?.entity
            entity?.let {
                QuerySDGHelper.reflashActiveGame(activity, it.packageName)
                LogUtils.logVerificationPopClick(
                    activity,
                    it.id,
                    it.displayName,
                    it.gameType,
                    it.gameRunType,
                    QuerySDGHelper.actRunTypeMap[it.packageName] ?: "",
                    "开始认证"
                )
            }

            // Clears the drawables on both fields before any of the early returns below can leave
            // this handler.
            InputLengthWatcher.clearDrawable(binding.etName)
            InputLengthWatcher.clearDrawable(binding.etId)

            // 已经实名认证的且不能修改的情况，不允许进入认证
            card?.let {
                if (!it.revise) {
                    toast(activity, "现在暂时不能修改实名信息哦~")
                    return@setOnClickListener
                }
            }

            // 已经实名认证的且允许修改的情况，可以点击修改认证时修改信息
            card?.let {
                if (it.revise && isModify) {
                    // Both fields are disabled only in the locked layout, so this branch runs
                    // once; the next click reaches validation with the cleared, editable fields.
                    if (!binding.etName.isEnabled && !binding.etId.isEnabled) {
                        switchToEditableLayout(binding, isModify)
                        binding.btnCertificate.text = "开始认证"
                        return@setOnClickListener
                    }
                }
            }

            val name: String = binding.etName.text.toString()
            val id: String = binding.etId.text.toString()
            // Cleared before validation, so only the callbacks of this click's request can set it
            // again.
            mCreateOrUpdateCertResult = null
            // Any validation or network toast ends the click without a request, and the cursors
            // hidden at the start are shown again.
            if (isShowAlertToast(activity, name, id)) {
                binding.etName.isCursorVisible = true
                binding.etId.isCursorVisible = true
                return@setOnClickListener
            }
            val repo = PersonalCertificationRepository(App.instance)
            if (mCreateOrUpdateCertResult == CreateOrUpdateCertResult.Success) {
                hide(activity, TAG_UN_CERT)
            } else if (mCreateOrUpdateCertResult == CreateOrUpdateCertResult.SuccessButTeenager) {
                hide(activity, TAG_UN_CERT)
                certSuccessButTeenager(activity)
            } else {
                // The request carries device id, login token (empty when null), name, ID, game id
                // (empty when no game entity), app version and channel.
                val deviceId = QueryDataWrapper.queryGid(activity)
                val version = QueryDataWrapper.queryAppVersion(activity)
                val channel = QueryDataWrapper.queryChannel(activity)
                // The request runs on the IO scheduler and both callbacks run on the main thread,
                // so they can touch views and show toasts directly.
                disposable =
                    repo.createOrUpdateCertification(
                        deviceId,
                        SwitchManager.getInstance().token ?: "",
                        name,
                        id,
                        entity?.id ?: "",
                        version,
                        channel
                    )
                        .subscribeOn(Schedulers.io())
                        .observeOn(AndroidSchedulers.mainThread())
                        .subscribe({ result ->
                            entity?.let {
                                QuerySDGHelper.reflashActiveGame(activity, it.packageName)
                                val actRunType = QuerySDGHelper.actRunTypeMap[it.packageName] ?: ""
                                val actionName = if (isModify) "修改认证" else "首次认证"
                                // The certification type is read from the key-value store after
                                // the request, defaulting to "未实名", and is both logged and passed
                                // to the notification below.
                                val type: String =
                                    KvStore.getStringOr(
                                        "sp_personal_certification_type",
                                        "未实名"
                                    ) ?: "未实名"

                                LogUtils.logVerificationFinished(
                                    activity,
                                    "VA",
                                    it.id,
                                    it.displayName,
                                    it.gameType,
                                    it.gameRunType,
                                    actRunType,
                                    "启动游戏",
                                    "",
                                    type,
                                    "VA",
                                    "",
                                    type,
                                    actionName
                                )

                                // The minor window opens only when the stored type is "未成年人" and
                                // the stored show-alert flag is true; any other combination
                                // records plain success.
                                if (type == "未成年人") {
                                    val showAlert: Boolean = KvStore.getBooleanOr(
                                        "sp_personal_certification_show_alert",
                                        false
                                    )
                                    if (showAlert) {
                                        mCreateOrUpdateCertResult =
                                            CreateOrUpdateCertResult.SuccessButTeenager
                                        certSuccessButTeenager(activity)
                                    } else {
                                        mCreateOrUpdateCertResult =
                                            CreateOrUpdateCertResult.Success
                                    }
                                } else {
                                    mCreateOrUpdateCertResult = CreateOrUpdateCertResult.Success
                                }
                                // Notifies the game space with the same type that was logged.
                                QuerySDGHelper.notifyGameSpaceHadPersonalCertification(
                                    activity,
                                    type
                                )
                            }
                            mCreateOrUpdateCertResult = CreateOrUpdateCertResult.Success
                            // On success the certification window is closed and a completion toast
                            // shown, whether or not game info was found.
                            hide(activity, TAG_UN_CERT)
                            toast(activity, "您已完成实名认证")
                            // The subscription is disposed once its single result has been
                            // handled.
                            if (disposable != null) {
                                disposable!!.dispose()
                            }
                        }, { t ->
                            binding.etName.isCursorVisible = true
                            binding.etId.isCursorVisible = true
                            // The throwable is wrapped in Failed, whose code picks the toast shown
                            // below.
                            mCreateOrUpdateCertResult = CreateOrUpdateCertResult.Failed(t)
                            if (disposable != null) {
                                disposable!!.dispose()
                            }
                            val error = (mCreateOrUpdateCertResult as? CreateOrUpdateCertResult.Failed)
                            if (error != null) {
                                // Codes 403011, 403015 and 403016 each map to their own message
                                // here; every other code falls back to the same message as 403016.
                                when (error.code) {
                                    403011 -> toast(activity, "认证失败:当前访问人数较多，请稍后再试")
                                    403015 -> toast(activity, "认证失败:身份信息无效，请重新输入")
                                    403016 -> toast(activity, "认证失败:实名信息校验失败，请稍后再试")
                                    else -> toast(activity, "认证失败:实名信息校验失败，请稍后再试")
                                }
                                entity?.let {
                                    QuerySDGHelper.reflashActiveGame(activity, it.packageName)
                                    val actRunType = QuerySDGHelper.actRunTypeMap[it.packageName] ?: ""
                                    val actionName = if (isModify) "修改认证" else "首次认证"
                                    val type: String =
                                        KvStore.getStringOr(
                                            "sp_personal_certification_type",
                                            "未实名"
                                        ) ?: "未实名"

                                    // The failure log passes "认证失败" as the result and the error
                                    // code as text, with the stored type as before.
                                    LogUtils.logVerificationFinished(
                                        activity,
                                        "VA",
                                        it.id,
                                        it.displayName,
                                        it.gameType,
                                        it.gameRunType,
                                        actRunType,
                                        "启动游戏",
                                        "",
                                        "认证失败",
                                        "VA",
                                        error.code.toString(),
                                        type,
                                        actionName
                                    )
                                }
                            }

                        })
            }
        }

        // Cancel returns to the shell and logs only when game info exists for the activity;
        // without it the click does nothing.
        binding.cancelText.setOnClickListener {
            GameWindowHelper.getGameInfo(activity)?.entity?.let {
                AppManagerService.backToShell()
                QuerySDGHelper.reflashActiveGame(activity, it.packageName)
                LogUtils.logVerificationPopClick(
                    activity,
                    it.id,
                    it.displayName,
                    it.gameType,
                    it.gameRunType,
                    QuerySDGHelper.actRunTypeMap[it.packageName] ?: "",
                    "退出游戏"
                )
                GameWindowHelper.getGameInfo(activity)?.let { gameInfo ->
                    val quitEntity = gameInfo.entity
                    LogUtils.logQuitGame(
                        activity,
                        gameInfo.session,
                        quitEntity.id,
                        "",
                        quitEntity.displayName,
                        quitEntity.gameType
                    )
                }
            }
        }

        // Tapping the dialog background hides the soft keyboard for both fields.
        binding.root.setOnClickListener {
            hideKeyboard(it.context, binding.etName, binding.etId)
        }

        FloatWindow.with(activity)
            .setShowScope(StatScope.CURRENT_ACTIVITY)
            .setTag(TAG_UN_CERT)
            .setDragEnable(false)
            .setAnimator(null)
            .setSwipeMode(SwipeMode.RESULT_HORIZONTAL)
            .setGravity(Gravity.CENTER)
            .setLayout(binding.root)
            .registerCallback {
                createResult { _, _, _ ->
                    val messageView =
                        activity.window.decorView.findViewById<View>(android.R.id.message)
                    messageView?.setBackgroundColor(Color.parseColor("#66000000"))
                }
            }
            .show()
        // After the window is shown, a page view is logged with the stored certification type,
        // when game info exists.
        GameWindowHelper.getGameInfo(activity)?.entity?.let {
            QuerySDGHelper.reflashActiveGame(activity, it.packageName)
            val actRunType = QuerySDGHelper.actRunTypeMap[it.packageName] ?: ""
            val type: String =
                KvStore.getStringOr("sp_personal_certification_type", "未实名") ?: "未实名"
            LogUtils.logVerificationPage(
                activity,
                "VA",
                "VA",
                it.id,
                it.displayName,
                it.gameType,
                it.gameRunType,
                actRunType,
                "",
                type
            )
        }
    }

    /**
     * Rebuilds a card from the stored id, name and revise values (empty strings and false when
     * missing) with a constant true as the final argument, then opens the minor window with it.
     */
    private fun certSuccessButTeenager(activity: Activity) {
        val id: String = KvStore.getStringOr(
            "sp_personal_certification_id", ""
        ) ?: ""
        val name: String = KvStore.getStringOr(
            "sp_personal_certification_name", ""
        ) ?: ""
        val revise: Boolean = KvStore.getBooleanOr(
            "sp_personal_certification_revise", false
        )
        showPersonalTeenWindow(activity, PersonCertification.IdCard(id, name, revise, true))
    }

    /**
     * Only the alpha changes; the view stays clickable, so the certificate handler must run its
     * own checks.
     */
    private fun enableStyle(isEnable: Boolean, view: View) {
        if (isEnable) {
            view.alpha = 1.0f
        } else {
            view.alpha = 0.6f
        }
    }

    /**
     * Hides the keyboard through each field's window token; a missing input method service skips
     * both calls.
     */
    private fun hideKeyboard(context: Context, nameInput: EditText, idInput: EditText) {
        val inputMethodManager: InputMethodManager? =
            context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager?
        inputMethodManager?.hideSoftInputFromWindow(nameInput.windowToken, 0)
        inputMethodManager?.hideSoftInputFromWindow(idInput.windowToken, 0)
    }

    /**
     * 弹toast，返回布尔值，判断是否弹toast
     */
    private fun isShowAlertToast(context: Context, name: String, id: String): Boolean {
        // Returns true when at least one toast was shown. Several toasts can fire in one call:
        // name "张" with an empty ID shows the 18-digit ID prompt and then the two-character
        // minimum.
        updateEditTextValue(name, id)
        val isValidName = mIsValidName
        val isValidId = mIsValidId
        var isShowToast = false
        // Empty name wins over empty ID for the first prompt; the later checks still run
        // independently of it.
        if (!isValidName || !isValidId) {
            if (mIsNameEmpty) {
                toast(context, "请输入真实姓名")
                isShowToast = true
            } else if (mIsIdEmpty) {
                toast(context, "请输入18位真实身份证号码")
                isShowToast = true
            }
            if (!mIsNameEmpty) {
                if (!mIsValidName) {
                    if (mIsNameTooShort) {
                        toast(context, "真实姓名至少2个汉字")
                    } else {
                        toast(context, "最多输入20个汉字")
                    }
                    isShowToast = true
                }
            }
            if (!mIsIdEmpty) {
                if (!mIsValidId) {
                    toast(context, "必须使用18位的身份证号码")
                    isShowToast = true
                }
            }
            // An illegal character shows its own toast even after the 18-digit toast, since the
            // invalid-character check makes the ID invalid too.
            if (mIsIdHasInValidChar) {
                toast(context, "请输入有效的身份证号码")
                isShowToast = true
            }
        }

        // The network check runs even for valid input, so being offline always blocks submission.
        if (!NetworkUtils.isNetworkAvailable(context)) {
            toast(context, "网络异常，请检查手机网络状态")
            isShowToast = true
        }
        return isShowToast
    }

    /**
     * Removes the masks, clears both fields, sets the button and title by isModify, re-enables
     * input and reattaches the watcher kept in etId's tag. Clearing the text also fires the input
     * watcher, which dims the button again.
     */
    private fun switchToEditableLayout(
        binding: DialogPersonalCertificationBinding,
        isModify: Boolean = false
    ) {
        binding.etName.transformationMethod = null
        binding.etId.transformationMethod = null
        binding.etName.setText("")
        binding.etId.setText("")
        if (isModify) {
            binding.btnCertificate.text = "修改认证信息"
            binding.title.text = "修改认证"
        } else {
            binding.btnCertificate.text = "开始认证"
            binding.title.text = "实名认证"
        }

        binding.etName.setTextColor(Color.parseColor("#333333"))
        binding.etId.setTextColor(Color.parseColor("#333333"))
        binding.etName.isEnabled = true
        binding.etId.isEnabled = true
        binding.etName.isCursorVisible = true
        binding.etId.isCursorVisible = true
        (binding.etId.tag as? TextWatcher)?.let {
            binding.etId.addTextChangedListener(it)
        }
        InputLengthWatcher.clearDrawable(binding.etName)
        InputLengthWatcher.clearDrawable(binding.etId)
    }

    /**
     * Masking changes only how the text is displayed; the field text keeps the full values, so
     * validation and submission see them unmasked.
     */
    private fun switchToUnEditableLayout(binding: DialogPersonalCertificationBinding) {
        binding.etName.transformationMethod = IdCardMaskTransformation(IdCardMaskTransformation.MODE_TAIL)
        binding.etId.transformationMethod = IdCardMaskTransformation(IdCardMaskTransformation.MODE_ID_CARD)
        InputLengthWatcher.clearDrawable(binding.etName)
        InputLengthWatcher.clearDrawable(binding.etId)
        binding.etName.setTextColor(Color.parseColor("#AAAAAA"))
        binding.etId.setTextColor(Color.parseColor("#AAAAAA"))
        binding.etName.isEnabled = false
        binding.etId.isEnabled = false
        binding.btnCertificate.text = "修改认证信息"
    }

    /**
     * Name checks use the raw length, while the ID is checked after the suffix is stripped.
     * Example: "123456789012345678 (已成年)" becomes 18 digits and is valid; "12345678901234567a" is
     * 18 characters but fails on the letter.
     */
    private fun updateEditTextValue(name: String?, id: String?) {
        val trimmedId = maybeRemoveUnValidText(id)
        mIsValidName = if (name == null) false else name.length >= 2
        mIsValidId = trimmedId.length == 18
        mIsNameTooShort = if (name == null) false else name.length < 2
        mIsNameEmpty = name == null || name.isEmpty()
        mIsIdEmpty = trimmedId.isEmpty()
        // Matches any character other than a digit or x/X, so a space or a suffix that was not
        // stripped also counts as illegal.
        val illegalCharPattern = Regex("[^xX0-9]")
        // When id is null the invalid-character flag keeps its value from the previous call.
        if (id != null) {
            mIsIdHasInValidChar = illegalCharPattern.containsMatchIn(trimmedId)
        }
        if (mIsIdHasInValidChar) {
            // 如果有非法字符，直接置为false
            mIsValidId = false
        }
    }

    /**
     * Removes one trailing age suffix if present; text without a suffix is returned unchanged, and
     * null becomes the empty string.
     */
    fun maybeRemoveUnValidText(idText: String?): String {
        var id = idText
        id = if (id?.endsWith(EDIT_TEXT_EXT_TEXT_ADULT) == true) {
            id.removeSuffix(EDIT_TEXT_EXT_TEXT_ADULT)
        } else if (id?.endsWith(EDIT_TEXT_EXT_TEXT_TEENAGE) == true) {
            id.removeSuffix(EDIT_TEXT_EXT_TEXT_TEENAGE)
        } else {
            id ?: ""
        }
        return id
    }

    /**
     * Every message uses LENGTH_LONG, so consecutive calls are shown one after another.
     */
    fun toast(context: Context, message: String) {
        Toast.makeText(context, message, Toast.LENGTH_LONG).show()
    }

    /**
     * Holds the current submission; each submit overwrites it, and both callbacks dispose it once
     * they have run.
     */
    private var disposable: Disposable? = null
}
