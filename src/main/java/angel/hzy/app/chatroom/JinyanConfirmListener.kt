/*
 * On a confirm tap, shows a loading dialog and sends jinyanYonghu for the fragment's chat room and
 * user, handing the reply to a JinyanObserver that also receives this listener.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

/*
    禁言用户确认监听器
 */
class JinyanConfirmListener(val fragment: UserInfoDialogFragment) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        // 禁言用户
        fragment.mContext.showDialogLoading(true)
        val info = BaseRequestBody.ChatRoomInfo()
        // Both ids are sent as text, so a chatRoomId of 42 goes out as "42".
        info.chatRoomId = fragment.chatRoomId.toString()
        info.toUserId = fragment.objectId.toString()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jinyanYonghu(info), fragment.mContext, fragment, JinyanObserver(this, fragment.mContext))
    }
}
