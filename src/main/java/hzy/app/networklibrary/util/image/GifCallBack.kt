package hzy.app.networklibrary.util.image

/** The answer of getIsGifWH: whether the image is a GIF, and its size in pixels (0 when unknown). */
interface GifCallBack {
    fun gifCallback(isGif: Boolean, width: Int, height: Int)
}
