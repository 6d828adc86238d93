/*
 * Kotlin helpers for toasts, time text, layout params, a clear button inside an EditText, a tap
 * animation, image preview and sharing or sign-in through the share library. Many extensions have
 * a twin named with @JvmName for Java callers, because an extension and a top-level function
 * taking the same parameters compile to the same static signature. The time helpers build
 * formatters with getSimpleDateFormat, which uses Locale.CHINA and the default time zone. The
 * calendar-based time helpers compare against local midnight from dayStart.
 */
@file:JvmName("ExtendUtil")

package hzy.app.networklibrary.util

import android.animation.AnimatorSet
import android.animation.ObjectAnimator
import android.app.Activity
import android.content.Context
import android.content.Intent
import android.view.Gravity
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.Toast
import com.umeng.socialize.ShareAction
import com.umeng.socialize.UMAuthListener
import com.umeng.socialize.UMShareAPI
import com.umeng.socialize.UMShareListener
import com.umeng.socialize.bean.SHARE_MEDIA
import com.umeng.socialize.media.UMImage
import com.umeng.socialize.media.UMWeb
import hzy.app.networklibrary.R
import hzy.app.networklibrary.base.BaseActivity
import java.io.Serializable
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale

// Toasts
fun Context.showToast(msg: String?) {
    // Null or empty messages show nothing, and the receiver itself is used only when
    // applicationContext is null.
    if (msg.isNullOrEmpty()) return
    Toast.makeText(applicationContext ?: this, msg, Toast.LENGTH_SHORT).show()
}
@JvmName("showToastOf") fun showToast(context: Context?, msg: String?) = context?.showToast(msg)

fun Context.showToastCenterText(msg: String?) {
    if (msg.isNullOrEmpty()) return
    val toast = Toast.makeText(applicationContext ?: this, msg, Toast.LENGTH_SHORT)
    toast.setGravity(Gravity.CENTER, 0, 0)
    toast.show()
}
@JvmName("showToastCenterTextOf") fun showToastCenterText(context: Context?, msg: String?) = context?.showToastCenterText(msg)

// Times
fun String.getSimpleDateFormat() = SimpleDateFormat(this, Locale.CHINA)
@JvmName("getSimpleDateFormatOf") fun getSimpleDateFormat(pattern: String) = pattern.getSimpleDateFormat()

/**
 * Fields come out in the time zone the formatter carries, which is the device default for
 * formatters made by getSimpleDateFormat.
 */
fun Long.toCustomFormat(format: SimpleDateFormat): String = format.format(this)
@JvmName("toCustomFormatOf") fun toCustomFormat(time: Long, format: SimpleDateFormat) = time.toCustomFormat(format)

fun Long.toYearMonthDayVip(pattern: String) = toCustomFormat(pattern.getSimpleDateFormat())

/** "yyyy-MM-dd HH:mm:ss" (or a date alone) to milliseconds; 0 when empty or unreadable. */
fun String?.timToLong(): Long {
    if (isNullOrEmpty()) return 0L
    // A purely numeric string is taken as milliseconds already, so "1700000000000" comes back
    // unchanged.
    toLongOrNull()?.let { return it }
    // The order matters: "yyyy-MM-dd" alone would parse "2020-01-02 03:04:05" and drop the time.
    // An input of "2020-01-02" throws on the first two patterns and matches the third.
    for (pattern in arrayOf("yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd HH:mm", "yyyy-MM-dd")) {
        try {
            return pattern.getSimpleDateFormat().parse(this)?.time ?: continue
        } catch (e: Exception) {
        }
    }
    return 0L
}
@JvmName("timToLongOf") fun timToLong(time: String?) = time.timToLong()

/**
 * Gives local midnight of the day that contains time.
 */
private fun dayStart(time: Long): Long = Calendar.getInstance().apply {
    timeInMillis = time
    set(Calendar.HOUR_OF_DAY, 0); set(Calendar.MINUTE, 0); set(Calendar.SECOND, 0); set(Calendar.MILLISECOND, 0)
}.timeInMillis

private fun isThisYear(time: Long) = Calendar.getInstance().apply { timeInMillis = time }.get(Calendar.YEAR) ==
        Calendar.getInstance().get(Calendar.YEAR)

/** How long ago: 刚刚, N分钟前, N小时前, 昨天 HH:mm, then the date. */
fun Long.toSumTime(): String {
    if (this <= 0L) return ""
    val diff = System.currentTimeMillis() - this
    val today = dayStart(System.currentTimeMillis())
    return when {
        // A future time gives a negative diff and so shows 刚刚.
        diff < 60_000L -> "刚刚"
        // Whole minutes come from integer division, so 150_000 ms shows 2分钟前.
        diff < 3_600_000L -> "${diff / 60_000L}分钟前"
        // A time more than an hour ago but still today shows whole hours, so 5_400_000 ms shows
        // 1小时前. Anything before midnight skips this branch even if it is under 24 hours old.
        this >= today -> "${diff / 3_600_000L}小时前"
        // Yesterday is the 24 hours before today's midnight.
        this >= today - 86_400_000L -> "昨天 " + toCustomFormat("HH:mm".getSimpleDateFormat())
        isThisYear(this) -> toCustomFormat("MM-dd HH:mm".getSimpleDateFormat())
        else -> toCustomFormat("yyyy-MM-dd".getSimpleDateFormat())
    }
}
@JvmName("toSumTimeOf") fun toSumTime(time: Long) = time.toSumTime()

