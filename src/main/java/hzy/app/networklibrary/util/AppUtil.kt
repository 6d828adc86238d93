/*
 * Holds helpers used across the app. They cover click throttling, screen size and status bar
 * height, the soft keyboard, and immersive window flags. They also format money and counts with
 * BigDecimal and parse JSON with Gson, returning null on any failure. Names and card numbers can
 * be masked. Spans colour search hits and make @names and web addresses clickable; a click posts a
 * ClickLinkTextViewEvent through EventBusUtil. InputFilters limit what EditTexts accept. The only
 * mutable state is lastClickTime and keyBoardHeight. Size helpers read the resources of
 * App.instance(), so the App must exist before they run.
 */
package hzy.app.networklibrary.util

import android.app.Activity
import android.content.ClipData
import android.content.ClipboardManager
import android.content.Context
import android.graphics.Bitmap
import android.graphics.Canvas
import android.graphics.Color
import android.graphics.Typeface
import android.media.MediaMetadataRetriever
import android.os.Build
import android.os.SystemClock
import android.text.Editable
import android.text.InputFilter
import android.text.InputType
import android.text.SpannableString
import android.text.Spanned
import android.text.TextPaint
import android.text.method.DigitsKeyListener
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.text.style.ForegroundColorSpan
import android.text.style.StyleSpan
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import android.widget.TextView
import androidx.core.content.ContextCompat
import com.google.gson.Gson
import com.google.gson.reflect.TypeToken
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.ClickLinkTextViewEvent
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseResponse
import java.math.BigDecimal
import java.math.RoundingMode
import java.util.regex.Pattern

object AppUtil {

    private const val FAST_CLICK_TIME = 500L
    /**
     * Starts one window below zero, so the very first call is never counted as fast, even right
     * after boot.
     */
    private var lastClickTime = -FAST_CLICK_TIME

    /** Last keyboard height that KeyboardHeightProvider measured, in px. */
    var keyBoardHeight = 0

    /** The saved values of a user's introduction or voice signature (stored as JSON). */
    class UpdateInfoBean {
        var selfIntroduction: String? = null
        var photoAlbum: ArrayList<String> = ArrayList()
        var voiceSignature: String = ""
        var voiceSignatureDuration: Long = 0
    }

    /** True when called again within 500 ms of the last accepted click. */
    fun isFastClick(): Boolean {
        val now = SystemClock.elapsedRealtime()
        // Only accepted clicks move lastClickTime, so repeated taps do not extend the window. Taps
        // at 1000, 1300 and 1600 ms give false, true, false. elapsedRealtime does not change when
        // the wall clock is set.
        if (now - lastClickTime in 0 until FAST_CLICK_TIME) return true
        lastClickTime = now
        return false
    }

    /**
     * Read on every call, so a rotation or a density change is picked up.
     */
    private val metrics get() = App.instance().resources.displayMetrics

    /**
     * The + 0.5 rounds to the nearest pixel. For example, 10 dp at density 2.75 gives 27.5 + 0.5,
     * which is 28 px.
     */
    fun dp2px(dp: Float): Int = (dp * metrics.density + 0.5f).toInt()

    fun getDisplayW(): Int = metrics.widthPixels
    fun getDisplayH(): Int = metrics.heightPixels
    val displayW: Int @JvmName("displayWValue") get() = getDisplayW()
    val displayH: Int @JvmName("displayHValue") get() = getDisplayH()

    fun getStatusHeight(context: Context): Int {
        val id = context.resources.getIdentifier("status_bar_height", "dimen", "android")
        // Falls back to 24 dp when the system has no status_bar_height dimen.
        return if (id > 0) context.resources.getDimensionPixelSize(id) else dp2px(24f)
    }

    fun getStatusBarReal(context: Context): Int = getStatusHeight(context)

    fun hideInput(activity: Activity?) {
        activity ?: return
        // With no focused view, the decor view's window token still lets the keyboard be hidden.
        val view = activity.currentFocus ?: activity.window?.decorView ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .hideSoftInputFromWindow(view.windowToken, 0)
    }

    fun showInput(activity: Activity?) {
        // Does nothing when no view has focus.
        val view = activity?.currentFocus ?: return
        (activity.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager)
            .showSoftInput(view, InputMethodManager.SHOW_IMPLICIT)
    }

