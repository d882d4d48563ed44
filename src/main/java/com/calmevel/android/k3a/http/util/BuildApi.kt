/*
 * Builds and caches Retrofit-backed ApiService clients, one per base URL taken from Global or
 * Constants, plus one lazily opened GreenDAO session. Each getter builds its Retrofit on first use
 * with scalar and Gson converters, an RxJava2 call adapter and an OkHttp client from createClient,
 * then returns a fresh ApiService proxy from it. createClient installs either the logging
 * interceptor or the body-wrapping interceptor. The logging path reaches back into shared state: a
 * response status other than 200 or 400 rewrites Global.serBackUp and drops apiRetrofit, so the
 * next getAPIService call rebuilds against the new base URL.
 */
package com.calmevel.android.k3a.http.util

import com.franmontiel.persistentcookiejar.PersistentCookieJar
import com.franmontiel.persistentcookiejar.cache.SetCookieCache
import com.franmontiel.persistentcookiejar.persistence.SharedPrefsCookiePersistor
import com.calmevel.android.k3a.base.AppPrefs
import com.calmevel.android.k3a.base.BaseApp
import com.calmevel.android.k3a.gen.DaoMaster
import com.calmevel.android.k3a.gen.DaoSession
import com.calmevel.android.k3a.gen.MySQLiteOpenHelper
import com.calmevel.android.k3a.http.modle.api.ApiService
import com.calmevel.android.k3a.http.modle.entity.Constants
import com.calmevel.android.k3a.http.modle.entity.DjResponseBody

import java.util.concurrent.TimeUnit

import okhttp3.CacheControl
import okhttp3.Interceptor
import okhttp3.OkHttpClient
import okhttp3.Response
import okhttp3.ResponseBody

import org.britevel.services.android.impl.communication.model.Global

import retrofit2.Retrofit
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory
import retrofit2.converter.scalars.ScalarsConverterFactory

import timber.log.Timber

object BuildApi {
    /**
     * Each Retrofit field stays null until its getter first runs and is reused afterwards; in this
     * object only apiRetrofit is ever set back to null, by logResponse.
     */
    private var realRetrofit: Retrofit? = null
    private var rtkRetrofit: Retrofit? = null
    private var beidouRetrofit: Retrofit? = null
    private var iotRetrofit: Retrofit? = null
    private var ahRetrofit: Retrofit? = null
    private var apiRetrofit: Retrofit? = null
    private var daoSession: DaoSession? = null
    private var ahtRetrofit: Retrofit? = null
    private var haiFeiRetrofit: Retrofit? = null
    /**
     * When NetworkUtils reports no network, the request is rebuilt with FORCE_CACHE, so OkHttp
     * answers only from its cache.
     */
    private var cacheInterceptor= Interceptor {

        chain ->
        val networkAvailable = NetworkUtils.isNetworkAvailable(BaseApp.context())
        var request = chain.request()
        if (!networkAvailable) {
            request = request.newBuilder()
                    .cacheControl(CacheControl.FORCE_CACHE)
                    .build()
        }
        val response = chain.proceed(request)
        if (networkAvailable) {
            response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", request.cacheControl().toString())
                    .build()
        } else {
            // max-stale of one week
            response.newBuilder()
                    .removeHeader("Pragma")
                    .header("Cache-Control", "public, only-if-cached, max-stale=" + 604800)
                    .build()
        }
        response
    }

    /**
     * Installed only on clients built with createClient(true); all the work is in logResponse.
     */
    private var loggingInterceptor= Interceptor {

        chain -> logResponse(chain)
    }

