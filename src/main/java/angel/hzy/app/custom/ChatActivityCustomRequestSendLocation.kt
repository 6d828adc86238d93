/*
 * Updates the chat list after the server answers a location message send, addressing the row by
 * the position given to the constructor. On success the row gets messageStatus 0 and the server's
 * id if one is present, the adapter redraws it, and a MessageEvent is posted to the default
 * EventBus. On error the row gets messageStatus 1 and no event is posted.
 */
package angel.hzy.app.custom

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import org.greenrobot.eventbus.EventBus

class ChatActivityCustomRequestSendLocation constructor(
    private val chatActivity: ChatActivityCustom,
    private val position: Int,
    activity: BaseActivity) :
    HttpObserver<ChatInfoBean>(activity) {
    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, chatActivity, null, 1)
        val data = t.data
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            chatActivity.mList[position].messageStatus = 0
            if (data != null) {
                chatActivity.mList[position].id = data.id
            }
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, chatActivity, errorInfo, null, 1)
        // The same bounds check as in next keeps a stale or negative position from throwing on
        // error.
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            chatActivity.mList[position].messageStatus = 1
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
    }
}
