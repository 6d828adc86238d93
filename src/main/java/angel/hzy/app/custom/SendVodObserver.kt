/*
 * Takes the server reply for a message sent from row position of mList and marks that row. Success
 * gives status 0, adopts the server id if data came back and posts a MessageEvent. Failure gives
 * status 1. The common BaseRequestUtil handler always runs before the row is touched.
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
 * 视频消息发送监听、请求
 */
class SendVodObserver(
    private val chatActivity: ChatGroupActivityCustom, private val position: Int,
    activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, chatActivity, null, 1)
        val info = t.data
        // With size 4 only positions 0 to 3 pass; an empty list makes size - 1 equal -1, so
        // nothing is updated.
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            val groupBean: ChatInfoBean =
                chatActivity.mList.get(position) as ChatInfoBean
            groupBean.setMessageStatus(0)
            if (info != null) {
                groupBean.setId(info.id)
            }
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
        // Sent after any successful reply, whether or not the row was updated.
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
