/*
 * uploadOss builds a key and URL on the calling thread, then a new thread streams the file with
 * put while progress is posted to the main looper. Progress posts and the final success or failure
 * post go through the same Handler, so the callback gets them in order, ending with one onSuccess
 * or onFail. Any exception, a missing file or a non-2xx status ends in onFail.
 */
package hzy.app.osslibrary

import android.content.Context
import android.os.Handler
import android.os.Looper
import hzy.app.networklibrary.base.HttpClient
import java.io.File
import java.net.HttpURLConnection
import java.net.URL
import java.util.UUID

/**
 * Uploads a local file by HTTP PUT to the upload address (system property angel.upload, by default the
 * server's base address + "upload/"), under dir/ with a new unique name.
 */
object OSSUploadUtil {
    private val mainHandler = Handler(Looper.getMainLooper())

    private fun uploadBase(): String {
        val base = System.getProperty("angel.upload") ?: (HttpClient.getBaseUrl() + "upload/")
        // A trailing slash is added so the key is appended as a path segment.
        return if (base.endsWith("/")) base else "$base/"
    }

    fun uploadOss(context: Context, path: String, dir: String, callback: OSSUploadProgressCallback) {
        val file = File(path)
        // For dir "/img/" and "a.jpg" the key is "img/" plus 32 hex digits plus ".jpg"; a file
        // without an extension gets no dot.
        val key = dir.trim('/') + "/" + UUID.randomUUID().toString().replace("-", "") +
                (if (file.extension.isEmpty()) "" else "." + file.extension)
        val url = uploadBase() + key
        Thread {
            val ok = try {
                put(file, url, callback)
            } catch (e: Exception) {
                false
            }
            mainHandler.post { if (ok) callback.onSuccess(url, key) else callback.onFail() }
        }.start()
    }

    private fun put(file: File, url: String, callback: OSSUploadProgressCallback): Boolean {
        if (!file.isFile) return false
        val total = file.length()
        val connection = URL(url).openConnection() as HttpURLConnection
        try {
            connection.requestMethod = "PUT"
            connection.doOutput = true
            // Fixed-length mode streams the body instead of buffering it all in memory.
            connection.setFixedLengthStreamingMode(total)
            connection.setRequestProperty("Content-Type", "application/octet-stream")
            var sent = 0L
            var percent = -1
            connection.outputStream.use { out ->
                file.inputStream().use { input ->
                    val buffer = ByteArray(8192)
                    while (true) {
                        val n = input.read(buffer)
                        if (n < 0) break
                        out.write(buffer, 0, n)
                        sent += n
                        val now = if (total == 0L) 100 else (sent * 100 / total).toInt()
                        // A post is made only when the whole percent changes, so at most 101
                        // progress calls reach the main thread.
                        if (now != percent) {
                            percent = now
                            // The running total is copied so the posted lambda sees the value at
                            // this step, not a later one.
                            val done = sent
                            mainHandler.post { callback.onUploading(now, done.toString(), total.toString()) }
                        }
                    }
                }
            }
            // Reading the response code completes the request; only a 2xx status counts as
            // success.
            return connection.responseCode in 200..299
        } finally {
            connection.disconnect()
        }
    }
}