    /**
     * Times the call, reads the whole response body into a string, logs it, and returns a copy of
     * the response that carries the same bytes again.
     */
    private  fun logResponse(chain: Interceptor.Chain):Response {
        val request = chain.request()
        val sentAt = System.nanoTime()//请求发起的时间
        val response = chain.proceed(chain.request())
        val code = response.code()
        Timber.d("code="+code)
        // Any status other than 200 or 400 (for example 404 or 500) copies Global.serverUrl into
        // Global.serBackUp and clears apiRetrofit. This runs for every logging client (api, ah,
        // aht, haiFei, rtk), not only the main one.
        if(code==400||code==200){

        }else
        {
            Global.serBackUp=Global.serverUrl
            apiRetrofit = null
        }
        // proceed returns once the headers arrive and the body is read later by string(), so the
        // measured time does not include downloading the body.
        val receivedAt = System.nanoTime()//收到响应的时间
        val responseBody = response.body()
        responseBody?.let { body ->
            val contentType = body.contentType()
            // string() loads the entire body into memory and consumes the one-shot stream, so the
            // body cannot be read again from this response.
            val bodyString = body.string()
            // A body mentioning "login.html" from either main server URL clears the stored user
            // account through AppPrefs.
            if(request.url().toString().contains(Global.serBackUp)||request.url().toString().contains(Global.serverUrl)){
                if (bodyString.contains("login.html")){
                    AppPrefs.getInstance().clearUserAccount()
                }
            }
            var url=request.url().toString()
            // Responses from these four part-info endpoints go to writeLogAlways; every other URL
            // and body goes to writeLog.
            if (request.url().toString().contains("/parts/get/info")||request.url().toString().contains("/parts/ctrl/info")||request.url().toString().contains("/api2/parts/info")||request.url().toString().contains("/api2/parts/region")){
                BaseApp.getInstance().writeLogAlways( request.url().toString())
                BaseApp.getInstance().writeLogAlways(bodyString)
            }else{
                BaseApp.getInstance().writeLog( request.url().toString())
                BaseApp.getInstance().writeLog(bodyString)
            }
            // Exact string match on the full URL. Nanoseconds are divided by 1e6 and truncated:
            // 42,500,000 ns gives 42.5, stored as 42 ms.
            if (url=="https://ai.spray-service.example/static/downloads/check.txt"){
                Global.delay = ((receivedAt - sentAt) / 1e6).toLong()
            }

            Timber.i(
                    """
                        -----LoggingInterceptor----- :request url:${request.url()}time:${(receivedAt - sentAt) / 1e6}body:$bodyString
                        """.trimIndent()
            )

            //这里尝试解决response.body().string()后，return的response的body为空的问题
            return response.newBuilder().body(ResponseBody.create(contentType, bodyString)).build()
        }
        // A response with no body is returned unchanged and nothing is logged beyond the status
        // code.
        return response

    }


    /**
     * Used on clients built with createClient(false) (beidou, iot, real) in place of logging; the
     * body is handed to DjResponseBody without being read here.
     */
    private var bodyWrapInterceptor= Interceptor {
        chain ->
        val request = chain.request()
        val response = chain.proceed(request)
        response.newBuilder().body(DjResponseBody(response.body())).build()
    }



