/*
 * Handles the HTTP reply for one sent message by updating the mList row at position. Success sets
 * status 0, copies the returned id when data is present and posts a MessageEvent; failure sets
 * status 1. Both paths first hand the reply to the shared BaseRequestUtil handlers.
 */
package angel.hzy.app.custom

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import org.greenrobot.eventbus.EventBus

/**
 * 文字消息发送监听、请求
 */
class SendTextObserver(
    private val chatActivity: ChatGroupActivityCustom, private val position: Int,
    activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, chatActivity, null, 1)
        val info = t.data
        // Index guard: for example, size 3 accepts 0 to 2, and an empty list accepts nothing
        // because size - 1 is -1.
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            val groupBean: ChatInfoBean =
                chatActivity.mList.get(position) as ChatInfoBean
            groupBean.setMessageStatus(0)
            if (info != null) {
                groupBean.setId(info.id)
            }
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
        // Posted on every success, even when the row was out of range.
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, chatActivity, errorInfo, null, 1)
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            val groupBean: ChatInfoBean =
                chatActivity.mList.get(position) as ChatInfoBean
            groupBean.setMessageStatus(1)
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
    }
}
