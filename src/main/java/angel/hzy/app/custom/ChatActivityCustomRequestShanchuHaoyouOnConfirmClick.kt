/*
 * Receives the reply to the delete-friend request. On success it shows the server's message as a
 * centered toast and sets the chat's `isFriend` to 0. On error it leaves that flag unchanged and
 * passes the error to the shared handler.
 */
package angel.hzy.app.custom

import android.app.Activity

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

/**
 * 删除好友 - 成功
 */
class ChatActivityCustomRequestShanchuHaoyouOnConfirmClick(private val parent: ChatActivityCustomRequestShanchuHaoyou,
                                                           activity: BaseActivity
) : HttpObserver<JPushBean>(activity){

    override fun next(t: BaseResponse<JPushBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, parent.chat)
        (mContext as Activity).showToastCenterText(t.msg)
        // Only a successful reply clears the flag.
        parent.chat.isFriend = 0
    }

    override fun error(errorInfo: String) {
        BaseRequestUtil.errorInfoCommon(mContext, parent.chat, errorInfo, null, 1)
    }
}
