package angel.hzy.app.chatroom

import android.animation.ValueAnimator
import android.os.Bundle
import android.view.animation.LinearInterpolator
import android.widget.ImageView
import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDelegate
import angel.hzy.app.common.AppTipDialogFragment
import com.github.florent37.viewanimator.ViewAnimator
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText

/**
 * 房间聊天室
 */
class ChatRoomFragment : BaseFragment(), TRTCVoiceRoomDelegate {

    var objectId = 0//聊天室id
    var ownerId = 0
    var isAdmin = 0
    var isOwner = 0
    var redPacketId=0//红包id
    private var redPacketInfo:KindInfoBean?=null//红包信息
    var chatRoomInfo: DataInfoBean? = null //整个房间的信息
    private var houseUserInfo: PersonInfoBean? = null

    private var viewAnimatorRedPacket: ViewAnimator ?= null//红包动画

    companion object {
        fun newInstance(objectId: Int, entryType: Int): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            val args = Bundle()
            // Callers must read these arguments back using the same keys, "entryType" and
            // "objectId".
            args.putInt("entryType", entryType)
            args.putInt("objectId", objectId)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * 初始化头像列表
     */
    private fun initMainRecyclerAdapter(recyclerView: RecyclerView, list: ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        // With clipping off, items can draw into the padding area instead of being cut at its
        // edge.
        recyclerView.clipToPadding = false
        val mainRecyclerAdapter: MainRecyclerAdapter = MainRecyclerAdapter(this, list, R.layout.chatroom_item_room_person_list, list)
        mainRecyclerAdapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(i: Int, itemHolder: RecyclerView.ViewHolder) {
                // Repeated fast taps are dropped so one tap cannot open two dialogs or send two
                // requests.
                if (AppUtil.isFastClick()) {
                    return
                }
                val bean = list[i]
                // A nonzero isEmpty marks a free seat: tapping it starts a request to go on mic,
                // while tapping an occupied seat opens that user's info dialog.
                if (bean.isEmpty != 0) {
                    var contain = false
                    var deletePersonInfo: PersonInfoBean? = null
                    var deletePosition = -1
                    // The scan has no break, so every seat is checked and the last seat held by
                    // the current user is the one recorded.
                    for ((position, item) in list.withIndex()) {
                        if (item.userId == getUserId(mContext)) {
                            contain = true
                            deletePersonInfo = item
                            deletePosition = position
                        }
                    }
                    // If the current user already holds any seat, the request stops here and no
                    // dialog is shown.
                    if (contain && deletePersonInfo != null && deletePosition >= 0 && deletePosition <= list.size - 1) {
                        showToastCenterText(mContext, "你已经在麦位上了")
                        return
                    }

                    when {
                        // houseUserInfo is checked apart from the seat list, so a user held there
                        // also counts as already on mic. The two branches cover every case, so the
                        // apply dialog opens unless the user is found in one of these places.
                        houseUserInfo != null -> {
                            if (houseUserInfo!!.userId == getUserId(mContext)) {
                                showToastCenterText(mContext, "你已经在麦位上了")
                                return
                            }
                            requestShenqingShangmai()
                        }
                        houseUserInfo == null -> requestShenqingShangmai()
                    }
                } else {
                    // The role flags and room info are passed in so the dialog can choose which
                    // actions to offer for this user.
                    val instance = ChatRoomUserInfoDialogFragment.newInstance(isOwner, isAdmin, bean.userId, objectId, ownerId, chatRoomInfo)
                    instance.show(mContext.supportFragmentManager, ChatRoomUserInfoDialogFragment::class.java.name)
                }
            }
        })
        // There are four seats per row, so eight seats fill two rows.
        val layoutManager = GridLayoutManager(mContext, 4)
        layoutManager.orientation = GridLayoutManager.VERTICAL
        val itemAnimator = recyclerView.itemAnimator
        // A zero change duration means a seat refreshed in place is redrawn at once, without the
        // default fade between old and new content.
        itemAnimator?.changeDuration = 0L
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mainRecyclerAdapter

