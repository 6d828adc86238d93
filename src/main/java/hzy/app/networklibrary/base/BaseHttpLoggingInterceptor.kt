/*
 * Logs each call through the logger, with the amount of detail set by level. The default level is
 * NONE, which passes the request straight on and logs nothing. At other levels it logs the request
 * line, then the headers and body when the level asks for them, then an END marker. After the
 * chain answers, it logs the status line and the time taken, the headers, and the body when the
 * level asks. The response body is read from a buffered copy, so the caller can still consume the
 * body.
 */
package hzy.app.networklibrary.base

import java.nio.charset.Charset
import java.util.concurrent.TimeUnit

import okhttp3.Interceptor
import okhttp3.Response

import okio.Buffer

/**
 * Logs each request and its answer through the logger: the first lines (BASIC), the headers too
 * (HEADERS), and the bodies too (BODY).
 */
class BaseHttpLoggingInterceptor(private val logger: Logger) : Interceptor {

    enum class Level { NONE, BASIC, HEADERS, BODY }

    fun interface Logger {
        fun log(message: String)
    }

    /**
     * NONE until setLevel is called. setLevel returns this so it can be chained onto the
     * constructor.
     */
    private var level = Level.NONE

    fun setLevel(level: Level): BaseHttpLoggingInterceptor {
        this.level = level
        return this
    }

    override fun intercept(chain: Interceptor.Chain): Response {
        val request = chain.request()
        if (level == Level.NONE) return chain.proceed(request)
        // HEADERS and BODY both log headers. Only BODY also logs bodies.
        val headers = level != Level.BASIC
        val body = level == Level.BODY
        logger.log("--> ${request.method()} ${request.url()}")
        if (headers) request.headers().names().forEach { logger.log("$it: ${request.header(it)}") }
        val requestBody = request.body()
        if (body && requestBody != null) {
            val buffer = Buffer()
            requestBody.writeTo(buffer)
            // Uses the charset named in the content type, and UTF-8 when there is none.
            val charset = requestBody.contentType()?.charset(UTF8) ?: UTF8
            logger.log(buffer.readString(charset))
        }
        logger.log("--> END ${request.method()}")
        val start = System.nanoTime()
        // A failed call is logged and then rethrown, so the caller still gets the exception.
        val response = try {
            chain.proceed(request)
        } catch (e: Exception) {
            logger.log("<-- HTTP FAILED: $e")
            throw e
        }
        // Measures only chain.proceed, not the request logging done before it.
        val tookMs = TimeUnit.NANOSECONDS.toMillis(System.nanoTime() - start)
        logger.log("<-- ${response.code()} ${response.message()} ${response.request().url()} (${tookMs}ms)")
        if (headers) response.headers().names().forEach { logger.log("$it: ${response.header(it)}") }
        val responseBody = response.body()
        if (body && responseBody != null) {
            val source = responseBody.source()
            // Pulls the whole body into the source's buffer. Reading a clone of that buffer leaves
            // the bytes in place for the caller.
            source.request(Long.MAX_VALUE)
            val charset = responseBody.contentType()?.charset(UTF8) ?: UTF8
            logger.log(source.buffer().clone().readString(charset))
        }
        logger.log("<-- END HTTP")
        return response
    }

    companion object {
        private val UTF8: Charset = Charset.forName("UTF-8")
    }
}
