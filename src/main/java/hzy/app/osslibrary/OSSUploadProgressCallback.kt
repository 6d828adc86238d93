package hzy.app.osslibrary

/** Answers of an upload, on the main thread: progress, then success with the file's URL, or failure. */
interface OSSUploadProgressCallback {
    /** current is the percent done; the sizes are in bytes. */
    fun onUploading(current: Int, currentSize: String, totalSize: String)

    /** fileName is the URL the file is served at, filePath its key (directory and name) in the store. */
    fun onSuccess(fileName: String, filePath: String)

    fun onFail()
}
