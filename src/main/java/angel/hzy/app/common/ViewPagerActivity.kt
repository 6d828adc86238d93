/*
 * Reads the launch extras lazily, picks one fragment for entryType in createFragment and shows it
 * as the only page of a pager. initView settles the title bar first, then creates the fragment and
 * stores it in mFragment, and only then wires the search box. Because of that order, the search
 * listener always finds mFragment set. Subclasses change the screen by overriding getTitleText,
 * getSearchHint and createFragment, without touching initView.
 */
package angel.hzy.app.common

import android.content.Context
import android.content.Intent
import android.view.KeyEvent
import android.view.View
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.base.TempFragment
import angel.hzy.app.mine.FenxiangFragment
import angel.hzy.app.mine.GuanzhuFensiTabFragment
import angel.hzy.app.mine.JifenListFragment
import angel.hzy.app.mine.JifenTabFragment
import angel.hzy.app.xiaoxi.XitongxiaoxiListFragment
import angel.hzy.app.faxian.PinglunDianzanTabFragment

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

/**
 * Hub screen that hosts one page chosen by entryType (see createFragment). Pages with a header of their own
 * get no title bar here; a search hint adds a search box whose keyword goes to the page.
 */
open class ViewPagerActivity : AppBaseActivity() {

    companion object {
        /**
         * Every extra is written, defaults included. position only matters for entryType 16.
         */
        fun newInstance(mContext: Context, entryType: Int, userId: Int = 0, objectId: Int = 0, content: String = "", position: Int = 0) {
            mContext.startActivity(
                Intent(mContext, ViewPagerActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("userId", userId)
                    .putExtra("objectId", objectId)
                    .putExtra("content", content)
                    .putExtra("position", position)
            )
        }
    }

    /**
     * The extras are lazy so the intent is read on first use rather than while the activity is
     * being constructed.
     */
    protected val entryType by lazy { intent.getIntExtra("entryType", 0) }
    protected val pageUserId by lazy { intent.getIntExtra("userId", 0) }
    protected val objectId by lazy { intent.getIntExtra("objectId", 0) }
    /**
     * Null until initView runs; the search listener reads it.
     */
    protected var mFragment: BaseFragment? = null

    override fun getLayoutId(): Int = R.layout.common_activity_viewpager

    override fun getEmptyLayout(): View = findViewById<LinearLayout>(R.id.root_layout)

    /** The title bar text; empty when the page shows its own header. */
    protected open fun getTitleText(): String = if (entryType == 21) "积分明细" else ""

    /**
     * An empty hint means no search box is shown.
     */
    protected open fun getSearchHint(): String = ""

    /**
     * Unlisted entryType values fall back to TempFragment titled by getTitleText. Here that title
     * is empty, because 21, the only titled type, is handled above. For example, entryType 5 gives
     * a TempFragment with an empty title.
     */
    protected open fun createFragment(): BaseFragment = when (entryType) {
        1 -> XitongxiaoxiListFragment.newInstance()
        2 -> PinglunDianzanTabFragment.newInstance()
        11 -> FenxiangFragment.newInstance()
        12 -> JifenTabFragment.newInstance()
        // Only this page receives the position extra.
        16 -> GuanzhuFensiTabFragment.newInstance(GuanzhuFensiTabFragment.ENTRY_TYPE_FENSI_GUANZHU, pageUserId, intent.getIntExtra("position", 0))
        17 -> GuanzhuFensiTabFragment.newInstance(GuanzhuFensiTabFragment.ENTRY_TYPE_HAOYOU_LIST, pageUserId)
        18 -> GuanzhuFensiTabFragment.newInstance(GuanzhuFensiTabFragment.ENTRY_TYPE_KANGUOWO_LIST, pageUserId)
        19 -> GuanzhuFensiTabFragment.newInstance(GuanzhuFensiTabFragment.ENTRY_TYPE_HEIMINGDAN_LIST, pageUserId)
        21 -> JifenListFragment.newInstance(JifenListFragment.ENTRY_TYPE_JIFEN_MINGXI)
        23 -> GuanzhuFensiTabFragment.newInstance(GuanzhuFensiTabFragment.ENTRY_TYPE_ZUIXIN_GUANZHU_LIST, pageUserId)
        else -> TempFragment.newInstance(getTitleText(), TempFragment.ENTRY_TYPE_NORMAL, false)
    }

    override fun initView() {
        val title = getTitleText()
        val header = findViewById<LayoutHeader>(R.id.layout_header)
        // An empty title hides both the header and the view_temp_common spacer and uses plain
        // full-screen immersion. Otherwise the spacer is given the status-bar margin and the
        // header shows the title.
        if (title.isEmpty()) {
            findViewById<View>(R.id.view_temp_common).visibility = View.GONE
            header.visibility = View.GONE
            AppUtil.setFullScreenImmersion(immersionBar(), mContext)
        } else {
            AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<View>(R.id.view_temp_common), true, true)
            header.setTitle(title)
        }
        val fragment = createFragment()
        mFragment = fragment
        // The adapter gets a single-element list, so the pager holds just this page.
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = FragmentAdapter(supportFragmentManager, arrayListOf(fragment))
        initSearch(getSearchHint())
    }

    private fun initSearch(hint: String) {
        val searchEdit = findViewById<EditText>(R.id.search_edit)
        // With an empty hint the box keeps the visibility set in the layout and gets no listener.
        if (hint.isEmpty()) return
        searchEdit.visibility = View.VISIBLE
        searchEdit.hint = hint
        searchEdit.setOnEditorActionListener { _, actionId, event ->
            if (actionId != EditorInfo.IME_ACTION_SEARCH && event?.keyCode != KeyEvent.KEYCODE_ENTER) {
                return@setOnEditorActionListener false
            }
            AppUtil.hideInput(mContext)
            // The keyword is trimmed, and an empty keyword still starts a search.
            mFragment?.setKeyWord(searchEdit.text.toString().trim())
            mFragment?.requestSearchData(true)
            true
        }
    }
}
