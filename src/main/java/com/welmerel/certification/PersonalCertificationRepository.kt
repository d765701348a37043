/*
 * Wraps three real-name certification API calls and mirrors their outcomes into KvStore. Each call
 * builds headers with Device and, when the token is non-empty, Token. createOrUpdateCertification
 * submits the ID card and then re-reads it through getCertification, which caches the type, id,
 * name and revise flag. If a gameId is given and the cached type marks a minor, it runs
 * checkCertification and stores whether the teenager alert should show. The order matters because
 * the game check reads the type that the preceding getCertification just wrote.
 */
package com.welmerel.certification

import android.app.Application
import androidx.annotation.Keep
import api.ApiService
import certification.CertificationChecker
import certification.toJsonRequestBody
import com.selvavia.shell.data.PersonCertCheckGameResult
import com.selvavia.shell.data.PersonCertification
import com.network.data.GameCheckCertResult
import errors.getCertErrorBody
import io.reactivex.Single
import org.json.JSONObject
import service.ApiServiceFactory
import app.ui.util.KvStore
import okhttp3.ResponseBody

/**
 * The repository takes an ApiService, which defaults to one built from the application.
 */
@Keep
class PersonalCertificationRepository(
    val mApplication: Application,
    val mApiService: ApiService = ApiServiceFactory.create(mApplication),
) {
    /**
     * The failure messages and the guide page address are exposed as constants for callers.
     */
    companion object {
        const val WebURL = "https://cdn.example/misc/card-guide.html"

        const val ERROR_DESC_UN_VALID_ID_DATA = "认证失败:身份信息无效，请重新输入"

        const val ERROR_DESC_UN_LEGAL_ID_DATA = "认证失败:实名信息校验失败，请稍后再试"

        const val ERROR_DESC_ACCESS_TOO_MANY_PEOPLE = "认证失败:当前访问人数较多，请稍后再试"
    }

    /**
     * The call posts the body {"game_id": gameId} and passes version and channel as separate
     * arguments.
     */
    fun checkCertification(
        deviceId: String,
        token: String,
        gameId: String,
        version: String,
        channel: String,
    ): Single<PersonCertCheckGameResult> {
        val hashMap = hashMapOf("game_id" to gameId)
        // linkedMapOf keeps insertion order, so Token comes before Device whenever both are
        // present.
        val headers = linkedMapOf<String, String>()
        if (token.isNotEmpty()) {
            headers["Token"] = token
        }
        headers["Device"] = deviceId
        return mApiService.checkCertification(headers, hashMap.toJsonRequestBody(), version, channel)
    }


    /**
     * 创建或者修改实名信息
     */
    fun createOrUpdateCertification(
        deviceId: String,
        token: String,
        nameText: String,
        idText: String,
        gameId: String? = null,
        version: String,
        channel: String
    ): Single<ResponseBody> {
        // The request body is {"id_card": IdCard(id, name)}, serialized by toJsonRequestBody.
        val hashMap =
            hashMapOf<String, PersonCertification.IdCard>("id_card" to PersonCertification.IdCard(id = idText, name = nameText))
        val headers = linkedMapOf<String, String>()
        if (token.isNotEmpty()) {
            headers["Token"] = token
        }
        headers["Device"] = deviceId
        // The follow-up calls run blocking on whichever thread emits the submit response. Their
        // exceptions are caught, so only a failed submit makes the returned Single fail.
        return mApiService.createOrUpdateCertification(headers, hashMap.toJsonRequestBody()).flatMap {
            try {
                // 认证成功之后请求实名信息，如果没有抛出异常也缓存
                getCertification(
                    deviceId = deviceId,
                    token = token,
                    version = version,
                    channel = channel,
                ).blockingGet()
            } catch (e: Exception) {

                val parseErrorMsg: JSONObject? = getCertErrorBody(e)
                if (parseErrorMsg?.get("code") == "404001") {
                    // 返回 404001 时记为未实名
                    KvStore.putString("sp_personal_certification_type", "未实名")
                }
            }

            // The game check is skipped when no gameId is supplied.
            if (gameId != null) {

                // A missing key falls back to the unverified value, so only a cached minor type
                // leads to the game check.
                val result = KvStore.getStringOr(
                    "sp_personal_certification_type",
                    "未实名"
                )

                if ((result ?: "未实名") == "未成年人") {
                    try {
                        checkCertification(
                            deviceId = deviceId,
                            token = token,
                            gameId = gameId,
                            version = version,
                            channel = channel
                        ).blockingGet().apply {
                            // The alert flag becomes true only for FailedTeenager. Any other
                            // result passed to the callback writes false, which clears an alert
                            // stored earlier.
                            CertificationChecker.handleCheckResult(this, {
                                if (it == GameCheckCertResult.FailedTeenager) {
                                    KvStore.putBoolean("sp_personal_certification_show_alert", true)
                                } else {
                                    KvStore.putBoolean("sp_personal_certification_show_alert", false)
                                }
                            })
                        }
                    } catch (ignored: Exception) {

                    }

                }

            }
            // The original submit response body is emitted, not the ID card re-read above.
            Single.just(it)
        }
    }

    /**
     * 获取实名信息
     */
    fun getCertification(
        deviceId: String,
        token: String,
        version: String,
        channel: String
    ): Single<PersonCertification.IdCard> {
        val headers = linkedMapOf<String, String>()
        if (token.isNotEmpty()) {
            headers["Token"] = token
        }
        headers["Device"] = deviceId
        // doOnError only observes the error. After the type reset it still reaches the subscriber.
        // opt and toString avoid an exception when the code field is absent.
        return mApiService.getCertification(headers, version, channel).doOnError { e ->
            if (getCertErrorBody(e)?.opt("code")?.toString() == "404001") {
                // 返回 404001 时记为未实名
                KvStore.putString("sp_personal_certification_type", "未实名")
            }
        }.flatMap {
            // On success the type is written as minor or adult from it.minor. The id, name and
            // revise flag are then cached.
            try {
                if (it.minor) {
                    KvStore.putString(
                        "sp_personal_certification_type",
                        "未成年人"
                    )
                } else {
                    KvStore.putString(
                        "sp_personal_certification_type",
                        "成年人"
                    )
                }
                KvStore.putString("sp_personal_certification_id", it.id)
                KvStore.putString("sp_personal_certification_name", it.name)
                KvStore.putBoolean("sp_personal_certification_revise", it.revise)
                println("haha revise = ${it.revise}")
            } catch (e: Exception) {
                e.printStackTrace()
                val parseErrorMsg: JSONObject? = getCertErrorBody(e)
                if (parseErrorMsg?.get("code")?.toString() == "404001") {
                    // 返回 404001 时记为未实名
                    KvStore.putString("sp_personal_certification_type", "未实名")
                }
            }
            // The fetched card is emitted unchanged after caching.
            Single.just(it)
        }
    }


}
