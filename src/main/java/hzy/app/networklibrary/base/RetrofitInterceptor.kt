package hzy.app.networklibrary.base

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the token and device headers to every request. The token is the stored one at the moment the client is
 * built (so a logout request still carries it), unless one is given here.
 */
class RetrofitInterceptor(private val tokenValue: String = HttpClient.getTokenValue()) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header(HttpClient.getTokenKey(), tokenValue)
            .header(HttpClient.getJpushKey(), HttpClient.getJpushValue())
            .header(HttpClient.getDeviceTypeKey(), HttpClient.getDeviceTypeValue())
            .header(HttpClient.getDeviceNameKey(), HttpClient.getDeviceNameValue())
            .header(HttpClient.getVersionKey(), HttpClient.getVersionValue())
            .build()
        return chain.proceed(request)
    }
}
