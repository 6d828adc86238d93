/*
 * Builds a two-page pager of like and comment lists. initData then asks dongtaiMsgUnreadNum for
 * the unread counts and writes them into the tab titles. titles and the nums array are indexed
 * together, so tab 0 is likes and tab 1 is comments. requestUnreadNum is public and can be called
 * again to refresh the labels.
 */
package angel.hzy.app.faxian

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear

import kotlinx.android.synthetic.main.faxian_fragment_pinglun_dianzan_tab.view.*

/**
 * Likes and comments received on my posts, one list each; the tabs show how many are unread.
 */
class PinglunDianzanTabFragment : BaseFragment() {

    companion object {
        fun newInstance() = PinglunDianzanTabFragment()
    }

    private val mList = ArrayList<BaseFragment>()
    private val titles = arrayListOf("点赞", "评论")

    override fun getLayoutId(): Int = R.layout.faxian_fragment_pinglun_dianzan_tab

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        viewSetLayoutParamsMarginLinear(mView.view_temp_pinglun_dianzan, 0, AppUtil.getStatusHeight(mContext), 0, 0)
        mView.layout_header.setTitle("互动消息")
        mList.add(PinglunDianzanListFragment.newInstance(PinglunDianzanListFragment.ENTRY_TYPE_DIANZAN))
        mList.add(PinglunDianzanListFragment.newInstance(PinglunDianzanListFragment.ENTRY_TYPE_COMMENT))
        // A limit equal to the page count keeps both lists alive, so switching tabs does not
        // rebuild them.
        mView.viewpager_pinglun_dianzan.offscreenPageLimit = mList.size
        mView.viewpager_pinglun_dianzan.adapter = FragmentAdapter(childFragmentManager, mList, titles)
        mView.tab_layout_pinglun_dianzan.setupWithViewPager(mView.viewpager_pinglun_dianzan)
    }

    override fun initData() {
        requestUnreadNum()
    }

    fun requestUnreadNum() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.dongtaiMsgUnreadNum(), mContext, this,
            object : HttpObserver<NotifyListInfoBean>(mContext, true, this) {
                override fun next(t: BaseResponse<NotifyListInfoBean>) {
                    // A null body leaves the tab titles as they were.
                    val info = t.data ?: return
                    val nums = arrayOf(info.giveLikeUnreadCount, info.commentUnreadCount)
                    for (i in titles.indices) {
                        // For example, 3 unread likes show "点赞(3)", and a count of 0 shows the
                        // bare title, which also clears an earlier count.
                        mView.tab_layout_pinglun_dianzan.getTabAt(i)?.text = if (nums[i] > 0) "${titles[i]}(${nums[i]})" else titles[i]
                    }
                }

                // Errors are ignored, and the titles keep their last text.
                override fun error(errorInfo: String?) {
                }
            })
    }
}
