/*
 * Derives the HTTP base address and both WebSocket addresses from the angel.server system
 * property, pairs key-name constants with getters for their values, and builds the Retrofit API.
 * Addresses are recomputed on every read, so a property change applies to any later create() or
 * URL call. Values that need app state come from App.instance(), so the application must exist
 * before those getters run.
 */
package hzy.app.networklibrary.base

import android.os.Build

import com.google.gson.GsonBuilder

import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getFirstResumeApp
import hzy.app.networklibrary.util.getHttpUrlLocal
import hzy.app.networklibrary.util.getToken
import hzy.app.networklibrary.util.getUserId

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

object HttpClient {
    const val CONNECT_TIME_OUT = 20L
    const val READ_TIME_OUT = 20L

    const val TOKEY_KEY = "angel_token"
    const val JPUSH_REGISTRATION_KEY = "registrationId"
    const val DEVICE_TYPE_KEY = "deviceType"
    const val DEVICE_NAME_KEY = "equipmentName"
    const val LANGUAGE_KEY = "Accept-Language"
    const val VERSION_KEY = "android_version"

    // The Java system property angel.server (e.g. http://127.0.0.1:2000/) replaces the address; read at each use.
    private val baseURLNetWork get() = System.getProperty("angel.server") ?: "http://203.0.113.10:2000/"// 网络地址

    private const val baseURLLocal = "http://203.0.113.10:2000/"// 网络地址

    // 隐私政策 page: the Java system property angel.web (e.g. http://127.0.0.1:2000/) replaces its address, by default the host and port of angel.server.
    fun getYinsizhengceUrl() = (System.getProperty("angel.web") ?: System.getProperty("angel.server")?.let { java.net.URI.create(it).resolve("/").toString() }
        ?: "http://203.0.113.10:8080/") + "angel_agreement.html"

    private val URLWebSocket get() = baseURLNetWork.replaceFirst("http", "ws") + "privateLetterWebSocket/"

    private val URLWebSocketChatRoom get() =
        baseURLNetWork.replaceFirst("http", "ws") + "chatRoomWebSocket/"


    fun getTokenValue(): String {
        return getToken(App.instance())
    }

    /**
     * True only when a non-empty token is stored and getFirstResumeApp returns false.
     */
    fun isAllowLoadSdk(): Boolean {
        return getTokenValue().isNotEmpty() && !getFirstResumeApp(App.instance())
    }

    fun getVersionValue(): String {
        //获取软件版本号，对应AndroidManifest.xml下android:versionCode
        return App.instance().packageManager.getPackageInfo(
            App.instance().packageName,
            0
        ).versionCode.toString()
    }

    fun getJpushValue() = if (isAllowLoadSdk()) "" else ""

    fun getDeviceTypeValue() = "1"

    fun getDeviceNameValue() =
        Build.BRAND + " " + Build.MODEL + " Android " + Build.VERSION.RELEASE

    fun getVersionKey() = VERSION_KEY

    fun getTokenKey() = TOKEY_KEY

    fun getJpushKey() = JPUSH_REGISTRATION_KEY

    fun getDeviceTypeKey() = DEVICE_TYPE_KEY

    fun getDeviceNameKey() = DEVICE_NAME_KEY

    fun getBaseUrl(): String {
        return if (LogUtil.DEBUG && getHttpUrlLocal(App.instance()))
            baseURLNetWork
        else
            baseURLNetWork
    }

    fun getWebSocketUrl(): String {
        val webSocketUrl = URLWebSocket + getUserId(App.instance())
        LogUtil.show("URLWebSocket:$webSocketUrl", "WebSocketUtil")
        return webSocketUrl
    }

    /**
     * The room id and then the user id are added as path segments: room '7' with user '42' ends in
     * 'chatRoomWebSocket/7/42'.
     */
    fun getWebSocketChatRoomUrl(chatRoomId: String): String {
        val realUrl =
            URLWebSocketChatRoom + chatRoomId + "/" + getUserId(App.instance())
        LogUtil.show("URLWebSocket:$realUrl", "WebSocketUtil")
        return realUrl
    }

    /**
     * Each call builds a new Gson, OkHttpClient and Retrofit, so API instances share nothing.
     */
    private fun get(): API {
        val gson = GsonBuilder()
            .registerTypeAdapterFactory(NullStringToEmptyAdapterFactory())
            .create()
        return Retrofit.Builder().apply {
                // Retrofit rejects a base URL whose path lacks a trailing '/', so an angel.server
                // value must keep its final slash.
                baseUrl(getBaseUrl())
            }.client(
            OkHttpClient.Builder()
                .addInterceptor(RetrofitInterceptor())
                .addInterceptor(
                    BaseHttpLoggingInterceptor { message ->
                        //打印retrofit日志
                        RetrofitLogger.log(message)
                    }.setLevel(BaseHttpLoggingInterceptor.Level.BODY)
                )
                .connectTimeout(CONNECT_TIME_OUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIME_OUT, TimeUnit.SECONDS)
                .build()
        )
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(
                RxJavaCallAdapterFactory.createWithScheduler(
                    Schedulers.io()
                )
            )
            .build().create(API::class.java)
    }

    fun create(): API {
        return get()
    }

}