    /**
     * Rebuilds when no Retrofit is cached or when Global.isCreate is set. The flag is cleared
     * first, so one set flag causes one rebuild. The base URL is whatever Global.serBackUp holds
     * at that moment.
     */
    @JvmStatic
    fun getAPIService(): ApiService {
        var retrofit = apiRetrofit
        if (retrofit==null || Global.isCreate){
                Global.isCreate=false
            retrofit = Retrofit.Builder()
                    .baseUrl(Global.serBackUp)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(createClient(true))
                    .build()
            apiRetrofit = retrofit
        }

        return retrofit!!.create(ApiService::class.java)
    }
    /**
     * Global.ahUrl is read only on the first build. Because ahRetrofit is never reset, later
     * changes to that URL have no effect here; the same holds for the other cached getters below.
     */
    @JvmStatic
    fun getAhAPIService(): ApiService {
        if (ahRetrofit==null){
            ahRetrofit = Retrofit.Builder()
                    .baseUrl(Global.ahUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(createClient(true))
                    .build()
        }

        return ahRetrofit!!.create(ApiService::class.java)
    }
    @JvmStatic
    fun getAhTAPIService(): ApiService {
        if (ahtRetrofit==null){
            ahtRetrofit = Retrofit.Builder()
                    .baseUrl(Global.ahtUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(createClient(true))
                    .build()
        }

        return ahtRetrofit!!.create(ApiService::class.java)
    }
    @JvmStatic
    fun getHaiFeiAPIService(): ApiService {
        if (haiFeiRetrofit==null){
            haiFeiRetrofit = Retrofit.Builder()
                    .baseUrl(Constants.heihaiUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(createClient(true))
                    .build()
        }

        return haiFeiRetrofit!!.create(ApiService::class.java)
    }
    /**
     * Built with createClient(false), so responses are wrapped in DjResponseBody and are not
     * logged.
     */
    @JvmStatic
    fun getBDAPIService(): ApiService {
        if (beidouRetrofit==null){
            beidouRetrofit = Retrofit.Builder()
                    .baseUrl(Global.beidouUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(createClient(false))
                    .build()
        }

        return beidouRetrofit!!.create(ApiService::class.java)
    }
    @JvmStatic
    fun getIotAPIService(): ApiService {
        if (iotRetrofit==null){
            iotRetrofit = Retrofit.Builder()
                    .baseUrl(Global.iotUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(createClient(false))
                    .build()
        }

        return iotRetrofit!!.create(ApiService::class.java)
    }
    @JvmStatic
    fun getRtkAPIService(): ApiService {
        if (rtkRetrofit==null){
            rtkRetrofit = Retrofit.Builder()
                    .baseUrl(Global.rtkServer)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(createClient(true))
                    .build()
        }

        return rtkRetrofit!!.create(ApiService::class.java)
    }
    const val ONLINE = 0

    const val OFFINE = 1




    /**
     * Each call creates a new OkHttpClient and a new PersistentCookieJar. The cookies are stored
     * through SharedPreferences, so they survive app restarts. Timeouts are 30 s for writes, 20 s
     * for reads and 15 s for connecting.
     */
    private fun createClient(log:Boolean): OkHttpClient
    {

        val builder = OkHttpClient.Builder()
//    设置超时时间
        builder.writeTimeout(30000L, TimeUnit.MILLISECONDS)
        builder.readTimeout(20000L, TimeUnit.MILLISECONDS)
        builder.connectTimeout(15000L, TimeUnit.MILLISECONDS)

        val cookieJar = PersistentCookieJar(SetCookieCache(), SharedPrefsCookiePersistor(BaseApp.context()))

        // Exactly one application interceptor is added: logging when log is true, body wrapping
        // when it is false.
        if (log){
            builder.addInterceptor(loggingInterceptor)

        }else
        {
            builder.addInterceptor(bodyWrapInterceptor)
        }

        builder.cookieJar(cookieJar)

        return  builder.build()
    }

    /**
     * On the first call, opens the "lines-db" database through MySQLiteOpenHelper in writable
     * mode, then caches one DaoSession for the rest of the process.
     */
    @JvmStatic
    fun getDbAPI(): DaoSession {
        if (daoSession==null){
            val helper = MySQLiteOpenHelper(BaseApp.context(), "lines-db", null)
            val db = helper.writableDatabase
            daoSession = DaoMaster(db).newSession()
        }


        return daoSession!!
    }
    /**
     * Uses Global.realUrl and a non-logging client, so failed statuses here never trigger the
     * base-URL switch that logResponse performs.
     */
    @JvmStatic
    fun getRealAPIService(): ApiService {
        if (realRetrofit==null){
            realRetrofit = Retrofit.Builder()
                    .baseUrl(Global.realUrl)
                    .addConverterFactory(ScalarsConverterFactory.create())
                    .addConverterFactory(GsonConverterFactory.create())
                    .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                    .client(createClient(false))
                    .build()
        }

        return realRetrofit!!.create(ApiService::class.java)
    }

}
