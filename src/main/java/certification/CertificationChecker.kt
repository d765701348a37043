/*
 * Runs a certification check through the repository and turns the reply into a GameCheckCertResult
 * for the caller. The request runs on an IO thread and its result comes back on the main thread.
 * handleCheckResult then stores a status label in KvStore and picks the result passed to the
 * callback. Only one check is tracked at a time in the disposable field. The error handler is
 * empty, so a failed request never reaches the callback.
 */
package certification

import app.ui.util.KvStore
import com.selvavia.shell.data.PersonCertCheckGameResult
import com.network.data.GameCheckCertResult
import com.welmerel.certification.PersonalCertificationRepository
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class CertificationChecker(private val mRepository: PersonalCertificationRepository) {
    var disposable: Disposable? = null

    fun checkCertification(
        gameId: String,
        deviceId: String,
        token: String,
        version: String,
        channel: String,
        callback: (GameCheckCertResult) -> Unit
    ) {
        // Cancels any earlier check still in flight, so an older reply cannot reach the callback
        // after a newer call.
        disposable?.dispose()
        disposable = mRepository
            .checkCertification(deviceId, token, gameId, version, channel)
            .subscribeOn(Schedulers.io())
            .observeOn(AndroidSchedulers.mainThread())
            .doFinally {
                // Runs once the single source finishes, fails or is cancelled, and disposes
                // whatever subscription the field holds at that moment.
                disposable?.dispose()
            }
            .subscribe({ result ->
                handleCheckResult(result, callback)
            }, {
            })
    }

    companion object {
        /**
         * Maps status and vaHint to a result. "adult" always succeeds, and an empty vaHint always
         * succeeds. For "minor" and "none", only vaHint "launch" blocks: "minor" with "launch"
         * gives FailedTeenager, "none" with "launch" gives FailedUnCert, and any other hint
         * succeeds. A status other than these three with a non-empty hint stores the not-verified
         * label but invokes no callback.
         */
        fun handleCheckResult(
            result: PersonCertCheckGameResult,
            callback: (GameCheckCertResult) -> Unit
        ) {
            // Any status other than "adult" or "minor", including "none", stores the not-verified
            // label.
            if (result.status == "adult") {
                KvStore.putString(
                    CertificationPrefKeys.KEY_CERT_TYPE,
                    "成年人"
                )
            } else if (result.status == "minor") {
                KvStore.putString(
                    CertificationPrefKeys.KEY_CERT_TYPE,
                    "未成年人"
                )
            } else {
                KvStore.putString(
                    CertificationPrefKeys.KEY_CERT_TYPE,
                    "未实名"
                )
            }

            if (result.status == "adult") {
                callback.invoke(GameCheckCertResult.Success)
            } else {
                if (result.vaHint == "") {
                    callback.invoke(GameCheckCertResult.Success)
                } else {
                    if (result.status == "minor" && result.vaHint != "") {
                        if (result.vaHint == "launch") {
                            callback.invoke(GameCheckCertResult.FailedTeenager)
                        } else {
                            callback.invoke(GameCheckCertResult.Success)
                        }
                    } else if (result.status == "none" && result.vaHint != "") {
                        if (result.vaHint == "launch") {
                            callback.invoke(GameCheckCertResult.FailedUnCert)
                        } else {
                            callback.invoke(GameCheckCertResult.Success)
                        }
                    }
                }
            }
        }
    }
}
