/*
 * Shows one or two GuanzhuFensiListFragment pages in a ViewPager, chosen by an entry type taken
 * from the fragment arguments. newInstance packs entryType, userId, position and isSearch into a
 * Bundle, and onCreate reads them back before any view exists. The root layout is built lazily,
 * either from onCreateView or later when the fragment becomes visible. initView then picks between
 * a tab strip and a plain title, and initData fills the pager. Entry types 1–4 each get a single
 * untabbed page, while type 0 and any other value get two titled tabs.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.ImageViewApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

class GuanzhuFensiTabFragment : BaseFragment() {
    /**
     * Compared against the companion constants. Every branch in initView and initViewpager depends
     * on it, so a new value falls into the two-tab branches.
     */
    private var entryType:Int = 0 // 0 是从粉丝关注界面进来的，1 是从好友列表界面进来的，2 是访客列表界面进来的, 3是黑名单, 4是最新关注列表
        get() = field
        set(value) { field = value}
    /**
     * Initial tab index. It is only used in the two-tab branch, where 0 leaves the pager on its
     * first page.
     */
    private var position:Int = 0 // 默认应该在第一个
        get() = field
        set(value) { field = value}
    /**
     * Passed unchanged to every child list fragment.
     */
    private var userId:Int = 0
        get() = field
        set(value) { field = value}
    private var isSearch:Boolean = false
        get() = field
        set(value) { field = value }

    /**
     * mFragment2 is assigned only in the two-tab branch, so reading it after a single-list entry
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var mFragment1: GuanzhuFensiListFragment
    private lateinit var mFragment2: GuanzhuFensiListFragment
    private lateinit var mAdapter: FragmentAdapter // viewPager 使用

    private var isFirstResume:Boolean = true

    override fun getEmptyLayout(): View {
        // Uses mView!!, so calling this before the layout is inflated throws.
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    private fun isFromHaoyouList(): Boolean {
        return entryType == ENTRY_TYPE_HAOYOU_LIST
    }

    private fun isFromHeimingdanList(): Boolean {
        return entryType == ENTRY_TYPE_HEIMINGDAN_LIST
    }
    private fun isFromZuixinguanzhuList(): Boolean {
        return entryType == ENTRY_TYPE_ZUIXIN_GUANZHU_LIST
    }
    private fun isFromFensiguanzhuList(): Boolean {
        return entryType == ENTRY_TYPE_FENSI_GUANZHU
    }

    private fun isFromKanguowoList(): Boolean {
        return entryType == ENTRY_TYPE_KANGUOWO_LIST
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        // With no arguments, all fields keep their defaults, which means entry type 0 and the
        // fans/follow tabs. Bundle.getInt also returns 0 for any missing key.
        if (bundle != null) {
            entryType = bundle.getInt("entryType")
            position = bundle.getInt("position")
            userId = bundle.getInt("userId")
            isSearch = bundle.getBoolean("isSearch")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
            savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility can change before the view exists, so nothing is done until initView has run.
        if (!isInitView()) {
            return
        }
        // Builds the root only on the first visible call, because isInitRoot blocks a second build
        // that would rebuild the pager.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // Same lazy-build guard as setUserVisibleHint, for fragments shown and hidden through a
        // transaction instead of a pager.
        if (!isInitView()) {
            return
        }
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_guanzhu_fensi_tab
    }

    override fun initView(mView: View) {
        // Pushes the header down by the status bar height, for example 24px of top margin when the
        // status bar is 24px tall.
        viewSetLayoutParamsMarginLinear(mView.findViewById(R.id.view_temp_dongtai_tab), 0, AppUtil.getStatusHeight(mContext!!), 0, 0)
        if (isFromHaoyouList() || isFromHeimingdanList() || isFromZuixinguanzhuList() || isFromKanguowoList()) {
            mView.findViewById<XTabLayout>(R.id.tab_layout_dongtai).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.dongtai_title_text).visibility = View.VISIBLE
            // Only types 1, 2, 3 and 4 reach here, so the final else is the type 4 title.
            mView.findViewById<TextViewApp>(R.id.dongtai_title_text).text = if (isFromHaoyouList()) "好友" else if (isFromHeimingdanList()) "黑名单" else if (isFromKanguowoList()) "访客" else "最新关注"
        } else {
            // Reached for type 0 and for any value outside 1–4, matching the two-tab else branch
            // in initViewpager.
            mView.findViewById<XTabLayout>(R.id.tab_layout_dongtai).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.dongtai_title_text).visibility = View.GONE
        }
    }

    override fun initData() {
        requestData()
        initViewpager()
    }

    private fun requestData() {

    }

    override fun onResume() {
        super.onResume()
        // Until the root is built, resumes return here, so isFirstResume stays true.
        if (!isInitRoot()) {
            return
        }
        isFirstResume = false

    }

    private val mList = ArrayList<BaseFragment>()

    private fun initViewpager() {
        // Cleared first so that rebuilding the pager does not append a second copy of each page.
        mList.clear()
        if (isFromHaoyouList()) { // 从好友列表进来
            // Each single-list branch maps the entry type to a list code: 1 gives 6, 3 gives 7, 4
            // gives 9, and 2 gives 4.
            mFragment1 = GuanzhuFensiListFragment.newInstance(userId, 6)
            mList.add(mFragment1)
            // A limit equal to the page count keeps every page alive, so switching tabs never
            // reloads a list.
            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(childFragmentManager, mList)
            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).adapter = mAdapter
        } else if (isFromHeimingdanList()) { // 从黑名单进来
            mFragment1 = GuanzhuFensiListFragment.newInstance(userId, 7)
            mList.add(mFragment1)
            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(childFragmentManager, mList)
            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).adapter = mAdapter
        } else if (isFromZuixinguanzhuList()) { // 从 最新关注界面 进来
            mFragment1 = GuanzhuFensiListFragment.newInstance(userId, 9)
            mList.add(mFragment1)
            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(childFragmentManager, mList)
            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).adapter = mAdapter
        } else if (isFromKanguowoList()) { // 从 访客列表进来
            mFragment1 = GuanzhuFensiListFragment.newInstance(userId, 4)
            mList.add(mFragment1)
            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(childFragmentManager, mList)
            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).adapter = mAdapter
        } else { //  从 粉丝关注界面 进来
            val titleList = ArrayList<String>() // 标题集合
            if (isFromFensiguanzhuList()) {
                titleList.add("粉丝")
                titleList.add("关注")
                mFragment1 = GuanzhuFensiListFragment.newInstance(userId, 3)
                mList.add(mFragment1)
                mFragment2 = GuanzhuFensiListFragment.newInstance(userId, 2)
                mList.add(mFragment2)
            } else {
                titleList.add("谁看过我")
                titleList.add("我看过谁")
                mFragment1 = GuanzhuFensiListFragment.newInstance(userId, 4)
                mList.add(mFragment1)
                mFragment2 = GuanzhuFensiListFragment.newInstance(userId, 5)
                mList.add(mFragment2)
            }

            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).offscreenPageLimit = mList.size
            mAdapter = FragmentAdapter(childFragmentManager, mList, titleList)
            mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).adapter = mAdapter

            // Set before setupWithViewPager, so the tab layout starts on the same page. For
            // example, position 1 opens the second tab without a scroll animation.
            if (position != 0) mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).setCurrentItem(position, false)
            mView!!.findViewById<XTabLayout>(R.id.tab_layout_dongtai).setupWithViewPager(mView!!.findViewById<ViewPager>(R.id.viewpager_dongtai_tab))
            //设置tab_STV
            for (i in 0 until mList.size) {
                // 得到page项索引i上的tab
                val layout = mView!!.findViewById<XTabLayout>(R.id.tab_layout_dongtai)
                // If a tab is missing, return stops styling that tab and all later ones, rather
                // than skipping just that one.
                val tab = layout.getTabAt(i) ?: return
                // 设置项索引i上tab的customView
                val view = LayoutInflater.from(mContext).inflate(R.layout.main_item_tab_main_text, null)
                // 索引i上tab问题View
                tab.customView = view
                // 索引i上tab问题选中指示的图像
                view.findViewById<ImageViewApp>(R.id.tab_img).setVisibilityBySelected(true)
                // The custom views are attached after the pager has already chosen its page, so
                // the initial selected look is copied from position here. The flags set on these
                // views tie image visibility, bold text and text size to the selected state.
                view.findViewById<ImageViewApp>(R.id.tab_img).visibility = if (i == position) View.VISIBLE else View.INVISIBLE
                view.findViewById<TextViewApp>(R.id.tab_text).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.tab_text).setBoldBySelected(true)
                view.findViewById<TextViewApp>(R.id.tab_text).text = titleList[i]
                view.findViewById<TextViewApp>(R.id.tab_text).setSetTextSizeBySelected(true)
                view.findViewById<TextViewApp>(R.id.tab_text).setMTextSizeNormal(16f)
                // Text sizes are 16 when unselected and 18 when selected.
                view.findViewById<TextViewApp>(R.id.tab_text).setMTextSizeSelect(18f)
                // Marks the tab at position as selected, so for position 0 the first tab starts in
                // the selected style.
                view.isSelected = i == position
            }



        }

    }
    companion object {
        const val ENTRY_TYPE_FENSI_GUANZHU = 0 // 从粉丝关注界面进来的
        const val ENTRY_TYPE_HAOYOU_LIST = 1 // 从好友列表进来的
        const val ENTRY_TYPE_KANGUOWO_LIST = 2 // 从访客列表进来的
        const val ENTRY_TYPE_HEIMINGDAN_LIST = 3 // 从黑名单列表进来的
        const val ENTRY_TYPE_ZUIXIN_GUANZHU_LIST = 4

        /**
         * Only entryType is required. The defaults give userId 0, the first tab and isSearch
         * false.
         */
        fun newInstance(entryType: Int, userId: Int = 0, position: Int = 0, isSearch: Boolean = false): GuanzhuFensiTabFragment {
            val mFragment = GuanzhuFensiTabFragment()
            val b = Bundle()
            b.putInt("entryType",entryType) // 入口类型
            b.putInt("userId",userId)
            b.putInt("position",position)
            b.putBoolean("isSearch", isSearch)
            mFragment.arguments = b
            return mFragment
        }
    }
}
