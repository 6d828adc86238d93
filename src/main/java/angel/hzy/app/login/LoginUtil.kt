/*
 * Decides where a user goes after login and resets session state on login and logout.
 * dealLoginData chooses the next screen from the profile-complete flag. setLoginInfo writes the
 * token and flags through context setters. clearLoginInfo sets every user field back to 0, 0.00 or
 * an empty string. Both setLoginInfo and clearLoginInfo first null the cached info of four
 * floating-window helpers and stop their views, so nothing from the previous session stays on
 * screen.
 */
package angel.hzy.app.login

import android.content.Context

import angel.hzy.app.MainActivity
import angel.hzy.app.chatcall.FloatChatCallUtil
import angel.hzy.app.chatroom.FloatGiftMsgUtil
import angel.hzy.app.custom.FloatMsgUtil
import angel.hzy.app.float_.FloatUtil

import hzy.app.networklibrary.basbean.LoginInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.*

object LoginUtil {
    //登录信息处理
    fun dealLoginData(mContext: BaseActivity, info: LoginInfoBean) {
        // Any non-zero isPerfectInfo counts as a completed profile and opens MainActivity. Only 0
        // sends the user to LoginDealActivity.
        if (info.isPerfectInfo!=0) {
            MainActivity.newInstance(mContext)
        } else {
            LoginDealActivity.newInstance(mContext, "完善资料", 7, 1)
        }
    }

    //保存登录信息
    fun setLoginInfo(mContext: BaseActivity, info: LoginInfoBean) {
        // Each helper's cached info is nulled and its view stopped before the new account's token
        // is written. These are the same four pairs that clearLoginInfo resets.
        FloatUtil.chatRoomInfo = null
        FloatUtil.stopFloatView()

        FloatChatCallUtil.callPersonInfo = null
        FloatChatCallUtil.stopFloatView()

        FloatMsgUtil.chatInfo = null
        FloatMsgUtil.stopFloatView()

        FloatGiftMsgUtil.chatInfo = null
        FloatGiftMsgUtil.stopFloatView()

        // A null token is written as an empty string, which is the same value clearLoginInfo
        // writes on logout.
        mContext.setToken(info.token ?: "")
        // Both flags pass through unchanged here, and clearLoginInfo resets both to 0.
        mContext.setHasBaseInfo(info.isPerfectInfo)
        mContext.setHasSetPassword(info.isSetPassword)
    }

    //清除相关的登录信息数据
    fun clearLoginInfo(mContext: Context) {
        FloatUtil.chatRoomInfo = null
        FloatUtil.stopFloatView()

        FloatChatCallUtil.callPersonInfo = null
        FloatChatCallUtil.stopFloatView()

        FloatMsgUtil.chatInfo = null
        FloatMsgUtil.stopFloatView()

        FloatGiftMsgUtil.chatInfo = null
        FloatGiftMsgUtil.stopFloatView()

        clearIMLoginTencent(mContext)

        // Each user field is overwritten with 0, 0.00 or an empty string rather than removed.
        mContext.setZhenrenrenzheng(0)
        mContext.setVipStatus(0)
        mContext.setToken("")
        mContext.setPhone("")
        mContext
            .setUserId(0)
        mContext.setFamilyId(0)
        mContext.setUrl("")
        mContext.setHasBaseInfo(0)
        mContext.setHasSetPassword(0)
        mContext.setName("")
        mContext.setYaoqingmaMine("")
        mContext.setBanlance( 0.00)
        mContext.setBanlanceJifen( 0.00)
        mContext.setUserInfoJsonStr("")
    }

    private fun clearIMLoginTencent(mContext: Context) {

    }

    fun setUserInfoIMTencent(mContext: BaseActivity, info: PersonInfoBean?) {

    }

    fun loginIMTencent(mContext: BaseActivity, info: PersonInfoBean?) {

    }
}
