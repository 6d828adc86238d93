package angel.hzy.app.chatroom

import android.app.Activity
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import angel.hzy.app.R
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDelegate
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.util.ModuleUtil
import angel.hzy.app.websocket.WebSocketChatRoomEvent
import com.opensource.svgaplayer.SVGACallback
import com.opensource.svgaplayer.SVGAImageView
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.view.TextViewApp
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Voice chat room screen that turns chat room websocket pushes into comment list entries, data
 * refreshes, entrance and gift animations and mic-request dialogs.
 */
class ChatRoomFragment : BaseFragment(), TRTCVoiceRoomDelegate {
    /**
     * Room id; incoming pushes are matched against it as a string, so its default of 0 only
     * matches a chatRoomId of "0".
     */
    private var objectId = 0
    private var isOwner = 0
    private var isAdmin = 0
    /**
     * Each dialog field is non-null only between creation and its onDestroy callback, so at most
     * one of each kind is shown at once.
     */
    private var shenqingShangmaiDialog: AppTipDialogFragment? = null
    private var yaoqingShangmaiDialog: AppTipDialogFragment? = null

    /**
     * Comment history for this room; the push handler only ever appends to it.
     */
    private val mListComment: ArrayList<JPushBean> = ArrayList()


    companion object {
        // The room id and entry type travel in the arguments bundle under the keys "objectId" and
        // "entryType".
        fun newInstance(objectId: Int, entryType: Int): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }


