/*
 * On confirm, sends removeGuanliyuan for the fragment's chat room and user. The PersonInfoBean
 * passed in is not sent; it is kept so RemoveGuanliyuanObserver can update it on success.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

/*
    删除管理员确认监听器
 */
class RemoveGuanliyuanConfirmListener(val fragment: UserInfoDialogFragment, val info: PersonInfoBean) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        // 删除管理员
        fragment.mContext.showDialogLoading(true)
        // This local info shadows the constructor property inside this method, and the observer
        // later reaches the bean as listener.info.
        val info = BaseRequestBody.ChatRoomInfo()
        info.chatRoomId = fragment.chatRoomId.toString()
        info.toUserId = fragment.objectId.toString()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().removeGuanliyuan(info), fragment.mContext, fragment, RemoveGuanliyuanObserver(this, fragment.mContext))
    }

}