/** Message times: HH:mm today, 昨天 HH:mm, MM-dd HH:mm this year, else the full date. */
fun Long.toSumTime2(): String {
    if (this <= 0L) return ""
    val today = dayStart(System.currentTimeMillis())
    return when {
        // Every time from today's midnight on, later days included, shows only HH:mm.
        this >= today -> toCustomFormat("HH:mm".getSimpleDateFormat())
        this >= today - 86_400_000L -> "昨天 " + toCustomFormat("HH:mm".getSimpleDateFormat())
        isThisYear(this) -> toCustomFormat("MM-dd HH:mm".getSimpleDateFormat())
        else -> toCustomFormat("yyyy-MM-dd HH:mm".getSimpleDateFormat())
    }
}
@JvmName("toSumTime2Of") fun toSumTime2(time: Long) = time.toSumTime2()

/** Time since going offline (刚刚, N分钟前, N小时前, N天前); "" when unknown. */
fun toSumTimeRange(time: Long?): String {
    if (time == null || time <= 0L) return ""
    // Future times are clamped to a diff of 0 and show 刚刚, while 90_000_000 ms shows 1天前.
    val diff = maxOf(0L, System.currentTimeMillis() - time)
    return when {
        diff < 60_000L -> "刚刚"
        diff < 3_600_000L -> "${diff / 60_000L}分钟前"
        diff < 86_400_000L -> "${diff / 3_600_000L}小时前"
        else -> "${diff / 86_400_000L}天前"
    }
}

/** Appointment time: 今天/明天 HH:mm, else MM-dd HH:mm. */
fun Long.toYaoyueTime(): String {
    if (this <= 0L) return ""
    val today = dayStart(System.currentTimeMillis())
    val hm = toCustomFormat("HH:mm".getSimpleDateFormat())
    return when {
        // Both day windows are half-open and start from local midnight. Past times and times two
        // or more days ahead fall through to MM-dd HH:mm with no year.
        this >= today && this < today + 86_400_000L -> "今天 $hm"
        this >= today + 86_400_000L && this < today + 2 * 86_400_000L -> "明天 $hm"
        else -> toCustomFormat("MM-dd HH:mm".getSimpleDateFormat())
    }
}

// Layout params
fun View?.viewSetLayoutParamsWh(width: Int, height: Int) {
    // A null view, or one without layout params, is left alone. Assigning the params back makes
    // the view request a new layout.
    val params = this?.layoutParams ?: return
    params.width = width
    params.height = height
    layoutParams = params
}
@JvmName("viewSetLayoutParamsWhOf") fun viewSetLayoutParamsWh(view: View?, width: Int, height: Int) = view.viewSetLayoutParamsWh(width, height)

private fun View?.setMargins(left: Int, top: Int, right: Int, bottom: Int) {
    // Params that are not MarginLayoutParams are skipped silently, so the Linear, Frame and
    // Recycler variants below all act identically.
    val params = this?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
    params.setMargins(left, top, right, bottom)
    layoutParams = params
}
fun View?.viewSetLayoutParamsMarginLinear(left: Int, top: Int, right: Int, bottom: Int) = setMargins(left, top, right, bottom)
@JvmName("viewSetLayoutParamsMarginLinearOf") fun viewSetLayoutParamsMarginLinear(view: View?, left: Int, top: Int, right: Int, bottom: Int) = view.setMargins(left, top, right, bottom)
fun View?.viewSetLayoutParamsMarginFrame(left: Int, top: Int, right: Int, bottom: Int) = setMargins(left, top, right, bottom)
@JvmName("viewSetLayoutParamsMarginFrameOf") fun viewSetLayoutParamsMarginFrame(view: View?, left: Int, top: Int, right: Int, bottom: Int) = view.setMargins(left, top, right, bottom)
fun View?.viewSetLayoutParamsMarginRecycler(left: Int, top: Int, right: Int, bottom: Int) = setMargins(left, top, right, bottom)

fun View?.viewSetLayoutParamsGravityFrame(gravity: Int) {
    // Only FrameLayout params carry gravity here, so a view in any other parent is unchanged.
    val params = this?.layoutParams as? FrameLayout.LayoutParams ?: return
    params.gravity = gravity
    layoutParams = params
}