    /**
     * Runs on the main thread because every branch can touch views, dialogs or the activity.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketChatRoomEvent) {
        val websocketBean = AppUtil.getWebSocketBean(event.message)
        // Pushes that fail to parse or carry no data are dropped silently.
        val data: JPushBean = websocketBean?.data ?: return

        // System pushes (type 13) are shown whatever room they name; every other type is dropped
        // unless its chatRoomId equals this room's id.
        if (data.pushType != 13) {//非系统推送
            if (data.chatRoomId != objectId.toString()) {//不是当前直播间内容
                return
            }
        }
        LogUtil.show("WebSocketEvent ChatRoomFragment  推送data.type:" + data.pushType + "   data.content:" + data.content
                + "   data.title:" + data.title, "WebSocketUtil");

        when (data.pushType) {
            1 -> {//进房
                mListComment.add(data);
                notifyCommentData();

                requestData();

                // The entrance effect plays once, and its layout is hidden again when playback
                // finishes.
                if (data.details.sendUserInfo.vfxInfo != null) {
                    mView!!.findViewById<View>(R.id.jinchang_gif_img_layout).visibility = View.VISIBLE

                    mView!!.findViewById<TextViewApp>(R.id.jinchang_gif_text).text = data.details.sendUserInfo.nickname + "  来了"

                    mView!!.findViewById<SVGAImageView>(R.id.jinchang_gif_img).loops = 1
                    mView!!.findViewById<SVGAImageView>(R.id.jinchang_gif_img).callback = object : SVGACallback {
                        override fun onFinished() {
                            LogUtil.show("onFinished", "SVGAImageView")
                            mView!!.findViewById<View>(R.id.jinchang_gif_img_layout).visibility = View.GONE
                        }

                        override fun onPause() {
                            LogUtil.show("onPause", "SVGAImageView")
                        }

                        override fun onRepeat() {
                            LogUtil.show("onRepeat", "SVGAImageView")
                        }

                        override fun onStep(frame: Int, percentage: Double) {
                            LogUtil.show("onStep" + " frame:" + frame + "  percentage:" + percentage, "SVGAImageView")
                        }

                    }
                    ModuleUtil.loadGiftAnimation(mContext as Activity, data.details.sendUserInfo.vfxInfo.gifUrl, "",
                            mView!!.findViewById<SVGAImageView>(R.id.jinchang_gif_img))
                }
                //如果进房消息里面有坐骑信息，展示坐骑进场效果
                if (data.details.sendUserInfo.mountInfo != null) {
                    // The mount effect and the gift effect (type 16) share gift_gif_img, so each
                    // one replaces the other's callback and only the latest onFinished hides the
                    // view.
                    mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).visibility = View.VISIBLE
                    mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).loops = 1
                    mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).callback = object : SVGACallback {
                        override fun onFinished() {
                            LogUtil.show("onFinished", "SVGAImageView")
                            mView!!.findViewById<View>(R.id.gift_gif_img).visibility = View.GONE
                        }

                        override fun onPause() {
                            LogUtil.show("onPause", "SVGAImageView")
                        }

                        override fun onRepeat() {
                            LogUtil.show("onRepeat", "SVGAImageView")
                        }

                        override fun onStep(frame: Int, percentage: Double) {
                            LogUtil.show("onStep" + " frame:" + frame + "  percentage:" + percentage, "SVGAImageView")
                        }

                    }
                    ModuleUtil.loadGiftAnimation(mContext as Activity, data.details.sendUserInfo.mountInfo.gifUrl, "",
                            mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img), mView!!.findViewById<FrameLayout>(R.id.root_layout_parent))
                }
            }
            2 -> {//离开
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            3 -> {//留言
                mListComment.add(data);
                notifyCommentData();
            }
            4 -> {//主播变管理员  当前用户是主是播
                mListComment.add(data);
                notifyCommentData();
                requestData()
                // The role switch applies only when the current user sent this push; other users
                // just log it and refresh.
                if (data.details.sendUserId == getUserId(mContext)) {
                    ChatRoomInstance.switchRole(mContext, 20)
                }
            }
            5 -> {//管理员变主播 当前用户是管理员
                mListComment.add(data);
                notifyCommentData();
                requestData()

                // Here the current user must be the target (toUserId), not the sender as in type
                // 4.
                if (data.details.toUserId == getUserId(mContext)) {
                    ChatRoomInstance.switchRole(mContext, 21)
                }
            }
            6 -> {//聊天室信息变更
                // Types 6, 7 and 24 only refresh room data and add nothing to the comment list.
                requestData()
            }
            7 -> {//收藏
                requestData()
            }
            8 -> {//设为主持人
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            9 -> {//取消主持人
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            10 -> {//被禁言
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            11 -> {//被解禁
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            12 -> {//被踢出房间
                mListComment.add(data);
                notifyCommentData();
                requestData()

                // Every member logs the kick, but only the kicked user is shown the toast and
                // leaves the screen.
                if (data.details.toUserId == getUserId(mContext)) {
                    (mContext as Activity).showToastCenterText("你被踢出房间了")
                    mContext.finish()
                }
            }
            13 -> {//展示系统消息
                mListComment.add(data);
                notifyCommentData();
            }
            14 -> {//主持人变听众
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            15 -> {//主持人变管理员  不变更语聊房里主持人、听众
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            16 -> {//收到礼物
                mListComment.add(data);
                notifyCommentData();

                // Posted for every gift this room receives, whoever sent it.
                EventBusUtil.post(PaySuccessEvent())

                //展示飘屏
                FloatGiftMsgUtil.setChatInfo(data.details)
                FloatGiftMsgUtil.startFloatView(mContext)

                mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).visibility = View.VISIBLE
                mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).loops = 1
                mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img).callback = object : SVGACallback {
                    override fun onFinished() {
                        LogUtil.show("onFinished", "SVGAImageView")
                        mView!!.findViewById<View>(R.id.gift_gif_img).visibility = View.GONE
                    }

                    override fun onPause() {
                        LogUtil.show("onPause", "SVGAImageView")
                    }

                    override fun onRepeat() {
                        LogUtil.show("onRepeat", "SVGAImageView")
                    }

                    override fun onStep(frame: Int, percentage: Double) {
                        LogUtil.show("onStep" + " frame:" + frame + "  percentage:" + percentage, "SVGAImageView")
                    }

                }
                ModuleUtil.loadGiftAnimation(mContext as Activity, data.details.giftInfo.gifUrl, "",
                        mView!!.findViewById<SVGAImageView>(R.id.gift_gif_img), mView!!.findViewById<FrameLayout>(R.id.root_layout_parent))
            }
            17 -> {//邀请上麦
                mListComment.add(data);
                notifyCommentData();
                // The invite is always recorded in the list; the dialog is skipped while the
                // fragment is detached.
                if (!isAttach) {
                    return
                }
                // A later invite that arrives while one invite dialog is still showing gets no
                // dialog of its own.
                if (yaoqingShangmaiDialog != null && yaoqingShangmaiDialog?.dialog != null && yaoqingShangmaiDialog!!.dialog!!.isShowing) {
                    return
                }
                yaoqingShangmaiDialog = AppTipDialogFragment.newInstance(data.content
                        ?: "", "邀请上麦", R.color.gray_3,
                        true, false, "同意", "拒绝")
                yaoqingShangmaiDialog?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Confirm sends 1 (accept) and dismiss sends 0 (decline).
                        requestShangmaiTongyiJujue(1)
                    }

                    override fun onDismissClick() {
                        requestShangmaiTongyiJujue(0)
                    }

                    override fun onDestroy() {
                        // Clearing the field lets the next invite build a fresh dialog.
                        yaoqingShangmaiDialog = null
                    }
                })
                if (yaoqingShangmaiDialog != null) {
                    yaoqingShangmaiDialog!!.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
            18 -> {//听众变上麦者
                mListComment.add(data);
                notifyCommentData();
            }
            19 -> {//申请上麦者 展示给管理员、主播
                // Users do not see their own mic requests, and plain members never see anyone's;
                // neither case adds a list entry.
                if (data.details.sendUserId == getUserId(mContext)) {
                    return
                }
                if (isOwner == 0 && isAdmin == 0) {
                    return
                }
                mListComment.add(data);
                notifyCommentData();
                if (!isAttach) {
                    return
                }
                if (shenqingShangmaiDialog != null && shenqingShangmaiDialog?.dialog != null && shenqingShangmaiDialog!!.dialog!!.isShowing) {
                    return
                }
                shenqingShangmaiDialog = AppTipDialogFragment.newInstance(data.content
                        ?: "", "申请上麦", R.color.gray_3,
                        true, false, "同意", "拒绝")
                shenqingShangmaiDialog?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Approval or rejection targets the sender of this particular push,
                        // captured when the dialog was built.
                        requestShangmaiShenhe(1, data.details.sendUserId)
                    }

                    override fun onDismissClick() {
                        requestShangmaiShenhe(0, data.details.sendUserId)
                    }

                    override fun onDestroy() {
                        shenqingShangmaiDialog = null
                    }
                })
                if (shenqingShangmaiDialog != null) {
                    shenqingShangmaiDialog!!.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
            20 -> {//上麦者变听众
                mListComment.add(data);
                notifyCommentData();
            }
            21 -> {//解散房间
                mListComment.add(data);
                notifyCommentData();
                (mContext as Activity).showToastCenterText("房间已关闭")
                // Room dismissal closes the screen for every member, not only for the owner.
                mContext.finish()
            }
            22 -> {//听众变管理员  不变更语聊房里主持人、听众
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            23 -> {//管理员变听众  不变更语聊房里主持人、听众
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
            24 -> {//充值
                requestData()
            }
            25 -> {//展示违规通知
                mListComment.add(data);
                notifyCommentData();
                requestData()
            }
        }
    }


}
