/*
 * When the blacklist dialog is confirmed, this shows a loading dialog and sends a laheiPerson
 * request for the conversation's user. On success it runs the shared handling, shows the server
 * message and sets isShield to 1; on failure the shared error handler runs and isShield stays as
 * it was.
 */
package angel.hzy.app.custom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

class JiaruheimingdanListener(val custom: ChatActivityCustom):BaseDialogFragment.OnDismissListener{

    override fun onConfirmClick() {
        custom.getMContext().showDialogLoading(true)
        val ob = BaseRequestUtil.getHttpApi().laheiPerson(BaseRequestBody.ChatRoomInfo().apply {
            // The target of the request is the activity's conversationId, passed as toUserId.
            toUserId = custom.conversationId
        })
        BaseRequestUtil.requestApiEntity(ob,custom.getMContext(),custom,object :HttpObserver<JPushBean>(custom.getMContext()){
            override fun next(t: BaseResponse<JPushBean>) {
                BaseRequestUtil.nextInfoCommon(getMContext(),custom,null,1)
                getMContext().showToastCenterText(t.msg)
                // The shield flag changes only after the server confirms, never just because the
                // dialog was confirmed.
                custom.isShield = 1
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(getMContext(),custom,errorInfo,null,1)
            }

        })
    }
}
