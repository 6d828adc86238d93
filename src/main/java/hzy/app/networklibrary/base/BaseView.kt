/*
 * Lets a screen swap its content view for a loading, no-data or failure page. The screen only
 * supplies getEmptyLayout() and retry(). EmptyLayoutHelper inflates that page lazily the first
 * time it is needed and inserts it into the content view's parent, right after the content, with a
 * copy of the content's layout params. While the page is shown, the content is hidden. Margin and
 * background settings are stored, so a page built later gets them too. The EventBus helpers
 * register only objects that have @Subscribe methods, because EventBus rejects a subscriber
 * without any.
 */
package hzy.app.networklibrary.base

import android.graphics.Color
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.content.ContextCompat

import hzy.app.networklibrary.R

import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe

/**
 * A screen (activity, fragment or dialog) whose content, getEmptyLayout(), can give way to a
 * loading, no-data or failure page; a tap on the no-data or failure page calls retry().
 */
interface BaseView {
    /**
     * With null, no page can be built, and every show call does nothing.
     */
    fun getEmptyLayout(): View? = null
    fun retry() {}
    fun showEmptyLoading()
    fun showEmptyContentView()
    fun showEmptyNoDataView(text: String = "")
    fun showEmptyFailView(error: String?)
    fun emptyLoadingIsVisible(): Boolean
}

/**
 * The loading/no-data/failure page of a BaseView: a view laid over the place of getEmptyLayout(),
 * which is hidden meanwhile.
 */
class EmptyLayoutHelper(private val baseView: BaseView) {
    /**
     * The view the current page was built for. If getEmptyLayout() later returns a different view,
     * the page is rebuilt for it.
     */
    private var content: View? = null
    private var page: View? = null
    /**
     * A negative value keeps the text centred, because placeContent skips it.
     */
    private var loadingMarginTop = -1
    /**
     * Used only when showNoData is given empty text.
     */
    var noDataText: String? = null

    /** Shows the page's text this far below the top instead of centred. */
    fun setLoadingContentLayoutMargin(marginTop: Int) {
        loadingMarginTop = marginTop
        // Applied at once to a page that already exists. A later page gets it in page().
        page?.let { placeContent(it) }
    }

    /**
     * Kept so that a page built later gets the same background.
     */
    private var background: ((View) -> Unit)? = null

    /** A white page, or one that lets the screen show through. */
    fun setWhiteBg(isWhite: Boolean) = setBackground { it.setBackgroundColor(if (isWhite) Color.WHITE else Color.TRANSPARENT) }

    /** The page's colour. */
    fun setDefaultColor(colorRes: Int) = setBackground { it.setBackgroundColor(ContextCompat.getColor(it.context, colorRes)) }

    private fun setBackground(apply: (View) -> Unit) {
        background = apply
        page?.let(apply)
    }

    private fun placeContent(page: View) {
        if (loadingMarginTop < 0) return
        // Expects the page's root to be a ViewGroup whose first child has FrameLayout params.
        val inner = (page as ViewGroup).getChildAt(0)
        inner.layoutParams = (inner.layoutParams as FrameLayout.LayoutParams).also {
            it.gravity = Gravity.TOP or Gravity.CENTER_HORIZONTAL
            it.topMargin = loadingMarginTop
        }
    }

    private fun page(): View? {
        val view = baseView.getEmptyLayout() ?: return null
        // Reuses the page while the content view is the same one.
        if (view === content && page != null) return page
        // A content view that is not attached to a parent gives no page, so nothing is shown.
        val parent = view.parent as? ViewGroup ?: return null
        // The old page is removed before a new one is added, so each helper keeps at most one page
        // in the layout.
        page?.let { (it.parent as? ViewGroup)?.removeView(it) }
        val newPage = LayoutInflater.from(view.context).inflate(R.layout.base_layout_empty, parent, false)
        // A copy, so the page takes the content's size and place without sharing its params
        // object.
        newPage.layoutParams = copyParams(view.layoutParams)
        newPage.visibility = View.GONE
        placeContent(newPage)
        background?.invoke(newPage)
        try {
            // Inserted right after the content, so in a LinearLayout the page fills the slot the
            // content leaves when it is GONE.
            parent.addView(newPage, parent.indexOfChild(view) + 1)
        } catch (e: IllegalStateException) {
            return null // a parent that holds one child only (ScrollView)
        }
        content = view
        page = newPage
        return newPage
    }

    /**
     * The copy constructor of the params' own class keeps extras such as LinearLayout weights.
     * MarginLayoutParams is the fallback when that class has no such constructor.
     */
    private fun copyParams(params: ViewGroup.LayoutParams): ViewGroup.LayoutParams = try {
        params.javaClass.getConstructor(params.javaClass).newInstance(params)
    } catch (e: Exception) {
        ViewGroup.MarginLayoutParams(params)
    }

    private fun show(loading: Boolean, text: String, clickable: Boolean) {
        val page = page() ?: return
        val view = content ?: return
        // In a LinearLayout, GONE frees the space for the page next to it. Elsewhere the content
        // stays INVISIBLE and keeps its measured space.
        view.visibility = if (view.parent is LinearLayout) View.GONE else View.INVISIBLE
        page.visibility = View.VISIBLE
        page.findViewById<View>(R.id.base_empty_progress).visibility = if (loading) View.VISIBLE else View.GONE
        page.findViewById<TextView>(R.id.base_empty_text).text = text
        // The loading page ignores taps. The no-data and failure pages call retry(). Null clears a
        // listener left by an earlier state.
        page.setOnClickListener(if (clickable) View.OnClickListener { baseView.retry() } else null)
    }

    fun showLoading() = page()?.let {
        show(true, it.context.getString(R.string.base_empty_loading_text), false)
    }

    fun showNoData(text: String) = page()?.let {
        // Empty text falls back to noDataText, then to the default string resource.
        show(false, text.ifEmpty { noDataText ?: it.context.getString(R.string.base_empty_no_data_text) }, true)
    }

    fun showFail(error: String?) = page()?.let {
        val tip = it.context.getString(R.string.base_empty_fail_text)
        // An error such as "Timeout" is shown as "Timeout", a line break, then the failure tip.
        show(false, if (error.isNullOrEmpty()) tip else "$error\n$tip", true)
    }

    /**
     * Only changes views that already exist; it never builds a page.
     */
    fun showContent() {
        page?.visibility = View.GONE
        content?.visibility = View.VISIBLE
    }

    /**
     * False until a page has been built and shown.
     */
    fun isVisible() = page?.visibility == View.VISIBLE
}

/** Registers a screen on the EventBus when it has @Subscribe methods. */
internal fun registerEventBus(subscriber: Any) {
    // The isRegistered check avoids registering twice. Only public methods, including inherited
    // ones, are scanned for @Subscribe.
    if (!EventBus.getDefault().isRegistered(subscriber) &&
        subscriber.javaClass.methods.any { it.isAnnotationPresent(Subscribe::class.java) }
    ) EventBus.getDefault().register(subscriber)
}

internal fun unregisterEventBus(subscriber: Any) {
    // Does nothing for an object that was never registered.
    if (EventBus.getDefault().isRegistered(subscriber)) EventBus.getDefault().unregister(subscriber)
}
