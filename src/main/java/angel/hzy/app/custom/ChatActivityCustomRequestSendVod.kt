/*
 * Handles the server's reply to sending a video message at a fixed list position. Success sets the
 * row's status to 0, stores the server id and redraws the row. Failure sets the status to 1,
 * redraws the row, and then writes the `content` string captured at construction back into the
 * row.
 */
package angel.hzy.app.custom

import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

import org.greenrobot.eventbus.EventBus

// 聊天, 发送视频
class ChatActivityCustomRequestSendVod(private val chat: ChatActivityCustom, private val position: Int,
                                       private val content: String, activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity){

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, chat)
        val entity = t.data
        if (position >= 0 && position <= chat.mList.size - 1) {
            chat.mList[position].messageStatus = 0
            // A null `data` keeps the row's existing id and still marks it as sent.
            if (entity != null) chat.mList[position].id = entity.id
            chat.mAdapter?.notifyItemChanged(position)
        }
        EventBus.getDefault().post(MessageEvent())
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, chat, errorInfo, null, 1)
        if (position >= 0 && position <= chat.mList.size - 1) {
            chat.mList[position].messageStatus = 1
            chat.mAdapter?.notifyItemChanged(position)
        }
        // The content is written after `notifyItemChanged`, so the adapter only sees it on a later
        // redraw of that row.
        if (position >= 0 && position <= chat.mList.size - 1) {
            chat.mList[position].content = content
        }
    }
}
