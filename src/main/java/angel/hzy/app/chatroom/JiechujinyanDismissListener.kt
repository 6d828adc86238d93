/*
 * On confirm, sends the room id and the target user id in one request. On success, the common
 * success handler runs, the server message is shown as a toast and the user dialog closes. On
 * failure, only the common error handler runs.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

/*
    解除禁言确认监听器
 */
class JiechujinyanDismissListener(val fragment: UserInfoDialogFragment) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        // The loading dialog is shown before the request starts. The handler calls below pass the
        // same fragment and 1 as JinyanObserver does.
        fragment.mContext.showDialogLoading(true)
        val info = BaseRequestBody.ChatRoomInfo()
        info.chatRoomId = fragment.chatRoomId.toString()
        info.toUserId = fragment.objectId.toString()
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().jiechuyinyan(info), fragment.mContext, fragment,
            object : HttpObserver<JPushBean>(fragment.mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
                    mContext.showToastCenterText(t.msg)
                    // The dialog is dismissed only on success, so after an error it stays open and
                    // the user can try again.
                    fragment.dismiss()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
                }
            })
    }
}
