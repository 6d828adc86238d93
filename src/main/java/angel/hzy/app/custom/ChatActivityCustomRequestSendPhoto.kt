/*
 * Handles the reply to a photo message send for the row at a fixed position in the activity's
 * list. Success works as in the other send observers: messageStatus 0, the server id if one is
 * returned, a redraw and a MessageEvent. On error the row gets messageStatus 1, and its content is
 * replaced with uploadImgUrl, which may be null.
 */
package angel.hzy.app.custom

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import org.greenrobot.eventbus.EventBus

//发送图片信息
class ChatActivityCustomRequestSendPhoto constructor(
    private val chatActivity: ChatActivityCustom,
    private val position: Int,
    private val uploadImgUrl: String?,
    activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {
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
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            chatActivity.mList[position].messageStatus = 1
            chatActivity.mAdapter?.notifyItemChanged(position)
        }
        // Writes uploadImgUrl back into content, so the failed row holds the image address passed
        // in at construction. A null uploadImgUrl sets content to null.
        if (position >= 0 && position <= chatActivity.mList.size - 1) {
            chatActivity.mList[position].content = uploadImgUrl
        }
    }
}
