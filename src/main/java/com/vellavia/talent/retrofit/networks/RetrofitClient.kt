package com.vellavia.talent.retrofit.networks

import android.text.TextUtils
import android.util.Patterns

import com.google.gson.GsonBuilder
import com.vellavia.talent.support.base.CoreApp
import com.vellavia.talent.support.utils.prefs.UserPrefs

import java.io.File
import java.util.concurrent.TimeUnit

import okhttp3.Cache
import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Process-wide holder that reuses one Retrofit and one OkHttpClient across requests.
 */
object RetrofitClient {

    /**
     * The size of the http cache in bytes.
     */
    private val cacheSizeBytes = 52428800

    /**
     * The connect, write and read timeout in seconds.
     */
    private val timeoutSeconds = 60

    /**
     * The Retrofit.
     */
    private var retrofit: Retrofit? = null

    /**
     * The Ok http client.
     */
    private var okHttpClient: OkHttpClient? = null

    /**
     * Gets base URL.
     *
     * @return the base url
     */
    var baseUrl: String? = "https://api.example/"
        private set

    /**
     * Gets api path.
     *
     * @return the api path
     */
    var apiPath: String? = "api/"
        private set

    /**
     * Checks that the given url is not empty and looks like a web url.
     */
    private fun isValidUrl(url: String): Boolean {
        // Empty strings are rejected before the pattern match.
        return if (TextUtils.isEmpty(url)) false else Patterns.WEB_URL.matcher(url).matches()
    }

    /**
     * Gets retrofit.
     *
     * @return the retrofit, or null when no base url is stored
     */
    fun getRetrofit(): Retrofit? {
        // Returns null when no base url is stored in UserPrefs.
        return UserPrefs.baseUrl?.let { getRetrofit(it) }
    }

    /**
     * Gets retrofit.
     *
     * @param url the base url
     * @return the retrofit
     */
    fun getRetrofit(url: String): Retrofit? {
        // Rebuilds only when no instance exists or the stored base url differs from the requested
        // one.
        if (retrofit == null) {
            buildRetrofit(url)
        } else if (retrofit?.baseUrl().toString() != url) {
            buildRetrofit(url)
        }
        return retrofit
    }

    /**
     * Build retrofit retrofit.
     *
     * @param baseUrl the base url
     * @return the retrofit
     */
    private fun buildRetrofit(baseUrl: String): Retrofit? {
        if (isValidUrl(baseUrl))
            retrofit = Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(getOkHttpClient())
                .addConverterFactory(
                    GsonConverterFactory.create(
                        GsonBuilder().setDateFormat("yyyy-MM-dd'T'HH:mm:ssZ").create()
                    )
                )
                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                .build()
        else
            buildRetrofit(this.baseUrl + apiPath)
        return retrofit
    }

    /**
     * Gets ok http client.
     *
     * @return the ok http client
     */
    private fun getOkHttpClient(): OkHttpClient? {
        // The client and its disk cache are built once and shared, even when Retrofit is rebuilt
        // for a new url.
        if (okHttpClient == null) {
            // Needs CoreApp to be initialised; the !! throws otherwise.
            val httpCacheDirectory = File(CoreApp.getInstance()!!.cacheDir, "http")
            // 52428800 bytes is 50 MiB of http cache.
            val cache = Cache(httpCacheDirectory, cacheSizeBytes.toLong())
            okHttpClient = OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .connectTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .writeTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .readTimeout(timeoutSeconds.toLong(), TimeUnit.SECONDS)
                .cache(cache)
                .build()
        }
        return okHttpClient
    }
}
