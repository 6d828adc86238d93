/*
 * Base activity that reacts to account events reaching it through BaseActivity overrides. An
 * invalid token tears down sockets, the chat room, the executor and every floating view, then
 * routes to login. Ban, real-name, profile and phone-binding notices each open at most one tip
 * dialog at a time. Each tip dialog pairs a fragment field with an open flag: the flag is set
 * before show and cleared, together with the field, only in the listener's onDestroy. The class
 * also reattaches room and call floats on resume, drops message and gift floats on pause, and
 * reports video shares to the server.
 */
package angel.hzy.app.base

import angel.hzy.app.R
import angel.hzy.app.chatcall.FloatChatCallUtil
import angel.hzy.app.chatroom.ChatRoomInstance
import angel.hzy.app.chatroom.FloatGiftMsgUtil
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.custom.FloatMsgUtil
import angel.hzy.app.float_.FloatUtil
import angel.hzy.app.login.LoginDealActivity
import angel.hzy.app.login.LoginLayoutTaskActivity
import angel.hzy.app.login.LoginUtil
import angel.hzy.app.main.LocationTipDialogFragment
import angel.hzy.app.mine.UploadInfoActivity
import angel.hzy.app.video.TxVideoPlayFragment
import angel.hzy.app.websocket.WebSocketChatRoomUtil

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.setCloseWebSocketChatRoomFromMainAct

abstract class AppBaseActivity : BaseActivity() {

    //举报封号提示，单例
    private var mFragmentJubaoTip: LocationTipDialogFragment? = null
    /**
     * Set as soon as the ban dialog is created, before it is actually showing, and cleared only in
     * its onDestroy callback, so a second event arriving in between is dropped.
     */
    private var isOpenJubaoTipDialog = false

    //实名认证提示，单例
    private var mFragmentRenzhengTip: AppTipDialogFragment? = null
    /**
     * Same open-flag pattern as the ban dialog, reset only by the dialog's onDestroy.
     */
    private var isOpenRenzhengTipDialog = false

    //完善资料提示，单例
    private var mFragmentUpdateUserInfoTip: AppTipDialogFragment? = null
    private var isOpenUpdateUserInfoTipDialog = false

    //绑定手机提示，单例
    private var mFragmentBindPhoneTip: AppTipDialogFragment? = null
    private var isOpenBindPhoneTipDialog = false

    /**
     * The logout request is sent before local login info is cleared; requestTuichuDenglu itself
     * returns early when isLoginOnly is false.
     */
    override fun tokenInvalid(msg: String?) {
        requestTuichuDenglu()
        LoginUtil.clearLoginInfo(this)

        (application as? App)?.webSocketUtil?.closeConnect()
        ChatRoomInstance.exitRoom(mContext)
        setCloseWebSocketChatRoomFromMainAct(this, true)
        WebSocketChatRoomUtil.getInstance()?.closeConnect()
        ExecutorObj.destroy()

        // Each float helper has its data set to null and then its view stopped, for all four
        // floats.
        FloatUtil.setChatRoomInfo(null)
        FloatUtil.stopFloatView()
        FloatChatCallUtil.setCallPersonInfo(null)
        FloatChatCallUtil.stopFloatView()
        FloatMsgUtil.setChatInfo(null)
        FloatMsgUtil.stopFloatView()
        FloatGiftMsgUtil.setChatInfo(null)
        FloatGiftMsgUtil.stopFloatView()


        //异地登录时先弹出提示，否则直接进入登录页
        if (!msg.isNullOrEmpty() && msg!!.contains("异地"))
            // For example, a msg containing "异地" shows the tip dialog, and login opens only after
            // the user taps a button; a null, empty or other msg opens the login page at once.
            openLoginTipDialog(msg)
        else
            LoginLayoutTaskActivity.newInstance(this, 1, 2, true, true)

    }

