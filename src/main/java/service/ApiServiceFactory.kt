package service

import android.content.Context
import api.ApiService
import com.selvavia.shell.data.QueryDataWrapper
import okhttp3.OkHttpClient
import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import java.util.concurrent.TimeUnit

/**
 * Builds the API on the base URL that the shell's provider hands out (QueryDataWrapper.queryEnv).
 */
object ApiServiceFactory {

    /**
     * One client for every service created here, so all share its connection pool and the
     * 15-second connect and read timeouts; it is built on first use.
     */
    private val client: OkHttpClient by lazy {
        OkHttpClient.Builder()
            .connectTimeout(15, TimeUnit.SECONDS)
            .readTimeout(15, TimeUnit.SECONDS)
            .build()
    }

    /**
     * Lets Java callers write ApiServiceFactory.create(context) without INSTANCE.
     */
    @JvmStatic
    fun create(context: Context): ApiService {
        val env = QueryDataWrapper.queryEnv(context)
        // Retrofit needs a base URL that ends with '/'.
        val baseUrl = if (env.endsWith("/")) env else "$env/"
        return Retrofit.Builder()
            .baseUrl(baseUrl)
            .client(client)
            .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
            .addConverterFactory(GsonConverterFactory.create())
            .build()
            .create(ApiService::class.java)
    }
}
