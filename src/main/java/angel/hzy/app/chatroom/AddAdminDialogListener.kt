/*
 * Sends the server call that applies addGuanliyuan to the user shown in a UserInfoDialogFragment
 * when the dialog's confirm callback fires. onConfirmClick shows a loading indicator, builds a
 * ChatRoomInfo from the owner's chatRoomId and objectId, and passes the request to BaseRequestUtil
 * with an HttpObserver. Success and error both go through the shared BaseRequestUtil handlers,
 * with the owner fragment as the caller.
 */
package angel.hzy.app.chatroom

import android.app.Activity

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.showToastCenterText

class AddAdminDialogListener(
    private val owner: UserInfoDialogFragment,
    private val bean: PersonInfoBean
) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        owner.mContext.showDialogLoading(true)
        val info = BaseRequestBody.ChatRoomInfo()
        info.chatRoomId = owner.chatRoomId.toString()
        info.toUserId = owner.objectId.toString()
        val observable = BaseRequestUtil.getHttpApi().addGuanliyuan(info)
        BaseRequestUtil.requestApiEntity(
            observable, owner.mContext, owner,
            object : HttpObserver<JPushBean>(owner.mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, owner, null, 1)
                    (mContext as Activity).showToastCenterText(t.msg)
                    // The cached bean is marked as admin only after a successful response, so the
                    // local copy matches the server without reloading.
                    bean.subjoinParameter.chatRoomUserCurrentRecordsInfo.isAdmin = 1
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, owner, errorInfo, null, 1)
                }

            })
    }
}
