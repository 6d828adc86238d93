/*
 * Reverses the blacklist flow: on success it runs the shared handling, shows the server message
 * and sets isShield back to 0 on the activity reached through the listener.
 */
package angel.hzy.app.custom

import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToastCenterText

class JiechuheimingdanObserver(private val listener: JiechuheimingdanListener,activity: BaseActivity):HttpObserver<JPushBean>(activity){

    override fun next(t: BaseResponse<JPushBean>) {
        BaseRequestUtil.nextInfoCommon(getMContext(),listener.custom,null,1)
        getMContext().showToastCenterText(t.msg)
        // This is the counterpart of the 1 set when a user is blacklisted.
        listener.custom.isShield = 0
    }

    /**
     * On failure isShield keeps its current value.
     */
    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(getMContext(),listener.custom,errorInfo,null,1)
    }
}
