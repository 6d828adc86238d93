/*
 * Reuses ViewPagerActivity's initView and swaps in its own title, search hint and page table. The
 * same entryType numbers map to different pages than in the parent. Its launcher also carries
 * type, which several pages receive as their entry type.
 */
package angel.hzy.app.common

import android.content.Context
import android.content.Intent

import angel.hzy.app.base.TempFragment
import angel.hzy.app.chatroom.ChatRoomGuanliyuanListFragment
import angel.hzy.app.chatroom.ChatRoomListFragment
import angel.hzy.app.mine.BangzhuFankuiFragment
import angel.hzy.app.mine.GuanzhuFensiListFragment
import angel.hzy.app.mine.JifenTabFragment
import angel.hzy.app.mine.QianbaoInfoFragment
import angel.hzy.app.mine.UserChenghaoFragment
import angel.hzy.app.mine.YiyaoqingListFragment

import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.getUserId

/**
 * Hub screen with a title bar: entryType picks the page (see createFragment), type is handed to it as its
 * entry type, objectId as the object (room, category) it shows; a searchHint adds the search box.
 */
class ViewPagerListActivity : ViewPagerActivity() {

    companion object {
        fun newInstance(
            mContext: Context,
            entryType: Int,
            title: String,
            type: Int = 0,
            objectId: Int = 0,
            userId: Int = 0,
            searchHint: String = ""
        ) {
            // Unlike the parent's launcher, this one writes no position extra.
            mContext.startActivity(
                Intent(mContext, ViewPagerListActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("title", title)
                    .putExtra("type", type)
                    .putExtra("objectId", objectId)
                    .putExtra("userId", userId)
                    .putExtra("searchHint", searchHint)
            )
        }
    }

    /**
     * 0 when the extra is absent.
     */
    private val type by lazy { intent.getIntExtra("type", 0) }

    /**
     * entryType 19 always gets an empty title, so the parent's initView hides the header for that
     * page. A missing title extra has the same effect.
     */
    override fun getTitleText(): String = if (entryType == 19) "" else intent.getStringExtra("title") ?: ""

    /**
     * A non-empty hint makes the parent show the search box and pass keywords to the created
     * fragment.
     */
    override fun getSearchHint(): String = intent.getStringExtra("searchHint") ?: ""

    override fun createFragment(): BaseFragment = when (entryType) {
        1 -> GuanzhuFensiListFragment.newInstance(pageUserId, GuanzhuFensiListFragment.ENTRY_TYPE_HEIMINGDAN)
        // A userId of 0 means the signed-in user, taken from getUserId.
        13 -> UserChenghaoFragment.newInstance(if (pageUserId == 0) getUserId(mContext) else pageUserId, type)
        14 -> ChatRoomListFragment.newInstance(ChatRoomListFragment.ENTRY_TYPE_CHAT_ROOM_LIST)
        15 -> ChatRoomGuanliyuanListFragment.newInstance(objectId, type)
        17 -> QianbaoInfoFragment.newInstance(type)
        19 -> JifenTabFragment.newInstance()
        // 24 and 25 open the same fragment and differ only by the type the caller passes.
        24, 25 -> BangzhuFankuiFragment.newInstance(type)
        27 -> YiyaoqingListFragment.newInstance(type, pageUserId)
        else -> TempFragment.newInstance(getTitleText(), TempFragment.ENTRY_TYPE_NORMAL, false)
    }
}
