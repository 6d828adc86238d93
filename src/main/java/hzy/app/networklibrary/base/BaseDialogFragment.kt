/*
 * Base for the app's dialogs: it keeps the host BaseActivity from onAttach, returns one
 * FrameLayout root from onCreateView and reuses it later, and lets a subclass fill that root once
 * through initRootLayout. setDialogHeight sizes and places the window and may dim the host;
 * onDismiss undims it when clearAlpha allows, then tells mOnDismissListener. Loading and
 * empty-page calls go to the host and an EmptyLayoutHelper.
 */
package hzy.app.networklibrary.base

import android.content.Context
import android.content.DialogInterface
import android.graphics.Color
import android.graphics.drawable.ColorDrawable
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.FrameLayout

import androidx.fragment.app.DialogFragment

/**
 * The dialog every popup extends. Like BaseFragment: onCreateView gives an empty root (mView) that
 * initRootLayout() fills with getLayoutId() before calling initView(mView). setDialogHeight places
 * the window; the dialog hands its answers to mOnDismissListener.
 */
abstract class BaseDialogFragment : DialogFragment(), BaseView {

    /** What the dialog hands to its caller; every answer is optional. */
    interface OnDismissListener : BaseDialogListener {
        /**
         * The empty default body lets a listener override only the answers it needs.
         */
        fun onDismiss(fragment: BaseDialogFragment) {}
    }

    /**
     * Set in onAttach; mContext unwraps it with !!, so reading it before attach throws.
     */
    private var contextValue: BaseActivity? = null
    private var viewValue: View? = null
    private val emptyLayoutHelper = EmptyLayoutHelper(this)
    /**
     * Guards initRootLayout so the layout is inflated into the root only once per instance.
     */
    private var initRoot = false
    /**
     * Records whether setDialogHeight dimmed the host, so onDismiss restores brightness only when
     * it did.
     */
    private var dimActivity = false
    private var listenerValue: OnDismissListener = object : OnDismissListener {}
    private var clearAlphaValue = true
    private var pageNumValue = 1
    private var lastPageValue = false

    var mContext: BaseActivity
        @JvmName("mContextValue") get() = contextValue!!
        @JvmName("mContextSet") set(value) {
            contextValue = value
        }

    fun getMContext(): BaseActivity = mContext

    var mView: View
        @JvmName("mViewValue") get() = viewValue!!
        @JvmName("mViewSet") set(value) {
            viewValue = value
        }

    fun getMView(): View = mView

    var mOnDismissListener: OnDismissListener
        @JvmName("listenerValue") get() = listenerValue
        @JvmName("listenerSet") set(value) {
            listenerValue = value
        }

    fun setMOnDismissListener(listener: OnDismissListener) {
        listenerValue = listener
    }

    /** Whether closing the dialog brings the screen behind back to full brightness. */
    var clearAlpha: Boolean
        @JvmName("clearAlphaValue") get() = clearAlphaValue
        @JvmName("clearAlphaSet") set(value) {
            clearAlphaValue = value
        }

    fun setClearAlpha(clearAlpha: Boolean) {
        clearAlphaValue = clearAlpha
    }

    open fun getLayoutId(): Int = 0

    open fun initView(mView: View) {}