    /** Draws behind a transparent status bar, with dark or light status-bar text. */
    fun setFullScreenImmersion(bar: Any?, context: Context, isFullScreen: Boolean = true, isDarkFont: Boolean = false,
                               navigationColor: Int = 0, isNavigationDarkIcon: Boolean = false) {
        val window = (context as? Activity)?.window ?: return
        // Starts from the current flags, so other system UI flags set elsewhere stay set.
        var flags = window.decorView.systemUiVisibility
        if (isFullScreen) {
            // With the translucent flag cleared and bar backgrounds drawn by the window, the
            // transparent status bar colour takes effect.
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
            window.statusBarColor = Color.TRANSPARENT
            flags = flags or View.SYSTEM_UI_FLAG_LAYOUT_STABLE or View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
        }
        // LIGHT_STATUS_BAR gives dark icons. When isDarkFont is false the flag is cleared, giving
        // light icons.
        flags = if (isDarkFont) flags or View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR else flags and View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR.inv()
        // 0 keeps the current navigation bar colour. Any other value is read as a colour resource
        // id.
        if (navigationColor != 0) window.navigationBarColor = ContextCompat.getColor(context, navigationColor)
        // Dark navigation bar icons exist only from API 26.
        if (Build.VERSION.SDK_INT >= 26) {
            flags = if (isNavigationDarkIcon) flags or View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR
            else flags and View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR.inv()
        }
        window.decorView.systemUiVisibility = flags
    }

    /** Full screen as above, with the header view moved down below the status bar. */
    fun setFullScreenAndMarginImmersion(bar: Any?, context: Context, view: View?, isFullScreen: Boolean = true, isDarkFont: Boolean = true) {
        setFullScreenImmersion(bar, context, isFullScreen, isDarkFont)
        // Only a view with margin params is moved. Its top margin is replaced, not added to.
        val params = view?.layoutParams as? ViewGroup.MarginLayoutParams ?: return
        params.topMargin = getStatusHeight(context)
        view.layoutParams = params
    }

    /**
     * Numbers go through toString, so a Double 0.1 becomes exactly 0.1 rather than its binary
     * expansion. null and unparsable text count as zero.
     */
    private fun decimal(value: Any?): BigDecimal = when (value) {
        null -> BigDecimal.ZERO
        is BigDecimal -> value
        is Number -> BigDecimal(value.toString())
        else -> value.toString().toBigDecimalOrNull() ?: BigDecimal.ZERO
    }

    /** At most two decimals, without trailing zeros (12.50 gives "12.5"); isTwoDecimal keeps both (12.50). */
    fun formatPrice(value: Any?, isTwoDecimal: Boolean = false): String {
        // HALF_UP means 12.345 gives 12.35. A whole 12 gives "12", or "12.00" when isTwoDecimal.
        val number = decimal(value).setScale(2, RoundingMode.HALF_UP)
        return if (isTwoDecimal) number.toPlainString() else number.stripTrailingZeros().toPlainString()
    }

    fun formatPriceWithRmb(value: Any?): String = "¥" + formatPrice(value)

    /** Counts of ten thousand and more as "1.2万". */
    fun getFormatNumber(value: Any?): String {
        val number = decimal(value)
        // Compares by absolute value, so negative counts are shortened too. Example: 12399 gives
        // 1.2399, cut DOWN to 1.2, shown as "1.2万". 100000 gives 10.0; stripTrailingZeros makes it
        // 1E+1, which toPlainString prints as "10".
        return if (number.abs() >= BigDecimal(10000))
            number.divide(BigDecimal(10000), 1, RoundingMode.DOWN).stripTrailingZeros().toPlainString() + "万"
        else formatPrice(number)
    }

    fun toJsonCustom(any: Any?): String = Gson().toJson(any)

    /**
     * The reified TypeToken keeps generic arguments, so BaseResponse<JPushBean> gets its data
     * parsed as JPushBean. Empty input or any parse error gives null.
     */
    private inline fun <reified T> fromJson(json: String?): T? = try {
        if (json.isNullOrEmpty()) null else Gson().fromJson<T>(json, object : TypeToken<T>() {}.type)
    } catch (e: Exception) {
        null
    }

    fun getChatExtBean(content: String?): ChatInfoExtBean? = fromJson(content)

