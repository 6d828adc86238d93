/*
 * Handles the confirm click of a dialog shown from UserInfoDialogFragment. It shows a loading
 * indicator, builds a ChatRoomInfo body from the fragment's chat room and target user ids, and
 * sends the yaoqingShangmai request, whose result goes to a YaoqingShangmaiHttpObserver.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse

import rx.Observable

class YaoqingShangmaiDismissListener constructor(val fragment: UserInfoDialogFragment) :
    BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {
        fragment.mContext.showDialogLoading(true)
        val body = BaseRequestBody.ChatRoomInfo().apply {
            // Both ids are converted to strings because the request body carries them as text.
            chatRoomId = fragment.chatRoomId.toString()
            toUserId = fragment.objectId.toString()
        }
        val observable: Observable<BaseResponse<JPushBean>> = BaseRequestUtil.httpApi.yaoqingShangmai(body)
        // The fragment is passed along with its context, and the observer receives this listener.
        BaseRequestUtil.requestApiEntity(observable, fragment.mContext, fragment, YaoqingShangmaiHttpObserver(this, fragment.mContext))
    }
}
