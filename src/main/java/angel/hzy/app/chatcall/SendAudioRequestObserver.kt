/*
 * Receives the response after a call message of msgType is sent for a ChatCallInfoFragment. It
 * branches on msgType and on how the fragment was opened. Types 2 and 3 start the call timer on
 * the calling side. Types 4, 5 and 7 post a SendChatInfoEvent and then end the screen. Type 6 on
 * the receiving side enters the room. Types 60 and 61 refresh both users' info.
 */
package angel.hzy.app.chatcall

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil

class SendAudioRequestObserver(
    fragment: ChatCallInfoFragment,
    msgType: Int,
    data: ChatInfoBean,
    activity: BaseActivity
) : HttpObserver<ChatInfoBean>(activity) {

    private val fragment: ChatCallInfoFragment = fragment
    private var msgType: Int = msgType
    private var data: ChatInfoBean = data

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)

        // Types 2 and 3 are the ones FaqiTonghuaObserver sends once a call id exists.
        if (fragment.isFromFaqiTonghua()) {
            if (msgType == 2 || msgType == 3) {
                fragment.startTimerCountTime()
            }
        }
        if (msgType == 4 || msgType == 5 || msgType == 7) {
            val event = ChatCallInfoFragment.SendChatInfoEvent()
            // The event carries the data given at construction, not the server response t.data.
            event.data = data
            EventBusUtil.post(event)
        }
        if (fragment.isFromShoudaoTonghua() && msgType == 6) {
            fragment.requestEnterRoom()
            fragment.requestUserInfoLeft()
            fragment.requestUserInfoRight()
        }

        if (msgType == 60) {
            // The flag is set before the user-info requests, so those refreshes see the updated
            // value. Type 61 refreshes without changing it.
            fragment.isGongkaiRight = true
            fragment.requestUserInfoLeft()
            fragment.requestUserInfoRight()
        }
        if (msgType == 61) {
            fragment.requestUserInfoLeft()
            fragment.requestUserInfoRight()
        }

        if (msgType == 4 || msgType == 5 || msgType == 7) {
            if (msgType == 7) {
                // Type 7 with a nonzero isFromMatch calls jieshuTongguoPipei instead of finishing.
                // Types 4 and 5 always finish.
                if (fragment.isFromMatch != 0) {
                    fragment.jieshuTongguoPipei()
                } else {
                    fragment.finishAct()
                }
            } else {
                fragment.finishAct()
            }
        }
    }

    /**
     * Errors get only the common handling. The screen stays open and no timer is touched.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
