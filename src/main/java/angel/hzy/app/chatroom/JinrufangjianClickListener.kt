/*
 * Opens the user-info dialog for the sender of one chat room message. The adapter and message are
 * captured at construction. On click, it reads the role flags, room ids and room info from the
 * adapter's chatRoomFragment. It then shows the dialog on that fragment's activity.
 */
package angel.hzy.app.chatroom

import android.view.View

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.util.AppUtil

class JinrufangjianClickListener : View.OnClickListener {

    /**
     * Both fields are set only in the constructor and are dereferenced with !! in onClick.
     */
    private var ada: MainCommentRecyclerAdapter? = null
    private var info: JPushBean? = null

    constructor(adapter: MainCommentRecyclerAdapter, info: JPushBean) {
        ada = adapter
        this.info = info
    }

    override fun onClick(v: View?) {
        val details = info!!.details
        // Messages without a sending user open no profile
        if (details.sendUserId <= 0) {
            return
        }
        // Checked after the sender test, so a message with no sender returns before the fast-click
        // helper is consulted.
        if (AppUtil.isFastClick()) return
        val childFragment = ChatRoomUserInfoDialogFragment.newInstance(
            ada!!.chatRoomFragment.isOwner, ada!!.chatRoomFragment.isAdmin,
            details.sendUserId, ada!!.chatRoomFragment.objectId, ada!!.chatRoomFragment.ownerId, ada!!.chatRoomFragment.chatRoomInfo
        )
        // The dialog's class name serves as the fragment tag.
        childFragment.show(
            ada!!.chatRoomFragment.mContext.supportFragmentManager,
            ChatRoomUserInfoDialogFragment::class.java.name
        )
    }
}
