/*
 * When the dialog's confirm button fires, this closes the activity on top if it is a match screen
 * or a call-info screen. It then opens a call-info screen for the given user and chat record. The
 * only state is the three constructor values.
 */
package angel.hzy.app.custom

import android.app.Activity

import angel.hzy.app.chatcall.ChatCallInfoActivity
import angel.hzy.app.faxian.YuyinShipSupeiActivity

import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * 通话信息弹窗 确认监听
 * 关闭当前匹配/通话页后进入通话详情
 * */
class EventInfoDismissListener(
    private val topAct: Activity?,
    private val userInfo: PersonInfoBean?,
    private val item: ChatInfoBean
) :
    BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick() {
        // The match screen has auto-stop switched off before it is finished.
        if(topAct is YuyinShipSupeiActivity){
            topAct.setAutoStop(false)
            topAct.finish()
        }
        if(topAct is ChatCallInfoActivity){
            topAct.finish()
        }
        // topAct is cast to BaseActivity and userInfo is force-unwrapped. A null activity or user,
        // or an activity that is not a BaseActivity, throws here. The activity finished just above
        // is still the context passed in.
        ChatCallInfoActivity.newInstance(
            topAct as BaseActivity,
            userInfo!!.userId,
            userInfo,
            1,
            item.chatInfoExtBean.communicateTelephoneId,
            item.chatInfoExtBean.isFromMatch
        )
    }
}
