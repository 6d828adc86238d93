/*
 * Shows the user's jifen balance with a header and a one-tab pager of JifenListFragment, plus
 * buttons that open the jifen detail page and the withdrawal page. The balance is first drawn from
 * the locally cached value, then replaced when the userInfoMine request returns, which also
 * rewrites the cache. The request is repeated on UpdateUserInfoEvent and on every resume after the
 * first, but only once the root layout has been built. The visibility callbacks build the root
 * layout if onCreateView has not already done so.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import angel.hzy.app.R
import angel.hzy.app.common.ViewPagerActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.getBanlanceJifen
import hzy.app.networklibrary.util.setBanlanceJifen
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 我的积分
 */
class JifenTabFragment : BaseFragment() {

    companion object {
        /** 普通进入 */
        const val ENTRY_TYPE_NORMAL = 0

        /**
         * The bundle keys written here must match the ones read back in onCreate; both arguments
         * have defaults, so a bare newInstance() gives a normal, non-search entry.
         */
        fun newInstance(entryType: Int = ENTRY_TYPE_NORMAL, isSearch: Boolean = false): JifenTabFragment {
            val fragment = JifenTabFragment()

            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putBoolean("isSearch", isSearch)
            fragment.arguments = bundle

            return fragment
        }
    }

    /** 进入的类型 */
    private var entryType = ENTRY_TYPE_NORMAL

    private var isSearch = false

    private lateinit var mAdapter : FragmentAdapter
    private val mList   = arrayListOf<BaseFragment>()
    private lateinit var mFragment1: JifenListFragment
    private var mFragment2: JifenListFragment? = null
    private var mFragment3: JifenListFragment? = null

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_jifen_tab
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val bundle = arguments

        // Without arguments the field defaults stay, so entryType is ENTRY_TYPE_NORMAL and
        // isSearch is false.
        if (bundle != null) {
            entryType = bundle.getInt("entryType", ENTRY_TYPE_NORMAL)
            isSearch = bundle.getBoolean("isSearch")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        // Both visibility callbacks can fire before the view exists; this guard and the isInitRoot
        // check keep initRootLayout from being run early or twice from here.
        if (!isInitView()) {
            return
        }

        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)

        if (!isInitView()) {
            return
        }

        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun initView(mView: View) {
        // Pushes the tab area down by the status bar height so it sits below the system bar.
        mView!!.findViewById<View>(R.id.view_temp_dongtai_tab).viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext!!), 0, 0)

        mView.findViewById<LayoutHeader>(R.id.layout_header)
            .setTitle("积分")

        // Shows the cached balance straight away; requestData overwrites it when the server
        // answers.
        mView.findViewById<TextViewApp>(R.id.jifenyue_text)
            .setText(AppUtil.formatPrice(getBanlanceJifen(mContext!!)))

        mView.findViewById<TextViewApp>(R.id.jifenmingxi_text)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    // Drops a tap that follows the previous one too quickly, so a double tap does
                    // not open two pages.
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    ViewPagerActivity.newInstance(mContext!!, 21)
                }
            })

        mView.findViewById<TextViewApp>(R.id.jifentixian_text)
            .setOnClickListener(object : View.OnClickListener{
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // Passes the cached balance as read at tap time, which is the value
                    // requestData last stored.
                    JifenTixianActivity.newInstance(mContext!!, getBanlanceJifen(mContext!!), null)
                }
            })
    }

    override fun initData() {
        // Starts the balance request before the pager is built; the request only touches the
        // balance text, so the order does not affect the tabs.
        requestData()
        initViewpager()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        // Events that arrive before the root layout exists are ignored, because requestData reads
        // views from mView.
        if (!isInitRoot()) {
            return
        }

        requestData()
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfoMine(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext!! , this@JifenTabFragment, null, 1)

                val bean = t.data

                // A response with null data leaves both the cache and the displayed balance
                // unchanged.
                if (bean != null) {
                    // Storing the balance here lets later getBanlanceJifen calls, such as the
                    // withdrawal tap, see the fresh value.
                    setBanlanceJifen(mContext!!, bean.pointsBalance)
                    mView.findViewById<TextViewApp>(R.id.jifenyue_text)
                        .setText(AppUtil.formatPrice(bean.pointsBalance))
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext!!, this@JifenTabFragment, errorInfo, null, 1)
            }
        })
    }

    private var isFirstResume = true

    /**
     * The first resume after setup skips the request because initData has just made it; each later
     * resume, for example returning from the withdrawal page, refreshes the balance.
     */
    override fun onResume() {
        super.onResume()

        // If the root is not ready yet, isFirstResume stays true, so the first resume after setup
        // is still the one that is skipped.
        if (!isInitRoot()) {
            return
        }

        if (!isFirstResume) {
            requestData()
        }
        isFirstResume = false
    }

    private fun initViewpager() {
        // Clearing first keeps a repeated call from adding a second copy of the tab.
        mList.clear()

        // Titles are matched to mList by index, so each added fragment needs a title at the same
        // position.
        val titles      = arrayListOf<String>()

        titles.add("积分提现")
        mFragment1      = JifenListFragment.newInstance(1)
        mList.add(mFragment1)

        // With one fragment the limit is 1, so every page in mList stays alive offscreen.
        mView.findViewById<ViewPager>(R.id.viewpager_dongtai_tab).offscreenPageLimit = mList.size
        mAdapter        = FragmentAdapter(childFragmentManager, mList, titles)
        mView.findViewById<ViewPager>(R.id.viewpager_dongtai_tab)!!.adapter           = mAdapter
        mView.findViewById<XTabLayout>(R.id.tab_layout_dongtai)!!.setupWithViewPager(mView.findViewById<ViewPager>(R.id.viewpager_dongtai_tab))
    }
}
