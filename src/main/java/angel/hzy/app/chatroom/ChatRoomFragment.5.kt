package angel.hzy.app.chatroom

import android.annotation.SuppressLint
import android.os.Bundle
import android.view.View
import android.view.View.OnClickListener
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import angel.hzy.app.R
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDelegate
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.float_.FloatUtil
import angel.hzy.app.mine.JubaoActivity
import com.github.florent37.viewanimator.ViewAnimator
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class ChatRoomFragment : BaseFragment(), TRTCVoiceRoomDelegate {

    internal val mListRoom = ArrayList<PersonInfoBean>()                        //房间里面麦上的用户数组

    private var mAdapterRoom: BaseRecyclerAdapter<PersonInfoBean>? = null     //房间里面麦上的用户适配器
    private var isDestroyAct = true
    private var backgroundUrl = ""

    private var viewAnimatorRedPacket: ViewAnimator? = null

    private val mListPerson = ArrayList<PersonInfoBean>()       //房间观众
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? = null   //房间观众适配器

    //判断是否登录了这个账号 是否是房管
    internal var isAdmin = 0
    private var isHasShangmai = 0
    //判断是否是房主
    internal var isOwner = 0
    //房主id
    internal var ownerId = 0
    //红包id
    internal var redPacketId = 0
    //房间内id
    internal var objectId = 0
    //房间信息
    internal var chatRoomInfo: DataInfoBean? = null
    private var redPacketInfo: KindInfoBean? = null

    //房主数据
    private var houseUserInfo: PersonInfoBean? = null

    private var isUpdateBackUrl = false

    //申请上麦弹窗
    private var shenqingShangmaiDialog: AppTipDialogFragment? = null

    //邀请上麦弹窗
    private var yaoqingShangmaiDialog: AppTipDialogFragment? = null

    companion object {
        /**
         * The keys "entryType" and "objectId" must match whatever reads the arguments back.
         */
        fun newInstance(objectId: Int, entryType: Int,): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            val bundle = Bundle()
            bundle.putInt("entryType",entryType)
            bundle.putInt("objectId",objectId)
            fragment.arguments = bundle
            return fragment
        }

    }

    /**
     * 绑定赋值数据
     */
    @SuppressLint("SetTextI18n", "WrongConstant")
    private fun initViewData(info: DataInfoBean) {
        chatRoomInfo = info

        redPacketId = info.chatRoomDetails.redPacketId
        ownerId = info.chatRoomDetails.houseUserInfo.userId

        // isOwner is 1 when the logged-in user id equals the owner id, and 0 otherwise.
        isOwner = if ((getUserId(getMContext()) == ownerId)) {
            1 //房主
        } else {
            0
        }

        //链接房间信息
        startWebSocketService(objectId.toString())

        val mView = mView

//        背景图片
        if (!isUpdateBackUrl) {
            //默认背景
            if (info.chatRoomDetails.backgroundUrl.isNullOrEmpty()) {
                mView.findViewById<ImageView>(R.id.chat_room_bg)
                    .setImageURLRound(
                        R.drawable.yyf_bg, 0,
                        true, 0, 0, R.drawable.yyf_bg
                    )
            } else {
                mView.findViewById<ImageView>(R.id.chat_room_bg)
                    .setImageURLRound(info.chatRoomDetails.backgroundUrl, 0,
                        true,0,0,R.drawable.yyf_bg)
            }
        }

        //先隐藏红包提示
        mView.findViewById<LinearLayout>(R.id.hongbao_tip_layout).visibility = View.GONE

        //房主信息
        //头像
        mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(info.chatRoomDetails.houseUserInfo.headIcon)
        mView.findViewById<TextViewApp>(R.id.name_text).text = info.chatRoomDetails.name
        mView.findViewById<TextViewApp>(R.id.id_tip_text).text = "ID：" + info.chatRoomDetails.houseUserInfo.recodeCode
        //房主信息
        //头像
        mView.findViewById<CircleImageView>(R.id.header_icon_img_bot).setCircleImageUrl(info.chatRoomDetails.houseUserInfo.headIcon)
        mView.findViewById<TextViewApp>(R.id.name_text_bot).text = info.chatRoomDetails.houseUserInfo.nickname
        mView.findViewById<TextViewApp>(R.id.id_tip_text_bot).text = "ID：" + info.chatRoomDetails.houseUserInfo.recodeCode

        // Both follow buttons stay hidden whatever the follow state is; only their text and
        // background are prepared.
        mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).visibility = View.GONE
        mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).visibility = View.GONE
        // isCare nonzero means followed. The label set here is read back just below to pick the
        // matching background for both the top and bottom buttons.
        mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text = if (info.chatRoomDetails.isCare != 0) "已关注" else "关注"
        mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).text = if (info.chatRoomDetails.isCare != 0) "已关注" else "关注"
        if (mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text.toString() == "关注") {
            mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text = "关注"
            mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).setBackgroundResource(
                R.drawable.mine_big_bg_maincolor_gradient
            )

            mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).text = "关注"
            mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).setBackgroundResource(
                R.drawable.mine_big_bg_maincolor_gradient
            )
        } else {
            mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text = "已关注"
            mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).setBackgroundResource(
                R.drawable.corner_big_white_alpha80
            )

            mView.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).text = "已关注"
            mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).setBackgroundResource(
                R.drawable.corner_big_white_alpha80
            )
        }

        mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).setOnClickListener(
            GuanzhuClickListener(
                mView, this, info
            )
        )

        mView.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).setOnClickListener(
            GuanzhuBotClickListener(mView,this,info)
        )

        mView.findViewById<TextViewApp>(R.id.person_num_text).text = info.chatRoomDetails.onlineUserCount.toString()
        mView.findViewById<TextViewApp>(R.id.person_num_text).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                // isFastClick drops rapid repeat taps, so the dialog is not shown twice.
                if (AppUtil.isFastClick()) {
                    return
                }

                // The online count falls back to 0 when chatRoomInfo is null.
                ChatRoomPersonListDialogFragment.newInstance(
                    objectId,0, isOwner, isAdmin, ownerId, chatRoomInfo, chatRoomInfo?.chatRoomDetails?.onlineUserCount ?: 0
                ).show(mContext.supportFragmentManager, ChatRoomPersonListDialogFragment::class.java.name)
            }
        })

        mView.findViewById<LinearLayout>(R.id.user_info_tip_layout).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The owner card opens only once a positive owner id has been loaded.
                if (ownerId > 0) {
                    ChatRoomUserInfoDialogFragment.newInstance(
                        isOwner, isAdmin, ownerId, objectId, ownerId,chatRoomInfo
                    ).show(mContext.supportFragmentManager, ChatRoomUserInfoDialogFragment::class.java.name)
                }

            }
        })

        mView.findViewById<LinearLayout>(R.id.user_info_tip_layout_bot).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                if (ownerId > 0) {
                    ChatRoomUserInfoDialogFragment.newInstance(
                        isOwner, isAdmin, ownerId, objectId, ownerId,chatRoomInfo
                    ).show(mContext.supportFragmentManager, ChatRoomUserInfoDialogFragment::class.java.name)
                }

            }
        })

        //更多信息
        mView.findViewById<ImageView>(R.id.more_img)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // The top button shows the more panel; the bottom one hides it with INVISIBLE.
                    hideOrShowMoreInfoLayout(View.VISIBLE)
                }
            })

        //更多信息
        mView.findViewById<ImageView>(R.id.more_img_bot)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    hideOrShowMoreInfoLayout(View.INVISIBLE)
                }
            })

        mView.findViewById<TextViewApp>(R.id.gonggao_tip_text).setOnClickListener(
            GonggaoClickListener(
                this, info
            )
        )

        //活动
        mView.findViewById<TextViewApp>(R.id.xingyuan_zhuanpan).setOnClickListener(
            XingyuanZhuanpanClickListener()
        )
        //召唤神猫
        mView.findViewById<TextViewApp>(R.id.zhaohuan_shenmao)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    hideOrShowShenmaoInfoLayout(View.VISIBLE)
                }
            })

        //评论
        mView.findViewById<FrameLayout>(R.id.comment_text_layout)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    initPinglunDialog()
                }
            })

        //礼物
        mView.findViewById<ImageView>(R.id.liwu_img).setOnClickListener(LiwuClickListener(this, info))

        //聊天
        mView.findViewById<ImageView>(R.id.chat_img).setOnClickListener(object : OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ChatRoomLiaotianDialogFragment.newInstance()
                    .show(mContext.supportFragmentManager, ChatRoomLiaotianDialogFragment::class.java.name)
            }
        })

        // A redPacketId of 0 means the room has no packet, so any running packet animation is
        // stopped and dropped.
        if (redPacketId == 0) {
            viewAnimatorRedPacket?.cancel()
            viewAnimatorRedPacket = null
        } else {
            //获取红包信息
            requestHongbaoInfo()
        }

        //红包
        mView.findViewById<ImageView>(R.id.hongbao_img)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // With no packet, a tap opens the dialog to send one. Otherwise the tap tries
                    // to claim the packet, unless the cached info already shows it drawn and not
                    // drawable again.
                    if (redPacketId == 0) {
                        val fragment = HongbaoDialogFragment.newInstance(objectId)
                        fragment.mOnDismissListener = HongbaoDismissListener()
                        fragment.show(mContext.supportFragmentManager, HongbaoDialogFragment::class.java.name)
                    } else {
                        //领取红包
                        if (redPacketInfo != null && redPacketInfo!!.isDrawDown == 1 && redPacketInfo!!.isCanDrawDown == 0) {
                            val content1 =
                                "红包总个数:${redPacketInfo!!.sumCount}，剩余红包个数:${redPacketInfo!!.residueCount}"
                            val content2 =
                                "红包总金额:${AppUtil.formatPrice(redPacketInfo!!.sumPrice)}，剩余红包金额:${
                                    AppUtil.formatPrice(
                                        redPacketInfo!!.residuePrice
                                    )
                                }"

                            val fragment = AppTipDialogFragment.newInstance(
                                "红包已领取，获得红包金额${AppUtil.formatPrice(redPacketInfo!!.drawDownPrice)}\n${content1}\n${content2}",
                                "红包已领取",
                                R.color.gray_3, true, true, "知道了", "取消",
                                R.color.gray_9, R.color.green_a8c593, 0, 0, true, 0, 16
                            )
                            fragment.mOnDismissListener = HongbaoResultDismissListener()
                            fragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                        } else {
                            requestLingquHongbao()
                        }
                    }
                }
            })

        //宝箱信息
        mView.findViewById<ImageView>(R.id.baoxiang_img)
            .setOnClickListener(BaoxiangClickListener())

        //礼包
        mView.findViewById<ImageView>(R.id.libao_img).setOnClickListener(LibaoClickListener())

        //房间更多信息
        //收起房间
        mView.findViewById<TextViewApp>(R.id.shouqifangjian_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // Set to false before finishing, unlike the plain exit paths at 417 and 479, which
                // leave it as it is. The room info is handed to FloatUtil first.
                isDestroyAct = false

                FloatUtil.setChatRoomInfo(info)

                mContext.finish()
            }
        })

        //世界召唤
        mView.findViewById<TextViewApp>(R.id.shijiezhaohuan_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                val fragment = ShijiezhaohuanDialogFragment.newInstance(
                    "本家族房帅哥美女多多，各个都是人才， 欢迎大家来玩，点击进入，立即传送。"
                )
                fragment.mOnDismissListener = ShijiezhaohuanDismissListener()
                fragment.show(mContext.supportFragmentManager, ShijiezhaohuanDialogFragment::class.java.name)
            }
        })

        //邀请聊天
        mView.findViewById<TextViewApp>(R.id.yaoqingliaotian_more).setOnClickListener(
            YaoqingliaotianClickListener()
        )

        //分享
        mView.findViewById<TextViewApp>(R.id.fenxiang_text_more).setOnClickListener(
            FenxiangClickListener()
        )

        //编辑房间
        mView.findViewById<TextViewApp>(R.id.bianjipaidui_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                UpdateChatRoomActivity.newInstance(mContext,objectId)
            }
        })

        //房间背景列表
        mView.findViewById<TextViewApp>(R.id.paiduibeijing_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                ChatRoomBgListDialogFragment.newInstance()
                    .show(mContext.supportFragmentManager, ChatRoomBgListDialogFragment::class.java.name)
            }
        })

        //上麦模式
        mView.findViewById<TextViewApp>(R.id.shangmaimoshi_more)
            .setOnClickListener(ShangmaimoshiClickListener(this,info))

        //退出房间
        mView.findViewById<TextViewApp>(R.id.tuichu_text_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                finishRoomIsFromOwner()
            }
        })

        //星运大转盘
        mView.findViewById<TextViewApp>(R.id.xingyundazhuanpan_more).setOnClickListener(
            XingyundazhuanpanClickListener()
        )

        //召唤神豪
        mView.findViewById<TextViewApp>(R.id.zhaohuanshenhao_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // Close the more panel before opening the cat panel so the two do not overlap.
                hideOrShowMoreInfoLayout(View.INVISIBLE)
                hideOrShowShenmaoInfoLayout(View.VISIBLE)
            }
        })


        //举报
        if (isOwner != 0) {
            mView.findViewById<TextViewApp>(R.id.bianjipaidui_more).visibility = View.VISIBLE
            mView.findViewById<TextViewApp>(R.id.paiduibeijing_more).visibility = View.VISIBLE

            mView.findViewById<TextViewApp>(R.id.jubao_text_by_guanzhong_more).visibility =
                View.GONE
            mView.findViewById<TextViewApp>(R.id.tuichu_text_by_guanzhong_more).visibility =
                View.GONE
            mView.findViewById<LinearLayout>(R.id.fangzhu_show_info_tip_layout).visibility =
                View.VISIBLE
        } else {
            mView.findViewById<TextViewApp>(R.id.bianjipaidui_more).visibility = View.GONE
            mView.findViewById<TextViewApp>(R.id.paiduibeijing_more).visibility = View.GONE

            mView.findViewById<TextViewApp>(R.id.jubao_text_by_guanzhong_more).visibility =
                View.INVISIBLE
            mView.findViewById<TextViewApp>(R.id.tuichu_text_by_guanzhong_more).visibility =
                View.INVISIBLE
            mView.findViewById<LinearLayout>(R.id.fangzhu_show_info_tip_layout).visibility =
                View.VISIBLE
        }
        mView.findViewById<TextViewApp>(R.id.jubao_text_by_guanzhong_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                JubaoActivity.newInstance(mContext, ownerId,0,"举报")
            }
        })


        mView.findViewById<TextViewApp>(R.id.tuichu_text_by_guanzhong_more).setOnClickListener(object :
            OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                mContext.finish()
            }
        })



        //房间数据渲染
        mListPerson.clear()
        mListPerson.addAll(info.chatRoomDetails.onlineUserList)
        mAdapterPerson?.notifyDataSetChanged()

        mListRoom.clear()

        // Reset both flags before recomputing them from the mic list, because initViewData may run
        // again with fresh room data.
        isAdmin = 0
        isHasShangmai = 0
        // Walk the mic list from the end because removeAt() runs inside the loop. Going forward,
        // the entry after the removed owner would shift into the freed index and be skipped. The
        // removal also changes info's own list, so the owner never reaches mListRoom and is drawn
        // by initFangzhuView instead.
        for (index in info.chatRoomDetails.microphoneUserList.size - 1 downTo  0) {
            val bean = info.chatRoomDetails.microphoneUserList[index]
            if (bean.userId == getUserId(mContext)) {
                isHasShangmai = 1
                // A user on the mic counts as admin if the room record marks them admin, or if
                // they are the house user.
                if (bean.subjoinParameter.isHouseUser == 0 && bean.subjoinParameter.isAdmin != 0) {
                    isAdmin = 1
                } else if (bean.subjoinParameter.isHouseUser != 0) {
                    isAdmin = 1
                }
            }

            if (bean.userId == ownerId) {
                houseUserInfo = info.chatRoomDetails.microphoneUserList.removeAt(index)
                houseUserInfo?.isEmpty = 0
            }
        }

        // The user's own record can grant admin even when they are not on the mic. It only ever
        // raises isAdmin; it never clears what the loop set.
        if (info.chatRoomUserCurrentRecordsInfo.userId == getUserId(mContext)) {
            if (info.chatRoomUserCurrentRecordsInfo.isAdmin != 0) {
                isAdmin = 1
            }
        }

        // By this point the owner has already been removed, so mListRoom holds only the other mic
        // users.
        mListRoom.addAll(info.chatRoomDetails.microphoneUserList)

        //向服务器链接房间
        requestEnterRoom()

        //底部必要按钮
        if (isOwner != 0) {
            // The owner needs no apply button; INVISIBLE keeps its space in the bar.
            mView.findViewById<ImageView>(R.id.shangmai_tip_img).visibility = View.INVISIBLE
        } else {
            mView.findViewById<ImageView>(R.id.shangmai_tip_img).visibility = View.VISIBLE
        }

        // Selected means the user is on the mic. Tapping then leaves the mic; otherwise it applies
        // to join.
        mView.findViewById<ImageView>(R.id.shangmai_tip_img).isSelected = isHasShangmai != 0
        mView.findViewById<ImageView>(R.id.shangmai_tip_img)
            .setOnClickListener(object : OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    if (isHasShangmai != 0) {
                        //下麦
                        requestXiamai(getUserId(mContext))
                    } else {
                        //申请上麦
                        requestShenqingShangmai()
                    }
                }
            })

        //禁音
        if (isHasShangmai != 0) {
            mView.findViewById<ImageView>(R.id.shengyin_tip_img).visibility = View.VISIBLE
        } else {
            mView.findViewById<ImageView>(R.id.shengyin_tip_img).visibility = View.INVISIBLE
        }
        // The owner's mute state lives on the room details; everyone else's lives on their own
        // user record. The same split is kept by the click handler below.
        mView.findViewById<ImageView>(R.id.shengyin_tip_img).isSelected = if (isOwner != 0) info.chatRoomDetails.isBlanking != 0 else info.chatRoomUserCurrentRecordsInfo.isBlanking != 0

        // Push the restored state to the audio engine so the local mic matches the icon.
        if (mView.findViewById<ImageView>(R.id.shengyin_tip_img).isSelected) {
            ChatRoomInstance.muteLocalAudio(mContext,true)
        } else {
            ChatRoomInstance.muteLocalAudio(mContext,false)
        }

        mView.findViewById<ImageView>(R.id.shengyin_tip_img).setOnClickListener(object : OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                // The local state and the engine are flipped first, then the server is told
                // through requestBimaiKaimai.
                if (isOwner != 0) {
                    if (info.chatRoomDetails.isBlanking != 0) {
                        info.chatRoomDetails.isBlanking = 0
                        ChatRoomInstance.muteLocalAudio(mContext,false)
                    } else {
                        info.chatRoomDetails.isBlanking = 1
                        ChatRoomInstance.muteLocalAudio(mContext,true)
                    }
                } else {
                    if (info.chatRoomUserCurrentRecordsInfo.isBlanking != 0) {
                        info.chatRoomUserCurrentRecordsInfo.isBlanking = 0
                        ChatRoomInstance.muteLocalAudio(mContext,false)
                    } else {
                        info.chatRoomUserCurrentRecordsInfo.isBlanking = 1
                        ChatRoomInstance.muteLocalAudio(mContext,true)
                    }
                }

                //闭麦开麦
                requestBimaiKaimai(getUserId(mContext))
            }
        })

        //声音屏蔽
        mView.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text)
            .setOnClickListener(ShengyinPingpiClickListener(mView, this, info))

        /**
         * 房间数据设置(房主和麦位)
         */
        //剩余麦位用空位补齐
        for (index in 1 until  info.chatRoomDetails.sumMicrophoneCount - mListRoom.size) {
            val bean = PersonInfoBean()
            bean.isEmpty = 1
            mListRoom.add(bean)
        }

        initFangzhuView(houseUserInfo)

        mAdapterRoom?.notifyDataSetChanged()

        //为了首次进入把所有音频设置一次
        for (bean in mListRoom) {
            if (bean.userId != getUserId(mContext)) {
                ChatRoomInstance.muteRemoteAudio(mContext, bean.userId.toString(), mView.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text).isSelected)
            }
        }

        // The owner was taken out of mListRoom above, so their remote audio is set here
        // separately, with the same shield state as the seats.
        if (ownerId != getUserId(mContext)) {
            ChatRoomInstance.muteRemoteAudio(mContext, ownerId.toString(), mView.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text).isSelected)
        }


        //设置申请上麦弹窗
        if (info.applyWheatServingRecords.details.sendUserId != getUserId(mContext)) {
            // chatRoomId is compared as a string against objectId. Only the owner or an admin is
            // asked to approve, and the applicant never sees their own request.
            if (info.applyWheatServingRecords.chatRoomId == objectId.toString() && (isOwner != 0 || isAdmin != 0)) {
                if (isAttach()) {
                    //弹窗已在显示时不再继续
                    if (shenqingShangmaiDialog?.dialog != null && shenqingShangmaiDialog!!.dialog!!.isShowing) {
                        return
                    }
                    shenqingShangmaiDialog = AppTipDialogFragment.newInstance(
                        info.applyWheatServingRecords.content ?: "",
                        "申请上麦", R.color.gray_3, true, false,
                        "同意", "拒绝"
                    )
                    shenqingShangmaiDialog?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            requestShangmaiShenhe(1, info.applyWheatServingRecords.details.sendUserId)
                        }

                        override fun onDismissClick() {
                            requestShangmaiShenhe(0, info.applyWheatServingRecords.details.sendUserId)
                        }

                        // Clearing the reference lets the next initViewData build a new dialog.
                        override fun onDestroy() {
                            shenqingShangmaiDialog = null
                        }
                    }

                    shenqingShangmaiDialog?.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
                }
            }
        }

        //设置邀请上麦弹窗
        if (info.inviteWheatServingRecords.chatRoomId == objectId.toString() && isAttach()) {
            // Reuse is skipped while an invite dialog is still on screen, so repeated room updates
            // do not stack dialogs.
            if (yaoqingShangmaiDialog?.dialog == null || !yaoqingShangmaiDialog!!.dialog!!.isShowing) {
                yaoqingShangmaiDialog = AppTipDialogFragment.newInstance(
                    info.inviteWheatServingRecords.content ?: "",
                    "邀请上麦", R.color.gray_3, true, false,
                    "同意", "拒绝"
                )
                yaoqingShangmaiDialog?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {

                        requestShangmaiTongyiJujue(1)
                    }

                    override fun onDismissClick() {

                        requestShangmaiTongyiJujue(0)
                    }

                    override fun onDestroy() {
                        // Clearing the reference lets a later invite create a fresh dialog.
                        yaoqingShangmaiDialog = null
                    }
                }

                yaoqingShangmaiDialog?.show(mContext.supportFragmentManager,AppTipDialogFragment::class.java.name)
            }
        }
    }




}
