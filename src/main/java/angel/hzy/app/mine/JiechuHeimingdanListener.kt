/*
 * Confirms the dialog by showing a loading dialog and sending the fragment's objectId as toUserId
 * through jiechuLahei, with the reply handled by an inline HttpObserver. On success it runs
 * nextInfoCommon, shows the server message centered and sets the fragment's isShield to 0; on
 * error it runs errorInfoCommon.
 */
package angel.hzy.app.mine

import android.app.Activity

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

/***************************************************************************************************
 * 解除拉黑确定
 */
class JiechuHeimingdanListener(
    private val fragment: UserInfoFragment
) : BaseDialogFragment.OnDismissListener {

    override fun onConfirmClick() {

        fragment.mContext.showDialogLoading(true)

        val info = BaseRequestBody.ChatRoomInfo()
        info.toUserId = fragment.objectId.toString()

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().jiechuLahei(info),
            fragment.mContext,
            fragment,
            object : HttpObserver<JPushBean>(fragment.mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
                    // mContext is cast to Activity, so the fragment's mContext must be an Activity
                    // or this line throws ClassCastException.
                    showToastCenterText(mContext as Activity, t.msg)
                    fragment.isShield = 0
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
                }
            }
        )
    }
}
