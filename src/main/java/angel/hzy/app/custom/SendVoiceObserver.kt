/*
 * Applies the result of one message send request to its row in mList, found by position. On
 * success the row gets status 0 and the returned id when data is present, and a MessageEvent is
 * posted. On error it gets status 1. BaseRequestUtil's shared handler is called first in both
 * cases.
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
 * 语音消息发送监听、请求
 */
class SendVoiceObserver(
    private val chatActivity: ChatGroupActivityCustom, private val position: Int,
    activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, chatActivity, null, 1)
        val info = t.data
        // Accepts 0 through size - 1, for example 0 to 4 for five rows; an empty list matches no
        // position.
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            val groupBean: ChatInfoBean =
                chatActivity.mList.get(position) as ChatInfoBean
            groupBean.setMessageStatus(0)
            if (info != null) {
                groupBean.setId(info.id)
            }
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
        // Runs for every successful reply, even if position was out of range.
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
