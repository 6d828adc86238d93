package hzy.app.networklibrary.base

import android.content.Context
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.fragment.app.Fragment

/**
 * The fragment every page extends. onCreateView gives an empty root (mView); initRootLayout() fills
 * it with getLayoutId() and calls initView(mView) and initData(), at once or when the page first
 * shows (isUserVisible). Holds the paging state of list pages (pageNum, isLastPage, keyWord).
 */
abstract class BaseFragment : Fragment(), BaseView {

    private var contextValue: BaseActivity? = null
    private var viewValue: View? = null
    private val emptyLayoutHelper = EmptyLayoutHelper(this)
    private var initRoot = false
    private var attached = false
    private var pageNumValue = 1
    private var lastPageValue = false
    private var keyWordValue = ""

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

    open fun getLayoutId(): Int = 0

    open fun initView(mView: View) {}

    open fun initData() {}

    override fun onAttach(context: Context) {
        super.onAttach(context)
        contextValue = context as BaseActivity
        attached = true
    }

    override fun onDetach() {
        super.onDetach()
        attached = false
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        registerEventBus(this)
    }

    override fun onDestroy() {
        super.onDestroy()
        unregisterEventBus(this)
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val root = viewValue ?: FrameLayout(inflater.context).also { viewValue = it }
        (root.parent as? ViewGroup)?.removeView(root)
        return root
    }

    /** Fills the root with the page's layout, once. */
    fun initRootLayout() {
        if (initRoot) return
        initRoot = true
        LayoutInflater.from(mContext).inflate(getLayoutId(), mView as ViewGroup, true)
        initView(mView)
        initData()
    }

    val isInitRoot: Boolean
        @JvmName("initRootValue") get() = initRoot

    fun isInitRoot() = initRoot

    /** Whether the root exists (onCreateView has run). */
    val isInitView: Boolean
        @JvmName("initViewValue") get() = viewValue != null

    fun isInitView() = viewValue != null

    val isUserVisible: Boolean
        @JvmName("userVisibleValue") get() = isUserVisible()

    /** Whether the page shows; with isCheckParent, only while the fragment holding it shows too. */
    @Suppress("DEPRECATION")
    fun isUserVisible(isCheckParent: Boolean = true): Boolean {
        if (!userVisibleHint) return false
        val parent = parentFragment
        return !isCheckParent || parent == null || (parent as? BaseFragment)?.isUserVisible() ?: parent.userVisibleHint
    }

    val isAttach: Boolean
        @JvmName("attachValue") get() = attached

    fun isAttach() = attached

    fun showDialogLoading(isShow: Boolean) {
        contextValue?.showDialogLoading(isShow)
    }

    /** The loading/no-data/failure page of getEmptyLayout(). */
    fun emptyLayout(): EmptyLayoutHelper? = emptyLayoutHelper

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

    /** The no-data page, as after a tap on it when the list has emptied. */
    fun onEmpButtonClickListener() {
        showEmptyNoDataView()
    }

    /** The text of the no-data page. */
    fun setEmPageText(text: String) {
        emptyLayoutHelper.noDataText = text
        if (emptyLayoutHelper.isVisible()) showEmptyNoDataView()
    }

    // region paging of list pages
    var pageNum: Int
        @JvmName("pageNumValue") get() = pageNumValue
        @JvmName("pageNumSet") set(value) {
            pageNumValue = value
        }

    fun getPageNum() = pageNumValue

    fun setPageNum(pageNum: Int) {
        pageNumValue = pageNum
    }

    var isLastPage: Boolean
        @JvmName("isLastPageValue") get() = lastPageValue
        @JvmName("isLastPageSet") set(value) {
            lastPageValue = value
        }

    var lastPage: Boolean
        @JvmName("lastPageValue") get() = lastPageValue
        @JvmName("lastPageSet") set(value) {
            lastPageValue = value
        }

    fun isLastPage() = lastPageValue

    fun setLastPage(isLastPage: Boolean) {
        lastPageValue = isLastPage
    }

    /** The search word of a search page. */
    var keyWord: String
        @JvmName("keyWordValue") get() = keyWordValue
        @JvmName("keyWordSet") set(value) {
            keyWordValue = value
        }

    fun getKeyWord() = keyWordValue

    fun setKeyWord(keyWord: String) {
        keyWordValue = keyWord
    }
    // endregion

    /** Searches again with keyWord. */
    open fun requestSearchData(isFirst: Boolean) {}

    /** The page's bottom tab was tapped again: back to the top and refresh. */
    open fun clickBottomRefresh() {}

    open fun refreshData() {}

    open fun refreshData(objectId: Int) {}
}
