package hzy.app.networklibrary.base

import com.google.gson.GsonBuilder

import java.util.concurrent.TimeUnit

import okhttp3.OkHttpClient

import retrofit2.Retrofit
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory
import retrofit2.converter.gson.GsonConverterFactory

import rx.schedulers.Schedulers

/**
 * An API client of its own: the token is given per call instead of read from the store, and the
 * log lines go to httpMessage when one is given.
 */
class HttpClientInstance {

    interface IHttpMessage {
        fun onMessage(message: String)
    }

    fun create(tokenValue: String?, httpMessage: IHttpMessage? = null): API {
        val gson = GsonBuilder().registerTypeAdapterFactory(NullStringToEmptyAdapterFactory()).create()
        val client = OkHttpClient.Builder()
            .addInterceptor(RetrofitInterceptor(tokenValue ?: ""))
            .addInterceptor(BaseHttpLoggingInterceptor { message ->
                if (httpMessage != null) httpMessage.onMessage(message) else RetrofitLogger.log(message)
            }.setLevel(BaseHttpLoggingInterceptor.Level.BODY))
            .connectTimeout(HttpClient.CONNECT_TIME_OUT, TimeUnit.SECONDS)
            .readTimeout(HttpClient.READ_TIME_OUT, TimeUnit.SECONDS)
            .build()
        return Retrofit.Builder()
            .baseUrl(HttpClient.getBaseUrl())
            .client(client)
            .addConverterFactory(GsonConverterFactory.create(gson))
            .addCallAdapterFactory(RxJavaCallAdapterFactory.createWithScheduler(Schedulers.io()))
            .build().create(API::class.java)
    }
}