    /** The keyboard opened or closed (for dialogs that listen to it). */
    open fun showKeyBoard(isShow: Boolean, height: Int) {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // The cast throws ClassCastException when the host is not a BaseActivity.
        contextValue = context as BaseActivity
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setStyle(STYLE_NO_TITLE, 0)
        registerEventBus(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = viewValue ?: FrameLayout(inflater.context).also { viewValue = it }
        (root.parent as? ViewGroup)?.removeView(root)
        return root
    }

    /** Fills the root with the dialog's layout, once. */
    fun initRootLayout() {
        if (initRoot) return
        initRoot = true
        // attachToRoot true puts the layout inside the FrameLayout; onCreateView must have run
        // first, because mView throws while no root exists.
        LayoutInflater.from(mContext).inflate(getLayoutId(), mView as ViewGroup, true)
        initView(mView)
    }

    val isInitRoot: Boolean
        @JvmName("initRootValue") get() = initRoot

    fun isInitRoot() = initRoot

    val isInitView: Boolean
        @JvmName("initViewValue") get() = viewValue != null

    fun isInitView() = viewValue != null

    val isUserVisible: Boolean
        @JvmName("userVisibleValue") get() = isUserVisible()

    @Suppress("DEPRECATION")
    fun isUserVisible() = userVisibleHint

    /**
     * Places the window: height and width in pixels (-1 fills, -2 or 0 wraps), gravity, the window
     * animation, the offset x/y, and whether the screen behind is dimmed while the dialog shows.
     */
    fun setDialogHeight(
        height: Int,
        gravity: Int = Gravity.CENTER,
        width: Int = -1,
        animStyle: Int = android.R.style.Animation_Dialog,
        x: Int = 0,
        y: Int = 0,
        isAlpha: Boolean = true
    ) {
        val window = dialog?.window ?: return
        window.setBackgroundDrawable(ColorDrawable(Color.TRANSPARENT))
        // The dialog's own dim is turned off; dimming comes from lowering the host window's alpha
        // instead.
        window.clearFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND)
        window.setWindowAnimations(animStyle)
        window.attributes = window.attributes.also {
            it.width = width
            // Only 0 is mapped to WRAP_CONTENT; -1 and -2 pass through as MATCH_PARENT and
            // WRAP_CONTENT, other values are pixels, and width gets no such mapping.
            it.height = if (height == 0) ViewGroup.LayoutParams.WRAP_CONTENT else height
            it.gravity = gravity
            it.x = x
            it.y = y
        }
        // Example: isAlpha true sets the host alpha to 0.5, and onDismiss later puts it back to 1;
        // isAlpha false sets 1 and onDismiss leaves it.
        dimActivity = isAlpha
        setActivityAlpha(if (isAlpha) 0.5f else 1f)
    }

    private fun setActivityAlpha(alpha: Float) {
        val window = contextValue?.window ?: return
        window.attributes = window.attributes.also { it.alpha = alpha }
    }

    override fun onDismiss(dialog: DialogInterface) {
        super.onDismiss(dialog)
        // With clearAlpha false the host keeps its lowered alpha after this dialog closes.
        if (clearAlphaValue && dimActivity) setActivityAlpha(1f)
        // Both onDismiss overloads run on each dismiss: first with the fragment, then with true.
        listenerValue.onDismiss(this)
        listenerValue.onDismiss(true)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
        listenerValue.onDestroy()
    }

    fun showDialogLoading(isShow: Boolean) {
        // Goes through the host, so the dialog shares the host's single loading dialog; before
        // attach it does nothing.
        contextValue?.showDialogLoading(isShow)
    }

    override fun showEmptyLoading() {
        emptyLayoutHelper.showLoading()
    }

    override fun showEmptyContentView() {
        emptyLayoutHelper.showContent()
    }

    override fun showEmptyNoDataView(text: String) {
        emptyLayoutHelper.showNoData(text)
    }

    override fun showEmptyFailView(error: String?) {
        emptyLayoutHelper.showFail(error)
    }

    override fun emptyLoadingIsVisible() = emptyLayoutHelper.isVisible()

    // region paging of list dialogs
    var pageNum: Int
        /**
         * Plain stored state: nothing here advances pageNum or resets lastPage, so code that pages
         * must do both.
         */
        @JvmName("pageNumValue") get() = pageNumValue
        @JvmName("pageNumSet") set(value) {
            pageNumValue = value
        }

    var lastPage: Boolean
        @JvmName("lastPageValue") get() = lastPageValue
        @JvmName("lastPageSet") set(value) {
            lastPageValue = value
        }
    // endregion
}