    fun getWebSocketBean(message: String?): BaseResponse<JPushBean>? = fromJson(message)

    fun getUpdateInfoBean(json: String?): UpdateInfoBean? = fromJson(json)

    /** A comma separated list of photos as a list, without empty entries. */
    fun getPhotoRealList(photo: String?): ArrayList<String> =
        ArrayList((photo ?: "").split(",").map { it.trim() }.filter { it.isNotEmpty() })

    fun copy(context: Context, text: String?, tip: String?) {
        val manager = context.getSystemService(Context.CLIPBOARD_SERVICE) as ClipboardManager
        // A null text is copied as an empty string.
        manager.setPrimaryClip(ClipData.newPlainText("text", text ?: ""))
        context.showToast(tip)
    }

    /**
     * Exactly 11 digits, the first of them 1.
     */
    fun isPhoneNo(phone: String?): Boolean = phone != null && Pattern.matches("^1\\d{10}$", phone)

    /** "张三" gives "张*", longer names keep the first and last character. */
    fun hideName(name: String?): String = when {
        name.isNullOrEmpty() -> ""
        // A single character or two characters become the first character plus "*". For example
        // "ab" gives "a*", and "abcd" gives "a**d".
        name.length <= 2 -> name.first() + "*"
        else -> name.first() + "*".repeat(name.length - 2) + name.last()
    }

    /**
     * Numbers of up to 8 characters are returned as they are. A 16-character number keeps its
     * first 4 and last 4, with 8 stars between.
     */
    fun hideCardNo(cardNo: String): String =
        if (cardNo.length <= 8) cardNo else cardNo.take(4) + "*".repeat(cardNo.length - 8) + cardNo.takeLast(4)

    private fun parseColor(context: Context, colorValue: String?, defaultColor: Int): Int = try {
        // Only the part before the first comma is parsed. A null or malformed value falls back to
        // the defaultColor resource.
        Color.parseColor(colorValue!!.split(",").first().trim())
    } catch (e: Exception) {
        ContextCompat.getColor(context, defaultColor)
    }

    /** The nickname in its chosen colour, or in defaultColor when it has none. */
    fun setNichengYanse(context: Context, colorValue: String?, textView: TextView?, defaultColor: Int) {
        textView?.setTextColor(parseColor(context, colorValue, defaultColor))
    }

