/*
 * Builds three child pages from the arguments that newInstance stored and shows them in a
 * ViewPager linked to a tab bar. The first tab's title carries the online count. setTitleTipText
 * later rewrites that title and also forwards the count to a parent
 * ChatRoomPersonListDialogFragment when there is one. initView depends on the arguments set by
 * newInstance.
 */
package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import angel.hzy.app.R

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.view.xtablayout.XTabLayout

/**
 * The room's people in tabs: the online users (ChatRoomPersonListFragment) and the contribution
 * and charm rankings (PaihangbangListChatRoomFragment).
 */
class PaihangbangTabChatRoomFragment : BaseFragment() {

    companion object {
        /**
         * Only objectId is required. entryType reaches only the first page, and total only sets
         * the first tab's title.
         */
        fun newInstance(objectId: Int, entryType: Int = 0, isOwner: Int = 0, isAdmin: Int = 0, ownerId: Int = 0, total: Int = 0): PaihangbangTabChatRoomFragment {
            val fragment = PaihangbangTabChatRoomFragment()
            fragment.arguments = Bundle().apply {
                putInt("objectId", objectId)
                putInt("entryType", entryType)
                putInt("isOwner", isOwner)
                putInt("isAdmin", isAdmin)
                putInt("ownerId", ownerId)
                putInt("total", total)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.chatroom_fragment_paihangbang_tab

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // With no arguments, an empty Bundle is used, so every id and flag reads as 0.
        val args = arguments ?: Bundle()
        val objectId = args.getInt("objectId")
        val isOwner = args.getInt("isOwner")
        val isAdmin = args.getInt("isAdmin")
        val ownerId = args.getInt("ownerId")
        val list = arrayListOf<BaseFragment>(
            ChatRoomPersonListFragment.newInstance(objectId, args.getInt("entryType"), isOwner, isAdmin, ownerId),
            PaihangbangListChatRoomFragment.newInstance(objectId, PaihangbangListChatRoomFragment.ENTRY_TYPE_GONGXIAN, isOwner, isAdmin, ownerId),
            PaihangbangListChatRoomFragment.newInstance(objectId, PaihangbangListChatRoomFragment.ENTRY_TYPE_MEILI, isOwner, isAdmin, ownerId)
        )
        val viewPager = mView.findViewById<ViewPager>(R.id.viewpager)
        // A limit equal to the page count (3) keeps every page alive while swiping, so no page is
        // rebuilt and none loses its list.
        viewPager.offscreenPageLimit = list.size
        // The titles must stay in the same order as the pages in list: online, contribution,
        // charm.
        viewPager.adapter = FragmentAdapter(childFragmentManager, list, arrayListOf(onlineTitle(args.getInt("total")), "贡献榜", "魅力榜"))
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }

    /**
     * For example, total 12 gives 在线用户(12).
     */
    private fun onlineTitle(total: Int) = "在线用户($total)"

    /**
     * Reads mView, so call it only after the view has been created. Tab index 0 is the online
     * page. If the parent is not a ChatRoomPersonListDialogFragment, only the tab changes.
     */
    fun setTitleTipText(total: Int) {
        (parentFragment as? ChatRoomPersonListDialogFragment)?.setTitleTipText(total)
        mView.findViewById<XTabLayout>(R.id.tab_layout).getTabAt(0)?.text = onlineTitle(total)
    }
}
