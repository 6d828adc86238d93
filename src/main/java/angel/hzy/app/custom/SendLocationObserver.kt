/*
 * Updates one row of the group chat's message list after a location message request. On success it
 * sets messageStatus to 0, copies the server id when the answer has data, redraws the row and
 * posts a MessageEvent. On failure it sets messageStatus to 1 and redraws the row. Both paths run
 * the shared handler first.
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
 * 位置消息发送监听、请求 (群聊)
 */
class SendLocationObserver(
    private val chatActivity: ChatGroupActivityCustom, private val position: Int,
    activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, chatActivity, null, 1)
        // The bounds check skips the row update when position is not inside mList, for example -1,
        // or past the end after the list has shrunk.
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            chatActivity.mList[position].messageStatus = 0
            t.data?.let { chatActivity.mList[position].id = it.id }
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, chatActivity, errorInfo, null, 1)
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            chatActivity.mList[position].messageStatus = 1
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
    }
}
