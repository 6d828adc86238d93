/*
 * Hosts three pager pages (messages, friends, follows) under a custom tab bar, plus a "mark all
 * read" action that works on the message page. onCreate reads the construction arguments.
 * Depending on the base class's isInitView and isInitRoot flags, initRootLayout runs from
 * onCreateView or later from the visibility callbacks, and initData then builds the pager. The
 * message page is kept in mFragment, so refreshing and marking all read only work after
 * initViewpager has run. Callers pass an unread count to setQuanbuYiduVisibility to show or hide
 * the action.
 */
package angel.hzy.app.custom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.mine.GuanzhuFensiListFragment
import angel.hzy.app.mine.QinmiTabFragment
import angel.hzy.app.common.AppTipDialogFragment
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.view.ImageViewApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

class ChatTabFragmentCustom : BaseFragment() {

    /**
     * Filled from the arguments bundle in onCreate; stays 0 or false when no bundle was set.
     */
    private var entryType: Int = 0
    private var categoryId: Int = 0
    private var objectId: Int = 0
    private var isSearch: Boolean = false
    /**
     * Set in initViewpager; being lateinit, any read before that throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var mFragment: ChatFragmentCustom
    private lateinit var mAdapter: FragmentAdapter

    companion object {
        fun newInstance(
            entryType: Int = 0,
            categoryId: Int = 0,
            objectId: Int = 0,
            isSearch: Boolean = false
        ): ChatTabFragmentCustom {
            val fragment = ChatTabFragmentCustom()
            val bundle = Bundle()
            // These keys must match the ones read back in onCreate.
            bundle.putInt("entryType", entryType)
            bundle.putInt("categoryId", categoryId)
            bundle.putInt("objectId", objectId)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Needs mView to be inflated already; the !! throws otherwise.
     */
    override fun getEmptyLayout(): View = mView!!.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            // getInt and getBoolean give 0 or false for a missing key.
            entryType = arguments!!.getInt("entryType")
            categoryId = arguments!!.getInt("categoryId")
            objectId = arguments!!.getInt("objectId")
            isSearch = arguments!!.getBoolean("isSearch")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The base call is expected to set mView, which is returned with !! below.
        super.onCreateView(inflater, container, savedInstanceState)

        initRootLayout()

        return mView!!
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // This hint can arrive before the view exists, so nothing runs until the base class marks
        // the view initialized.
        if (!isInitView) {
            return
        }

