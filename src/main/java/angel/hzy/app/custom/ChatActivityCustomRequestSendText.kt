/*
 * Handles the server's reply to sending a text message that already sits at `position` in the
 * chat's list. On success it sets that row's status to 0, copies the id the server returned and
 * redraws the row; on failure it sets the status to 1. Both paths first hand the reply to the
 * shared `BaseRequestUtil` helpers.
 */
package angel.hzy.app.custom

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import org.greenrobot.eventbus.EventBus

class ChatActivityCustomRequestSendText(private val chat: ChatActivityCustom, private val position: Int,
                                        activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity){

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, chat)
        val entity = t.data
        // The index is checked again because `mList` may have shrunk since the send began. For
        // example, with size 3, only positions 0 to 2 are updated.
        if (position >= 0 && position <= chat.mList.size - 1) {
            chat.mList[position].messageStatus = 0
            if (entity != null) {
                chat.mList[position].id = entity.id
            }
            chat.mAdapter?.notifyItemChanged(position)
        }
        // The event is posted even when the position is out of range, so listeners are told of
        // every successful send.
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, chat, errorInfo, null, 1)
        if (position >= 0 && position <= chat.mList.size - 1) {
            chat.mList[position].messageStatus = 1
            chat.mAdapter?.notifyItemChanged(position)
        }
    }
}