    private fun colorMatches(text: CharSequence?, search: String?, color: Int, isBold: Boolean, isFirst: Boolean): SpannableString {
        val span = SpannableString(text ?: "")
        // An empty search would match at every index without moving on, so the text is returned
        // uncoloured.
        if (search.isNullOrEmpty()) return span
        var index = span.indexOf(search)
        while (index >= 0) {
            span.setSpan(ForegroundColorSpan(color), index, index + search.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (isBold) span.setSpan(StyleSpan(Typeface.BOLD), index, index + search.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
            if (isFirst) break
            // The search goes on after the end of the match, so matches never overlap. For
            // example, "aa" in "aaaa" colours two matches.
            index = span.indexOf(search, index + search.length)
        }
        return span
    }

    /** The text with search in colorRes (bold when isBold; only its first occurrence when isFirst). */
    fun putStrSearch(context: Context, search: String?, text: CharSequence?, colorRes: Int, isBold: Boolean = false,
                     isFirst: Boolean = false): SpannableString =
        colorMatches(text, search, ContextCompat.getColor(context, colorRes), isBold, isFirst)

    /** The text with search in the colour given as "#rrggbb"; isFirst colours only the first occurrence. */
    fun putStrSearchParseColor(textView: TextView, search: String?, text: CharSequence?, colorValue: String?,
                               isBold: Boolean = false, isFirst: Boolean = false): SpannableString =
        colorMatches(text, search, parseColor(textView.context, colorValue, android.R.color.black), isBold, isFirst)

    /**
     * Draws the link in its colour, without underline and optionally bold.
     */
    private class LinkSpan(private val color: Int, private val event: ClickLinkTextViewEvent, private val isBold: Boolean = false) : ClickableSpan() {
        override fun onClick(widget: View) = EventBusUtil.post(event)
        override fun updateDrawState(ds: TextPaint) {
            ds.color = color
            ds.isUnderlineText = false
            ds.isFakeBoldText = isBold
        }
    }

    /** Makes each @name clickable; a click posts ClickLinkTextViewEvent with eventType and the user id. */
    fun putStrMultiAte(textView: TextView, context: Context, names: Array<String>, ids: Array<Int>,
                       text: CharSequence?, eventType: String, colorRes: Int, isBold: Boolean = false): SpannableString {
        val span = SpannableString(text ?: "")
        val color = ContextCompat.getColor(context, colorRes)
        // Each occurrence gets its own event. Names and ids are paired by index, and a missing id
        // gives 0. Empty names are skipped, since they would match endlessly at index 0.
        names.forEachIndexed { i, name ->
            if (name.isEmpty()) return@forEachIndexed
            var index = span.indexOf(name)
            while (index >= 0) {
                val event = ClickLinkTextViewEvent().apply {
                    this.eventType = eventType
                    objectId = ids.getOrElse(i) { 0 }
                }
                span.setSpan(LinkSpan(color, event, isBold), index, index + name.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
                index = span.indexOf(name, index + name.length)
            }
        }
        // A ClickableSpan only receives taps with this movement method. It is set even when no
        // name was found.
        textView.movementMethod = LinkMovementMethod.getInstance()
        return span
    }

    /** Makes each web address clickable; a click posts ClickLinkTextViewEvent with eventType and the address. */
    fun putUrlClick(textView: TextView, context: Context, content: String?, colorRes: Int, eventType: String): SpannableString {
        val span = SpannableString(content ?: "")
        // A match runs until a character outside the set, such as a space or a Chinese character,
        // because \w here covers ASCII only.
        val matcher = Pattern.compile("(https?://|www\\.)[\\w\\-.~:/?#\\[\\]@!$&'()*+,;=%]+").matcher(span)
        var found = false
        while (matcher.find()) {
            found = true
            val event = ClickLinkTextViewEvent().apply {
                this.eventType = eventType
                url = matcher.group()
            }
            span.setSpan(LinkSpan(ContextCompat.getColor(context, colorRes), event), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        // Set only when a link exists, so a text view without links keeps its usual behaviour.
        if (found) textView.movementMethod = LinkMovementMethod.getInstance()
        return span
    }

    /** True when the text holds four or more digits in a row; those digits are marked in colorRes. */
    fun setMatchContentLimitNum(context: Context, text: CharSequence?, editable: Editable?, colorRes: Int): Boolean {
        val matcher = Pattern.compile("\\d{4,}").matcher(text ?: "")
        var found = false
        // Old colour spans are removed first, so digits edited away lose their mark. Positions
        // found in text are applied to editable, so both must hold the same characters.
        editable?.getSpans(0, editable.length, ForegroundColorSpan::class.java)?.forEach { editable.removeSpan(it) }
        while (matcher.find()) {
            found = true
            editable?.setSpan(ForegroundColorSpan(ContextCompat.getColor(context, colorRes)), matcher.start(), matcher.end(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }
        return found
    }

    /**
     * Either half of a surrogate pair counts as emoji, and so do the other symbols that many
     * single-char emoji are classed as.
     */
    private fun isEmoji(c: Char) = Character.getType(c) == Character.SURROGATE.toInt() || Character.getType(c) == Character.OTHER_SYMBOL.toInt()

    /**
     * Per the InputFilter contract, "" drops the whole inserted text and null keeps it. So one
     * emoji in a paste rejects the entire paste.
     */
    fun getInputFilterEmoji(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        if ((start until end).any { isEmoji(source[it]) }) "" else null
    }

    /**
     * Also rejects newlines, which keeps the field to one line.
     */
    private fun getInputFilterEnterEmoji(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        if ((start until end).any { isEmoji(source[it]) || source[it] == '\n' }) "" else null
    }

    /** Letters, digits and printable ASCII signs only. */
    fun getInputFilterPwd(): InputFilter = InputFilter { source, start, end, _, _, _ ->
        if ((start until end).any { source[it] !in '!'..'~' }) "" else null
    }

    fun setInputFilterEmoji(editText: EditText, maxLength: Int) {
        // Replaces every filter set before, including a maxLength from the layout.
        editText.filters = arrayOf(getInputFilterEmoji(), InputFilter.LengthFilter(maxLength))
    }

    fun setInputFilterEnterEmoji(editText: EditText, maxLength: Int) {
        editText.filters = arrayOf(getInputFilterEnterEmoji(), InputFilter.LengthFilter(maxLength))
    }

    fun setLengthInputFilter(editText: EditText, maxLength: Int) {
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    fun setNumberEditNoLimit(editText: EditText, maxLength: Int) {
        editText.inputType = InputType.TYPE_CLASS_NUMBER
        editText.filters = arrayOf(InputFilter.LengthFilter(maxLength))
    }

    /** An identity card number: 18 characters of digits and X. */
    fun setCardNoEditText(editText: EditText) {
        // Digits and x/X are accepted, and AllCaps turns x into X.
        editText.keyListener = DigitsKeyListener.getInstance("0123456789xX")
        editText.filters = arrayOf(InputFilter.AllCaps(), InputFilter.LengthFilter(18))
    }

    /** A number with at most decimalNum decimals (none when isInt) and, when max > 0, not above max. */
    fun setFloatPriceEdit(context: Context, editText: EditText, min: Double, max: Double, decimalNum: Int = 2,
                          maxLength: Int = 11, isInt: Boolean = false) {
        editText.inputType = if (isInt) InputType.TYPE_CLASS_NUMBER
        else InputType.TYPE_CLASS_NUMBER or InputType.TYPE_NUMBER_FLAG_DECIMAL
        // Judges the text as it would be after the edit: dest before dstart, then the inserted
        // text, then dest from dend.
        editText.filters = arrayOf(InputFilter { source, start, end, dest, dstart, dend ->
            val result = dest.toString().substring(0, dstart) + source.subSequence(start, end) + dest.toString().substring(dend)
            // With decimalNum 2, "12." and "12.3" pass but "12.345" is refused. The empty string
            // passes, so the field can be cleared.
            val pattern = if (isInt) "\\d*" else "\\d*(\\.\\d{0,$decimalNum})?"
            when {
                !Pattern.matches(pattern, result) -> ""
                // With max 100, "100.5" is refused. A max of 0 or below means no upper limit.
                max > 0 && (result.toDoubleOrNull() ?: 0.0) > max -> ""
                // min is checked only once the text has reached maxLength.
                min >= 0 && result.length >= maxLength && (result.toDoubleOrNull() ?: 0.0) < min -> ""
                else -> null
            }
        }, InputFilter.LengthFilter(maxLength))
    }

    /** True when the field holds a number above zero; otherwise shows tip when asked to. */
    fun getContentIsNumber(context: Context?, editText: EditText, tip: String?, isShowTip: Boolean): Boolean {
        // "0", "-3", "abc" and an empty field all give false.
        val value = editText.text.toString().trim().toDoubleOrNull()
        if (value != null && value > 0) return true
        if (isShowTip) context?.showToast(tip)
        return false
    }

    /** The duration of a local video in seconds. */
    fun getLocalVideoDuration(path: String?): Int {
        val retriever = MediaMetadataRetriever()
        return try {
            retriever.setDataSource(path)
            ((retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION)?.toLongOrNull() ?: 0L) / 1000).toInt()
        } catch (e: Exception) {
            0
        } finally {
            // Released whether reading succeeded or not.
            retriever.release()
        }
    }

    fun loadBitmapFromView(view: View): Bitmap {
        // A view that has not been laid out is measured at up to the screen width with unlimited
        // height, then laid out at that size.
        if (view.width <= 0 || view.height <= 0) {
            view.measure(View.MeasureSpec.makeMeasureSpec(getDisplayW(), View.MeasureSpec.AT_MOST),
                View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED))
            view.layout(0, 0, view.measuredWidth, view.measuredHeight)
        }
        // createBitmap refuses a zero size, so the bitmap is at least 1 by 1.
        val bitmap = Bitmap.createBitmap(maxOf(view.width, 1), maxOf(view.height, 1), Bitmap.Config.ARGB_8888)
        view.draw(Canvas(bitmap))
        return bitmap
    }

    /** Remembers the account that logged in, so the login screen offers it next time. */
    fun saveLoginedAccount(context: Context, data: LoginInfoBean?) {
        // Stores the phone only when it is not empty.
        if (!data?.phone.isNullOrEmpty()) setInputPhone(context, data!!.phone)
    }
}
