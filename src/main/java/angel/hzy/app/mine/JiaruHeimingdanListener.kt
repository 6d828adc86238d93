/*
 * Confirms the dialog by showing a loading dialog and sending the fragment's objectId as toUserId
 * through laheiPerson, with the reply handled by JiaruHeimingdanObserver, which receives this
 * listener and the fragment's context.
 */
package angel.hzy.app.mine

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil

/***************************************************************************************************
 * 拉黑确定
 */
class JiaruHeimingdanListener (
    val fragment: UserInfoFragment
) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {

        // The loading dialog is shown before the request is sent, and nothing here closes it.
        fragment.mContext.showDialogLoading(true)

        val info = BaseRequestBody.ChatRoomInfo()
        info.toUserId = fragment.objectId.toString()

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().laheiPerson(info), fragment.mContext, fragment,
            JiaruHeimingdanObserver(this@JiaruHeimingdanListener, fragment.mContext)
        )
    }
}
