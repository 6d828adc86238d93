package angel.hzy.app.faxian

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.common.ViewPagerActivity
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getCitySelect
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear

import kotlinx.android.synthetic.main.faxian_fragment_dongtai_tab.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The main screen's post tab: the recommended and the followed post lists, and the entry to the
 * likes and comments received, whose unread count goes to the main screen's tab.
 */
class DongtaiTabFragment : BaseFragment() {

    companion object {
        fun newInstance() = DongtaiTabFragment()
    }

    /** The chosen city changed: the city-bound lists load again. */
    class RefreshLocationDataEvent

    /** Likes or comments received were read: the unread count is asked again. */
    class RefreshDongtaiUnreadNumEvent

    private val mList = ArrayList<BaseFragment>()

    override fun getLayoutId(): Int = R.layout.faxian_fragment_dongtai_tab

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // The list on show builds itself only once this tab shows as well.
        if (isVisibleToUser && isInitRoot()) mList[mView.viewpager_dongtai_tab.currentItem].userVisibleHint = true
    }

    override fun initView(mView: View) {
        viewSetLayoutParamsMarginLinear(mView.view_temp_dongtai_tab, 0, AppUtil.getStatusHeight(mContext), 0, 0)
        mList.add(DongtaiListFragment.newInstance(DongtaiListFragment.ENTRY_TYPE_TUIJIAN))
        mList.add(DongtaiListFragment.newInstance(DongtaiListFragment.ENTRY_TYPE_GUANZHU))
        mView.viewpager_dongtai_tab.offscreenPageLimit = mList.size
        mView.viewpager_dongtai_tab.adapter = FragmentAdapter(childFragmentManager, mList, arrayListOf("推荐", "关注"))
        mView.tab_layout_dongtai.setupWithViewPager(mView.viewpager_dongtai_tab)
        mView.hudong_text_dongtai.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (mContext.isNoLoginToLogin()) ViewPagerActivity.newInstance(mContext, 2)
        }
    }

    override fun initData() {
        requestUnreadNum()
    }

    /** The city of the recommended list: the chosen one, or null for all cities. */
    fun getCitySelect(): String? = getCitySelect(mContext).ifEmpty { null }

    fun refreshLocationData() {
        if (!isInitRoot()) return
        mList[0].requestSearchData(true)
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshLocationDataEvent) {
        refreshLocationData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: RefreshDongtaiUnreadNumEvent) {
        if (isInitRoot()) requestUnreadNum()
    }

    private fun requestUnreadNum() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.dongtaiMsgUnreadNum(), mContext, this,
            object : HttpObserver<NotifyListInfoBean>(mContext, true, this) {
                override fun next(t: BaseResponse<NotifyListInfoBean>) {
                    (mContext as? MainActivity)?.setUnreadNumFaxian(t.data?.unreadCount ?: 0)
                }

                override fun error(errorInfo: String?) {
                }
            })
    }
}
