/*
 * Declares the game centre's certification and upgrade calls as Retrofit endpoints, and each
 * returns an RxJava Single that emits one decoded reply or an error. The three certification calls
 * carry caller-supplied headers, while the upgrade call sends only its body.
 */
package api

import com.selvavia.shell.data.PersonCertCheckGameResult
import com.selvavia.shell.data.PersonCertification
import com.selvavia.shell.data.VaUpgradeReqBody
import com.selvavia.shell.data.VaUpgradeResBody
import io.reactivex.Single
import okhttp3.RequestBody
import okhttp3.ResponseBody
import retrofit2.http.Body
import retrofit2.http.GET
import retrofit2.http.HeaderMap
import retrofit2.http.POST
import retrofit2.http.Query

/**
 * The game centre's API, relative to the base URL the shell provides (api_env).
 */
interface ApiService {

    /**
     * The raw RequestBody is sent as given, and version and channel are appended as query
     * parameters.
     */
    @POST("certification/check")
    fun checkCertification(
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody,
        @Query("version") version: String,
        @Query("channel") channel: String
    ): Single<PersonCertCheckGameResult>

    /**
     * The reply stays an undecoded ResponseBody, so the caller reads or discards it itself.
     */
    @POST("certification")
    fun createOrUpdateCertification(
        @HeaderMap headers: Map<String, String>,
        @Body body: RequestBody
    ): Single<ResponseBody>

    @GET("certification")
    fun getCertification(
        @HeaderMap headers: Map<String, String>,
        @Query("version") version: String,
        @Query("channel") channel: String
    ): Single<PersonCertification.IdCard>

    @POST("va/upgrade")
    fun requestVaUpgrade(@Body body: VaUpgradeReqBody): Single<VaUpgradeResBody>
}