// Delete button at the end of an input: shown while there is text, a tap on it clears the text.
fun Context.setDrawable(context: Context, editText: EditText, resId: Int) {
    // With no text the right drawable becomes null, which hides the button; the left, top and
    // bottom drawables are kept.
    val drawable = if (editText.text.isNullOrEmpty()) null else context.resources.getDrawable(resId)
    // setCompoundDrawables draws at the bounds already set, so the bounds are set to the intrinsic
    // size first.
    drawable?.setBounds(0, 0, drawable.intrinsicWidth, drawable.intrinsicHeight)
    val old = editText.compoundDrawables
    editText.setCompoundDrawables(old[0], old[1], drawable, old[3])
}
@JvmName("setDrawableOf") fun setDrawable(owner: Context, context: Context, editText: EditText, resId: Int) = owner.setDrawable(context, editText, resId)

fun Context.setRect(editText: EditText, event: MotionEvent) {
    // Index 2 is the right drawable, and with none shown, taps are ignored.
    val drawable = editText.compoundDrawables[2] ?: return
    // The text clears on ACTION_UP within the drawable's width left of the right padding. For
    // example, width 500, paddingRight 20 and a 40-pixel drawable give x from 440.
    if (event.action == MotionEvent.ACTION_UP &&
        event.x >= editText.width - editText.paddingRight - drawable.bounds.width()) {
        editText.setText("")
    }
}
@JvmName("setRectOf") fun setRect(context: Context, editText: EditText, event: MotionEvent) = context.setRect(editText, event)

/** A short bounce on a tab that was tapped. */
fun initAnimator(view: View?) {
    if (view == null) return
    val set = AnimatorSet()
    // Both axes shrink to 0.8, overshoot to 1.1 and settle at 1 over the 400 ms set below.
    set.playTogether(ObjectAnimator.ofFloat(view, "scaleX", 1f, 0.8f, 1.1f, 1f),
        ObjectAnimator.ofFloat(view, "scaleY", 1f, 0.8f, 1.1f, 1f))
    set.duration = 400
    set.start()
}

// Image preview
class ImageInfo(val url: String, val left: Int, val top: Int, val width: Int, val height: Int) : Serializable

/** The url with the screen bounds of the view it is shown in. */
fun getImageInfo(context: Context, url: String, view: ImageView?): ImageInfo {
    val location = IntArray(2)
    // A null view leaves the location at 0,0 and gives a size of zero.
    view?.getLocationOnScreen(location)
    return ImageInfo(url, location[0], location[1], view?.width ?: 0, view?.height ?: 0)
}

fun startPreviewImageActivity(context: Context, list: ArrayList<ImageInfo>, position: Int) {
    // The list goes in as a Serializable extra, which needs ImageInfo to be Serializable.
    val intent = Intent(context, PreviewImageActivity::class.java)
        .putExtra("list", list).putExtra("position", position)
    // Starting an activity from a context that is not an activity needs FLAG_ACTIVITY_NEW_TASK.
    if (context !is Activity) intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
    context.startActivity(intent)
}

/** The suffix that asks the file store for a video's first frame. */
fun getOssVodThumb() = "?x-oss-process=video/snapshot,t_1000,f_jpg,w_0,h_0,m_fast"

// Share and WeChat
fun Context.shareContent(platform: SHARE_MEDIA, url: String?, title: String?, content: String?, imageUrl: String?) {
    // A receiver that is not an Activity shares nothing. A null url, title or content becomes an
    // empty string, and the thumbnail is set only for a non-empty imageUrl.
    val activity = this as? Activity ?: return
    val web = UMWeb(url ?: "")
    web.setTitle(title ?: "")
    web.setDescription(content ?: "")
    if (!imageUrl.isNullOrEmpty()) web.setThumb(UMImage(this, imageUrl))
    ShareAction(activity).setPlatform(platform).withMedia(web).setCallback(object : UMShareListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        override fun onResult(platform: SHARE_MEDIA) = showToast(getString(R.string.share_success_util))
        override fun onError(platform: SHARE_MEDIA, t: Throwable) = showToast(getString(R.string.share_fail_util))
        override fun onCancel(platform: SHARE_MEDIA) = showToast(getString(R.string.share_cancel_util))
    }).share()
}

/** Asks WeChat for the user's account; the answer goes to the activity's requestThirdInfo. */
fun BaseActivity.weixinInfo() {
    UMShareAPI.get(this).getPlatformInfo(this, SHARE_MEDIA.WEIXIN, object : UMAuthListener {
        override fun onStart(platform: SHARE_MEDIA) {}
        // The id is openid when present, else uid, else empty; a missing name or icon url becomes
        // empty too.
        override fun onComplete(platform: SHARE_MEDIA, action: Int, data: Map<String, String>) =
            requestThirdInfo(data["openid"] ?: data["uid"] ?: "", data["name"] ?: "", data["iconurl"] ?: "")
        override fun onError(platform: SHARE_MEDIA, action: Int, t: Throwable) = showToast(getString(R.string.weixin_fail_util))
        override fun onCancel(platform: SHARE_MEDIA, action: Int) = showToast(getString(R.string.share_cancel_util))
    })
}

fun weixinLogin(activity: BaseActivity) = activity.weixinInfo()
