/*
 * Handles the reply to a resent chat message and updates that message's row in the activity's
 * list. The message is found by value with indexOf rather than by a stored index, so its row is
 * still found if the list shifted in the meantime. On success the row gets messageStatus 0 and the
 * server id, and a MessageEvent is posted. On failure the row gets messageStatus 1.
 */
package angel.hzy.app.custom

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import org.greenrobot.eventbus.EventBus

class ChatActivityCustomRequestRetrySendChat constructor(
    private val chatActivity: ChatActivityCustom,
    private val info: ChatInfoBean,
    activity: BaseActivity) :
    HttpObserver<ChatInfoBean>(activity) {
    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, chatActivity, null, 1)
        val data = t.data
        // indexOf returns -1 when the message is no longer in mList, and then no row is touched.
        val indexOf = chatActivity.mList.indexOf(info)
        if (indexOf >= 0 && indexOf <= chatActivity.mList.size - 1) {
            chatActivity.mList[indexOf].messageStatus = 0
            if (data != null) {
                chatActivity.mList[indexOf].id = data.id
            }
            chatActivity.mAdapter?.notifyItemChanged(indexOf)
        }
        // The event is posted even when the message was not found in the list.
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, chatActivity, errorInfo, null, 1)
        val indexOf = chatActivity.mList.indexOf(info)
        if (indexOf >= 0 && indexOf <= chatActivity.mList.size - 1) {
            chatActivity.mList[indexOf].messageStatus = 1
            chatActivity.mAdapter?.notifyItemChanged(indexOf)
        }
    }
}
