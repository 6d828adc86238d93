/*
 * Opens the user-info dialog for a message's sender whenever the bound view is clicked. The role
 * flags, ids and room info come from the adapter's chatRoomFragment.
 */
package angel.hzy.app.chatroom

import android.view.View

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.util.AppUtil

class PutongliaotianClickListener : View.OnClickListener {

    private var ada: MainCommentRecyclerAdapter? = null
    private var info: JPushBean? = null

    constructor(adapter: MainCommentRecyclerAdapter, info: JPushBean) {
        ada = adapter
        this.info = info
    }

    override fun onClick(v: View?) {
        // Runs before the message is read, so a rejected click does no other work.
        if (AppUtil.isFastClick()) return

        // Unlike JinrufangjianClickListener, sendUserId is passed on without a positivity check,
        // so zero or negative ids reach newInstance.
        val details = info!!.details
        val childFragment = ChatRoomUserInfoDialogFragment.newInstance(
            ada!!.chatRoomFragment.isOwner, ada!!.chatRoomFragment.isAdmin,
            details.sendUserId, ada!!.chatRoomFragment.objectId, ada!!.chatRoomFragment.ownerId, ada!!.chatRoomFragment.chatRoomInfo
        )
        childFragment.show(
            ada!!.chatRoomFragment.mContext.supportFragmentManager,
            ChatRoomUserInfoDialogFragment::class.java.name
        )
    }
}
