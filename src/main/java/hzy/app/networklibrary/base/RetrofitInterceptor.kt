package hzy.app.networklibrary.base

import okhttp3.Interceptor
import okhttp3.Response

/**
 * Adds the token and device headers to every request. A token given here replaces the stored one.
 */
class RetrofitInterceptor(private val tokenValue: String? = null) : Interceptor {
    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request().newBuilder()
            .header(HttpClient.getTokenKey(), tokenValue ?: HttpClient.getTokenValue())
            .header(HttpClient.getJpushKey(), HttpClient.getJpushValue())
            .header(HttpClient.getDeviceTypeKey(), HttpClient.getDeviceTypeValue())
            .header(HttpClient.getDeviceNameKey(), HttpClient.getDeviceNameValue())
            .header(HttpClient.getVersionKey(), HttpClient.getVersionValue())
            .build()
        return chain.proceed(request)
    }
}
