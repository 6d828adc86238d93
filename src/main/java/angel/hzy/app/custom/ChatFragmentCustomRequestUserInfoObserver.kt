/*
 * Handles the person-info reply for a tapped conversation. It opens the call screen through
 * openChatCallAct only when the fragment is still attached to a running activity, no call activity
 * is running, no floating call is active and the reminder dialog is not showing.
 */
package angel.hzy.app.custom

import angel.hzy.app.chatcall.ChatCallInfoActivity
import angel.hzy.app.chatcall.FloatChatCallUtil
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager

class ChatFragmentCustomRequestUserInfoObserver(
    private val custom: ChatFragmentCustom,
    private val chatInfo: ChatInfoBean,
    mContext: BaseActivity,
): HttpObserver<PersonInfoBean>(mContext) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        // The reply can arrive after the fragment has been detached or its activity has started
        // finishing, so both are checked before any navigation.
        if (custom.activity != null && custom.isAdded) {
            if (custom.activity!!.isFinishing) return

            val data = t.data
            if (null != data) {
                //如果跳出了视频通话界面，在回到聊天消息界面，点击数据,不跳转,不再刷新活动界面
                if (AppManager.isActivityRunning(mContext, ChatCallInfoActivity::class.java.name)) {
                    return
                }
                //点击语音或视频按钮，而对方点击提示消息，就不要跳出了
                if (null != FloatChatCallUtil.callPersonInfo) {
                    return
                }
                if (custom.isShowtixingDialog()) {
                    return
                }

                custom.openChatCallAct(chatInfo, data)
            }
        }
    }

    /**
     * Errors are ignored, so a failed lookup opens nothing and shows no message from this
     * observer.
     */
    override fun error(errorInfo: String?) {

    }
}