    /**
     * The result is ignored: both callbacks are empty, so success or failure changes nothing
     * locally.
     */
    override fun requestTuichuDenglu() {
        if (!isLoginOnly)
            return
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().tuichudenglu(),
            this,
            this,
            object : HttpObserver<String>(this) {
                override fun next(t: BaseResponse<String>) {}
                override fun error(errorInfo: String?) {}
            }
        )
    }

    /**
     * Never reset in this class, so the remote-login tip appears at most once per activity
     * instance.
     */
    private var isOpenLoginTip = false
    private fun openLoginTipDialog(loginTipMsg: String) {
        // The substring check repeats the caller's, so a direct call with any other message does
        // nothing.
        if (isOpenLoginTip || !loginTipMsg.contains("异地"))
            return
        isOpenLoginTip = true
        val fragment = AppTipDialogFragment.newInstance(
            "你的账号在另一台设备登录，如非你本人操作，请修改密码或忽略",
            "登录提示",
            R.color.gray_3,
            true,
            false,
            "修改密码",
            "忽略",
            R.color.white,
            R.color.gray_6,
            R.drawable.maincolor_big_bg_selector,
            R.drawable.corner_big_gray_ec_gradient,
            false,
            0,
            16
        )
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Confirm passes the tip text to the login page as an extra argument; dismiss
                // opens the same page without it.
                LoginLayoutTaskActivity.newInstance(this@AppBaseActivity, 1, 2, true, true, loginTipMsg)
            }

            override fun onDismissClick() {
                LoginLayoutTaskActivity.newInstance(this@AppBaseActivity, 1, 2, true, true)
            }

        }
        fragment.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
    }


    override fun jubaoFenghao(msg: String?, bannedEndTime: String?, bannedCause: String?) {
        openJubaoTipDialog(msg, bannedEndTime, bannedCause)
    }

    private fun openJubaoTipDialog(msg: String?, bannedEndTime: String?, bannedCause: String?) {
        // Only the activity that AppManager reports as foreground for its own class name shows the
        // dialog; other instances drop the event with no retry.
        if (!AppManager.isForeground(this, this.javaClass.name))
            return
        if (isOpenJubaoTipDialog) {
            return
        }
        if (mFragmentJubaoTip?.dialog?.isShowing == true)
            return

        isOpenJubaoTipDialog = true
        // The ban dialog does not log out by itself: tokenInvalid runs only when the user
        // confirms, with the original msg, so its "异地" check also applies then.
        mFragmentJubaoTip = LocationTipDialogFragment.newInstance(3, null, false, bannedEndTime, bannedCause)
        mFragmentJubaoTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                tokenInvalid(msg)
            }

            // This is the only place the flag and field are reset, so a new ban dialog can open
            // only after the previous one is destroyed.
            override fun onDestroy() {
                isOpenJubaoTipDialog = false
                mFragmentJubaoTip = null
            }
        }
        mFragmentJubaoTip?.show(
            supportFragmentManager,
            LocationTipDialogFragment::class.java.name
        )

    }

    override fun renzhengTipDialog(msg: String?) {
        openRenzhengTipDialog(msg)
    }

    private fun openRenzhengTipDialog(msg: String?) {
        if (!AppManager.isForeground(this, this.javaClass.name))
            return
        if (isOpenRenzhengTipDialog) {
            return
        }
        if (mFragmentRenzhengTip?.dialog?.isShowing == true)
            return

        isOpenRenzhengTipDialog = true
        // A null or empty msg falls back to the default prompt text; otherwise the server text is
        // shown unchanged.
        mFragmentRenzhengTip = AppTipDialogFragment.newInstance(
            if (msg.isNullOrEmpty()) "请先完成实名认证" else msg!!,
            "温馨提示",
            R.color.gray_3,
            true,
            true,
            "去认证",
            "稍后认证"
        )
        mFragmentRenzhengTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                UploadInfoActivity.newInstance(this@AppBaseActivity, "实名认证")
            }

            // Dismiss does nothing extra; the flag is still reset later by onDestroy.
            override fun onDismissClick() {}

            override fun onDestroy() {
                isOpenRenzhengTipDialog = false
                mFragmentRenzhengTip = null
            }

        }
        mFragmentRenzhengTip?.show(
            supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )

    }

    override fun updateUserInfoTipDialog(msg: String?) {
        openUpdateUserInfoTipDialog(msg)
    }

    private fun openUpdateUserInfoTipDialog(msg: String?) {
        if (!AppManager.isForeground(this, this.javaClass.name))
            return
        if (isOpenUpdateUserInfoTipDialog) {
            return
        }
        if (mFragmentUpdateUserInfoTip?.dialog?.isShowing == true)
            return

        isOpenUpdateUserInfoTipDialog = true
        // Same fallback rule as the real-name dialog: a null or empty msg uses the default profile
        // prompt.
        mFragmentUpdateUserInfoTip = AppTipDialogFragment.newInstance(
            if (msg.isNullOrEmpty()) "请完善基本资料" else msg!!,
            "温馨提示",
            R.color.gray_3,
            true,
            true,
            "去完善",
            "稍后完善"
        )
        mFragmentUpdateUserInfoTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                LoginDealActivity.newInstance(this@AppBaseActivity, "完善资料", 7, 1)
            }

            override fun onDismissClick() {}

            override fun onDestroy() {
                isOpenUpdateUserInfoTipDialog = false
                mFragmentUpdateUserInfoTip = null
            }

        }
        mFragmentUpdateUserInfoTip?.show(
            supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )

    }

    override fun bindPhoneTipDialog(msg: String?) {
        openBindPhoneTipDialog(msg)
    }

    private fun openBindPhoneTipDialog(msg: String?) {
        if (!AppManager.isForeground(this, this.javaClass.name))
            return
        if (isOpenBindPhoneTipDialog) {
            return
        }
        if (mFragmentBindPhoneTip?.dialog?.isShowing == true)
            return

        isOpenBindPhoneTipDialog = true
        // A null or empty msg uses the default binding prompt; otherwise msg is shown as given.
        mFragmentBindPhoneTip = AppTipDialogFragment.newInstance(
            if (msg.isNullOrEmpty()) "请绑定手机号" else msg!!,
            "温馨提示",
            R.color.gray_3,
            true,
            true,
            "去绑定",
            "稍后绑定"
        )
        mFragmentBindPhoneTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                LoginDealActivity.newInstance(
                    mContext,
                    getString(R.string.bind_phone_str),
                    5,
                    1
                )
            }

            override fun onDismissClick() {}

            override fun onDestroy() {
                isOpenBindPhoneTipDialog = false
                mFragmentBindPhoneTip = null
            }

        }
        mFragmentBindPhoneTip?.show(
            supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )

    }


    /**
     * startFloatView() decides, per activity, whether the room and call floats reattach each time
     * it resumes.
     */
    override fun onResume() {
        super.onResume()
        if (startFloatView()) {
            FloatUtil.startFloatView(this)
            FloatChatCallUtil.startFloatView(this)
        }
    }

    /**
     * Message and gift floats are cleared on every pause, while room and call floats are stopped
     * in this class only by tokenInvalid.
     */
    override fun onPause() {
        super.onPause()

        FloatMsgUtil.setChatInfo(null)
        FloatMsgUtil.stopFloatView()
        FloatGiftMsgUtil.setChatInfo(null)
        FloatGiftMsgUtil.stopFloatView()
    }

    override fun shareResult(vodId: Int?, userId: Int?) {
        // A null or zero vodId skips the request entirely. For example, vodId 12 with userId null
        // posts, after success, an event with vodId 12 and userId 0.
        if(vodId == null || vodId == 0)
            return
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().vodZhuanfa(vodId),
            this,
            this,
            object : HttpObserver<String>(this) {
                override fun next(t: BaseResponse<String>) {
                    // The share-count event is posted only when the request succeeds; errors are
                    // silently ignored.
                    EventBusUtil.post(TxVideoPlayFragment.FenxiangNumEvent().apply {
                        this.vodId = vodId
                        this.userId = userId ?: 0
                    })
                }

                override fun error(errorInfo: String?) {}
            }
        )
    }

    /**
     * Returns false unless a subclass overrides it.
     */
    override fun restartAllAct(): Boolean {
        return false
    }
}
