package angel.hzy.app.faxian

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToast

/**
 * Answer of the matchmaking message that DongtaiListFragment sends for the post info at row pos:
 * the server's message is shown.
 */
class SendChatObserver(private val fragment: DongtaiListFragment, info: DataInfoBean, pos: Int, activity: BaseActivity) :
    HttpObserver<ChatInfoBean>(activity) {

    override fun next(t: BaseResponse<ChatInfoBean>) {
        BaseRequestUtil.nextInfoCommon(mContext, fragment, null, 1)
        mContext.showToast(t.msg)
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, fragment, errorInfo, null, 1)
    }
}
