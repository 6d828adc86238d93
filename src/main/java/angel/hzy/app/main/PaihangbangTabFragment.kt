/*
 * Builds a two-page pager of leaderboards whose tab titles 财富榜 and 魅力榜 are bound to an XTabLayout.
 * A spacer at the top is sized to the status bar height, and the back icon finishes the host
 * activity.
 */
package angel.hzy.app.main

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import angel.hzy.app.R
import angel.hzy.app.chatroom.PaihangbangListChatRoomFragment

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.xtablayout.XTabLayout

/**
 * The leaderboards of PaihangbangActivity: the wealth (contribution) board and the charm board,
 * each a PaihangbangListChatRoomFragment with its day/week/month tabs.
 */
class PaihangbangTabFragment : BaseFragment() {

    companion object {
        fun newInstance(): PaihangbangTabFragment = PaihangbangTabFragment()
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_paihangbang_tab

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // Gives the spacer the status bar height, so the content below starts beneath the status
        // bar.
        viewSetLayoutParamsWh(mView.findViewById<View>(R.id.view_temp_paihangbang), -1, AppUtil.getStatusHeight(mContext))
        mView.findViewById<ImageView>(R.id.back_img).setOnClickListener { mContext.finish() }
        // Both pages get 0 as the first argument and differ only in entry type. Their order must
        // match the titles list below, since titles pair with pages by position.
        val list = arrayListOf<BaseFragment>(
            PaihangbangListChatRoomFragment.newInstance(0, PaihangbangListChatRoomFragment.ENTRY_TYPE_GONGXIAN),
            PaihangbangListChatRoomFragment.newInstance(0, PaihangbangListChatRoomFragment.ENTRY_TYPE_MEILI)
        )
        val viewPager = mView.findViewById<ViewPager>(R.id.viewpager)
        // With the limit equal to the page count, both boards stay alive while switching tabs and
        // neither is rebuilt.
        viewPager.offscreenPageLimit = list.size
        // childFragmentManager is used because the pages are nested inside this fragment.
        viewPager.adapter = FragmentAdapter(childFragmentManager, list, arrayListOf("财富榜", "魅力榜"))
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }
}