        if (isUserVisible()) {
            // The first visible moment builds the page lazily; later ones only reload the message
            // list.
            if (!isInitRoot) {
                initRootLayout()
            } else {
                mFragment.requestData()//刷新消息
            }
            // The socket is started on every visible hint, and only when the host is MainActivity.
            if (mContext is MainActivity) {
                (mContext as MainActivity).startWebSocketService()//开启WebsSocket
            }
        }
    }


    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!isInitView) {
            return
        }

        // Unlike setUserVisibleHint, this only builds the root and does not refresh messages.
        if (isUserVisible()) {
            if (!isInitRoot) {
                initRootLayout()
            }
        }
    }

    override fun initView(mView: View) {

        // Adds a top margin equal to the status bar height so the header sits below it.
        mView.findViewById<View>(R.id.view_temp_chat_tab)
            .viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext!!), 0, 0)

        // Hidden until setQuanbuYiduVisibility reports unread messages.
        mView.findViewById<TextViewApp>(R.id.quanbuyidu_text).visibility = View.GONE
        //全部已读
        mView.findViewById<TextViewApp>(R.id.quanbuyidu_text).setOnClickListener {
            // Repeated quick taps are dropped so only one dialog opens.
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppTipDialogFragment.newInstance("确定全部设为已读吗？")
                .apply {
                    setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            // Runs only on the confirm button, not on plain dismissal.
                            mFragment.quanbuYiduAction()
                        }
                    })
                }.show(childFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

    /**
     * 设置全部已读的显示效果
     */
    fun setQuanbuYiduVisibility(unReadMessageNum: Int) {
        // Before the root is built the view is not ready, so the count is dropped; e.g. 3 shows
        // the action, while 0 or a negative count hides it.
        if (!isInitRoot) {
            return
        }
        mView!!.findViewById<TextViewApp>(R.id.quanbuyidu_text).visibility = if (unReadMessageNum > 0) View.VISIBLE else View.GONE
    }

    override fun initData() {
        // The pager is built here, which is what assigns mFragment.
        initViewpager()
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_chat_fragment_chat_tab
    }

    /**
     * Lets the first onResume after the root is built return early.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        if (isFirstResume) {
            isFirstResume = false
            return
        }

    }

    /**
     * Pages in tab order; cleared at each build so a rebuild does not duplicate them.
     */
    private val mList: ArrayList<BaseFragment> = java.util.ArrayList()

    private fun initViewpager() {
        //fragmentList
        mList.clear()

        // Titles are matched to mList by index, so both lists must keep the same order.
        val tabList = ArrayList<String>()
        tabList.add("消息")
        tabList.add("好友")
        tabList.add("关注")

        //消息
        mFragment = ChatFragmentCustom.newInstance()
        mList.add(mFragment)

        //好友
        val friendFragment = GuanzhuFensiListFragment.newInstance(0, 6)
        mList.add(friendFragment)

        //亲密
        val qinmiFragment = QinmiTabFragment.newInstance()
        mList.add(qinmiFragment)

        // The limit equals the page count (3), so every page stays in memory and the message page
        // is kept alive for refreshes.
        mView!!.findViewById<ViewPager>(R.id.viewpager_chat_tab).offscreenPageLimit = mList.size//预加载的页面数
        mAdapter = FragmentAdapter(childFragmentManager, mList, tabList)

        mView!!.findViewById<ViewPager>(R.id.viewpager_chat_tab).adapter = mAdapter
        // Creates one tab per adapter page, which the loop below then fills in by index.
        mView!!.findViewById<XTabLayout>(R.id.tab_layout_chat)
            .setupWithViewPager(mView!!.findViewById<ViewPager>(R.id.viewpager_chat_tab))

        // 先通过 getTabAt 方法拿到对应位置上的 Tab
        for (i in 0 until mList.size) {
            // Stops early if the tab bar has fewer tabs than there are pages.
            val tab = mView!!.findViewById<XTabLayout>(R.id.tab_layout_chat).getTabAt(i) ?: break
            // 通过自定义 Tab 布局
            val mainTabView =
                LayoutInflater.from(mContext)
                    .inflate(R.layout.main_item_tab_main_text, null)
            tab.customView = mainTabView

            mainTabView.findViewById<ImageViewApp>(R.id.tab_img).visibilityBySelected = true
            // Tab 0 starts selected, so only its indicator shows; INVISIBLE keeps the space on the
            // others.
            mainTabView.findViewById<ImageViewApp>(R.id.tab_img).visibility =
                if (i == 0) View.VISIBLE else View.INVISIBLE
            mainTabView.findViewById<TextViewApp>(R.id.tab_text).visibility = View.VISIBLE
            mainTabView.findViewById<TextViewApp>(R.id.tab_text).boldBySelected = true
            mainTabView.findViewById<TextViewApp>(R.id.tab_text).text = tabList[i]
            mainTabView.findViewById<TextViewApp>(R.id.tab_text).setTextSizeBySelected = true
            // The text grows from 18 to 20 when its tab is selected.
            mainTabView.findViewById<TextViewApp>(R.id.tab_text).mTextSizeNormal = 18f
            mainTabView.findViewById<TextViewApp>(R.id.tab_text).mTextSizeSelect = 20f
            mainTabView.findViewById<TextViewApp>(R.id.tab_text).setTextColorBySelected = true
            mainTabView.findViewById<TextViewApp>(R.id.tab_text).mTextColorNormal = R.color.gray_9
            mainTabView.findViewById<TextViewApp>(R.id.tab_text).mTextColorSelect = R.color.gray_3
            // Matches the pager, which opens on page 0.
            mainTabView.isSelected = i == 0
        }

    }

}
