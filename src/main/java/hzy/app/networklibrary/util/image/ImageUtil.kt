@file:JvmName("ImageUtil")

package hzy.app.networklibrary.util.image

import android.app.Activity
import android.content.Context
import android.graphics.Bitmap
import android.graphics.BitmapFactory
import android.os.Looper
import android.widget.ImageView
import com.bumptech.glide.Glide
import com.bumptech.glide.RequestManager
import com.bumptech.glide.load.MultiTransformation
import com.bumptech.glide.load.Transformation
import com.bumptech.glide.load.resource.bitmap.CenterCrop
import com.bumptech.glide.request.RequestOptions
import hzy.app.networklibrary.util.ExecutorObj
import java.io.File

/** True for an activity that is neither finishing nor destroyed. */
fun Context?.contextIsActAndNoFinish(): Boolean {
    val activity = this as? Activity ?: return false
    return !activity.isFinishing && !activity.isDestroyed
}
@JvmName("contextIsActAndNoFinishOf") fun contextIsActAndNoFinish(context: Context?) = context.contextIsActAndNoFinish()

/** Glide for the view, or null once its activity is gone. */
private fun ImageView.requestManager(): RequestManager? {
    if (context is Activity && !context.contextIsActAndNoFinish()) return null
    return Glide.with(this)
}

private fun ImageView.load(url: Any?, placeholder: Int, transforms: List<Transformation<Bitmap>>, width: Int = 0, height: Int = 0) {
    val manager = requestManager() ?: return
    var options = RequestOptions().placeholder(placeholder).error(placeholder)
    if (transforms.isNotEmpty()) options = options.transform(MultiTransformation(transforms))
    if (width > 0 && height > 0) options = options.override(width, height)
    manager.load(url).apply(options).into(this)
}

/** url: a web address, a file path or a drawable id; placeholder 0 shows nothing while loading. */
fun ImageView.setImageURL(url: Any?, placeholder: Int = 0) = load(url, placeholder, listOf())
@JvmName("setImageURLOf") fun setImageURL(view: ImageView?, url: Any?, placeholder: Int = 0) = view?.setImageURL(url, placeholder)

/** With rounded corners of radius px (the corners of cornerType), cropped to fill when isCenterCrop, at width x height when given. */
fun ImageView.setImageURLRound(url: Any?, radius: Int = 0, isCenterCrop: Boolean = true, width: Int = 0, height: Int = 0,
                               placeholder: Int = 0, cornerType: RoundedCornersTransformation2.CornerType = RoundedCornersTransformation2.CornerType.ALL) {
    val transforms = ArrayList<Transformation<Bitmap>>()
    if (isCenterCrop) transforms.add(CenterCrop())
    if (radius > 0) transforms.add(RoundedCornersTransformation2(radius, cornerType))
    load(url, placeholder, transforms, width, height)
}
@JvmName("setImageURLRoundOf")
fun setImageURLRound(view: ImageView?, url: Any?, radius: Int = 0, isCenterCrop: Boolean = true, width: Int = 0, height: Int = 0,
                     placeholder: Int = 0) = view?.setImageURLRound(url, radius, isCenterCrop, width, height, placeholder)

fun ImageView.setCircleImageUrl(url: Any?, defaultHead: Int = 0) {
    val manager = requestManager() ?: return
    manager.load(url).apply(RequestOptions.circleCropTransform().placeholder(defaultHead).error(defaultHead)).into(this)
}
@JvmName("setCircleImageUrlOf") fun setCircleImageUrl(view: ImageView?, url: Any?, defaultHead: Int = 0) = view?.setCircleImageUrl(url, defaultHead)

/** An image that may be an animated GIF; it plays when it is one. */
fun ImageView.setImageURLGif(url: Any?, isCenterCrop: Boolean = true, placeholder: Int = 0) =
    load(url, placeholder, if (isCenterCrop) listOf(CenterCrop()) else listOf())

/** The image blurred (a background made from a picture), with rounded corners when radius > 0. */
fun ImageView.setImageURLGs(url: Any?, placeholder: Int = 0, isCenterCrop: Boolean = true, radius: Int = 0) {
    val transforms = ArrayList<Transformation<Bitmap>>()
    if (isCenterCrop) transforms.add(CenterCrop())
    transforms.add(BlurTransformation())
    if (radius > 0) transforms.add(RoundedCornersTransformation2(radius))
    load(url, placeholder, transforms)
}

/** Fetches the image (or finds it in the cache) and tells whether it is a GIF and its size; runs off the main thread. */
fun getIsGifWH(context: Context, url: String?, callBack: GifCallBack) {
    val work = Runnable {
        try {
            val file = Glide.with(context.applicationContext).asFile().load(url).submit().get()
            val head = ByteArray(3)
            val isGif = file.inputStream().use { it.read(head) == 3 } && String(head) == "GIF"
            val options = BitmapFactory.Options().apply { inJustDecodeBounds = true }
            BitmapFactory.decodeFile(file.absolutePath, options)
            callBack.gifCallback(isGif, maxOf(options.outWidth, 0), maxOf(options.outHeight, 0))
        } catch (e: Exception) {
            callBack.gifCallback(false, 0, 0)
        }
    }
    if (Looper.myLooper() == Looper.getMainLooper()) ExecutorObj.newExecutorService().execute(work) else work.run()
}
@JvmName("getIsGifWHExt") fun Context.getIsGifWH(url: String?, callBack: GifCallBack) = getIsGifWH(this, url, callBack)

/** The cached file of an image, or null when it is not cached (or when asked on the main thread). */
fun getCacheFile(context: Context, url: String?): File? = try {
    if (url.isNullOrEmpty()) null
    else Glide.with(context.applicationContext).asFile().load(url).onlyRetrieveFromCache(true).submit().get()
} catch (e: Exception) {
    null
}

fun getUrlCached(context: Context, url: String?): Boolean = getCacheFile(context, url)?.exists() == true

/** The address to play a media file from: its cached copy when allowed and present, else the url itself. */
fun Context.getProxyUrl(url: String?, isAllowCached: Boolean): String {
    if (isAllowCached) getCacheFile(this, url)?.let { return it.absolutePath }
    return url ?: ""
}