        return mainRecyclerAdapter
    }

    /**
     * 开麦闭麦接口
     */
    private fun requestBimaiKaimai(userId: Int) {
        val requestBody = BaseRequestBody.ChatRoomInfo()
        // The room and user ids are sent as decimal strings, for example 1024 becomes "1024".
        requestBody.chatRoomId = objectId.toString()
        requestBody.toUserId = userId.toString()
        // Unlike the review and notice requests, this one shows no loading dialog before it is
        // sent.
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().kaimaibimai(requestBody),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * 上麦申请管理员审核
     * @param isAgree Int
     * @param applyUserId Int
     */
    private fun requestShangmaiShenhe(isAgree: Int, applyUserId: Int) {
        mContext.showDialogLoading(true)
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.isAgree = isAgree.toString()
        requestBody.applyUserId = applyUserId.toString()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().shangmaiShenhe(requestBody),
            mContext, this,
            object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * 同意拒绝上麦申请
     */
    private fun requestShangmaiTongyiJujue(isAgree: Int) {
        mContext.showDialogLoading(true)
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.isAgree = isAgree.toString()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().shangmaiTongyiJujue(requestBody),
            mContext, this,
            object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * 获取红包信息
     */
    private fun requestHongbaoInfo() {
        //无红包
        if(redPacketId<=0){
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getHongbaoInfo(redPacketId),
            mContext, this,
            object : HttpObserver<KindInfoBean>(mContext) {
                override fun next(t: BaseResponse<KindInfoBean>) {
                    // t.data may be null; in that case the check below fails and the animation is
                    // hidden.
                    redPacketInfo = t.data
                    //未领取且可领取
                    if(redPacketInfo!=null&&redPacketInfo!!.isCanDrawDown==1&&redPacketInfo!!.isDrawDown==0){
                        //开启动画
                        if (viewAnimatorRedPacket == null) {
                            // A new animator is built only when none exists, so repeated info
                            // refreshes do not stack a second endless animation on the same image.
                            viewAnimatorRedPacket = ViewAnimator.animate(
                                mView.findViewById<ImageView>(R.id.hongbao_img)
                            ) //缩放
                                .scale(1f, 1.2f, 1f)
                                //旋转
                                .rotation(0f, -6f, 0f, 6f, 0f) //重复次数
                                .repeatCount(ValueAnimator.INFINITE) //动画时长
                                .duration(600) //插入器
                                .interpolator(LinearInterpolator())
                                .start()
                        }
                    }else{//隐藏动画
                        // The reference is cleared after cancelling so that a later response
                        // showing a claimable packet builds and starts a fresh animator.
                        viewAnimatorRedPacket?.cancel()
                        viewAnimatorRedPacket=null
                    }
                }

                override fun error(errorInfo: String) {
                    //隐藏动画
                    viewAnimatorRedPacket?.cancel()
                    viewAnimatorRedPacket=null
                    // A failed lookup also drops the cached packet info, so stale data from an
                    // earlier response is not kept.
                    redPacketInfo=null
                }
            })
    }

    /**
     * 领取红包
     */
    private fun requestLingquHongbao() {
        //无红包
        if(redPacketId<=0){
            return
        }
        val instance = AppTipDialogFragment.newInstance("确定领取房间内红包吗？", "领取红包", R.color.gray_3, true, true, "确定", "取消")
        // The claim request is not sent here. It is left to the dismiss listener, which holds this
        // fragment.
        instance.mOnDismissListener = RequestLingquHongbaoDismissListener(this)
        instance.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 切换麦位接口数据
     */
    private fun requestQiehuanMaiwei(wheatType: Int) {
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.wheatBit = wheatType.toString()
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().qiehuanmaiwei(requestBody),
            mContext, this,
            object : HttpObserver<String>(mContext) {
                // A successful switch shows nothing here; only a failure reaches the shared error
                // handler.
                override fun next(t: BaseResponse<String>) {
                    //无需回调
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * 申请上麦，确定弹窗
     */
    private fun requestShenqingShangmai() {
        val instance = AppTipDialogFragment.newInstance("确定申请上麦吗？", "申请上麦", R.color.gray_3, true, true, "确定", "取消")
        // The apply request runs only from the dismiss listener, after the user answers the
        // confirm dialog.
        instance.mOnDismissListener = ShenqingShangmaiDismissListener(this)
        instance.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 下麦点击事件，弹窗点击确定下麦
     */
    private fun requestXiamai(userId: Int) {
        val instance = AppTipDialogFragment.newInstance("确定下麦吗？", "下麦", R.color.gray_3, true, true, "确定", "取消")
        // userId travels with the listener so the confirmed dialog acts on the seat that was
        // tapped, not on the current user.
        instance.mOnDismissListener = XiamaiDismissListener(this, userId)
        instance.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * 修改房间公告
     */
    fun requestUpdateGonggao(noticeText: String) {
        mContext.showDialogLoading(true)
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.noticeText = noticeText
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().updateRoomGonggao(requestBody),
            mContext, this,
            object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     *  修改上麦服务模式
     */
    fun requestUpdateShangmaiMoshi(wheatServingType: Int) {
        mContext.showDialogLoading(true)
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.wheatServingType = wheatServingType.toString()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().updateShangmaiMoshi(requestBody),
            mContext, this,
            object : HttpObserver<JPushBean>(mContext) {
                override fun next(t: BaseResponse<JPushBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                    showToastCenterText(mContext, t.msg)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                }
            })
    }
}
