package angel.hzy.app.custom

import android.app.Activity
import android.app.Notification
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.chatcall.ChatCallInfoActivity
import angel.hzy.app.chatcall.FloatChatCallUtil
import angel.hzy.app.chatcall.PipeiTixingDialogFragment
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.ViewPagerActivity
import angel.hzy.app.faxian.YuyinShipSupeiActivity
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.websocket.WebSocketEvent

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.NotifyClassEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.NotifyListInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppManager
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AudioVibratorUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getMessageNotify
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.TimerUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatFragmentCustom : BaseFragment() {

    companion object {
        fun newInstance(type: Int = 0) = ChatFragmentCustom().apply {
            val bundle = Bundle()
            bundle.putInt("type", type)
            arguments = bundle
        }
    }

    override fun getLayoutId(): Int {
        return R.layout.custom_chat_fragment_chat_list
    }

    override fun getEmptyLayout(): View {
        return mView?.findViewById<SmartRefreshLayout>(R.id.srl)!!
    }

    private var type = 0
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        this.arguments?.run {
            type = getInt("type")
        }
    }

    //底部Tab再次点击时，滑动到顶部并刷新
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
            return
        }
        if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            //滑动到顶部
            mView!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    private var isNotifyBadge = false
    private var notifyId: Int = 0
    private var notification: Notification? = null

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: NotifyClassEvent) {
        if (!isInitRoot()) {
            return
        }
        if (event.notification != null) {
            //角标更新
            isNotifyBadge = true
            notifyId = event.notifyId
            notification = event.notification
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                requestData()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView!!
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(mView.findViewById(R.id.srl), mView.findViewById(R.id.recycler_view), true)
        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        //通话轮询
        initTimeUtilTonghua()
        startTimeUtilTonghua()

        //刷新
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(refreshLayout: RefreshLayout) {
                requestData(true)
            }
        })
        //加载
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(refreshLayout: RefreshLayout) {
                requestData(false)
            }
        })

        //看过我的
        mView.findViewById<FrameLayout>(R.id.shuikanguowo_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                ViewPagerActivity.newInstance(mContext, 18)
            }
        })
        //最新关注
        mView.findViewById<FrameLayout>(R.id.zuixinguanzhu_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                ViewPagerActivity.newInstance(mContext, 23)
            }
        })
    }

    override fun initData() {
        showEmptyLoading()
        requestData()
        requestKefuId()
    }

    private var isFirstResume: Boolean = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }
        if (!isFirstResume) {
            requestData(true)
        }
        isFirstResume = false
    }

    override fun retry() {
        if (mContext.isNoLoginToLogin()) {
            showEmptyLoading()
            requestData()
        }
    }

    var mAdapter: BaseRecyclerAdapter<ChatInfoBean>? = null
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (!isInitRoot()) {
            return
        }
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        if (!isInitRoot()) {
            return
        }
        //是否播放提示音并显示消息浮窗
        var isTongzhi = true
        var data = AppUtil.getWebSocketBean(event.message)?.data
        if (data != null && (data.pushType == 2 || data.pushType == 1 || data.pushType == 3 || data.pushType == 17)) {
            LogUtil.show("WebSocketEvent ChatFragmentCustom  推送data.type:${data.pushType}   data.content:${data.content}   data.title:${data.title}", "WebSocketUtil")

            //非本机发送的消息
            if (data.details.sendUserId != getUserId(mContext)) {
                if (data.details.msgType == 5) {
                    isTongzhi = false
                    val chatInfoCustomBean = ChatInfoBean()
                    chatInfoCustomBean.id = data.details.id
                    chatInfoCustomBean.msgType = data.details.msgType
                    chatInfoCustomBean.sendUserId = data.details.sendUserId
                    chatInfoCustomBean.sendUserHeadIcon = data.details.sendUserHeadIcon
                    chatInfoCustomBean.sendUserNickname = data.details.sendUserNickname
                    chatInfoCustomBean.content = data.details.content
                    chatInfoCustomBean.sendTime = data.details.sendTime
                    chatInfoCustomBean.isFamily = data.details.isFamily
                    chatInfoCustomBean.familyId = data.details.familyId
                    chatInfoCustomBean.isRevocation = data.details.isRevocation
                    chatInfoCustomBean.familyName = data.details.familyName
                    chatInfoCustomBean.familyHeadIcon = data.details.familyHeadIcon
                    chatInfoCustomBean.familySendMsgUserNicknameNew = data.details.familySendMsgUserNicknameNew
                    chatInfoCustomBean.sendUserInfo = data.sendUser
                    chatInfoCustomBean.chatInfoExtBean = AppUtil.getChatExtBean(chatInfoCustomBean.content)
                    if (chatInfoCustomBean.chatInfoExtBean == null || (chatInfoCustomBean.chatInfoExtBean.isFromMatch == 0 && chatInfoCustomBean.chatInfoExtBean.msgType != 2 && chatInfoCustomBean.chatInfoExtBean.msgType != 3 && chatInfoCustomBean.chatInfoExtBean.msgType != 6 && chatInfoCustomBean.chatInfoExtBean.msgType != 60 && chatInfoCustomBean.chatInfoExtBean.msgType != 61)) {
                        isTongzhi = true
                    }
                    if (chatInfoCustomBean.chatInfoExtBean != null && (chatInfoCustomBean.chatInfoExtBean.msgType == 2 || chatInfoCustomBean.chatInfoExtBean.msgType == 3)) {
                        if (chatInfoCustomBean.chatInfoExtBean.msgType == 2) {
                            val currentActivity = AppManager.findTopActivity()
                            if (currentActivity is BaseActivity) {
                                if (chatInfoCustomBean.chatInfoExtBean.isFromMatch != 0) {
                                    //来自匹配-直接跳转通话界面
                                    if (currentActivity is YuyinShipSupeiActivity) {
                                        currentActivity.setAutoStop(false)
                                        currentActivity.finish()
                                    }
                                    if (currentActivity is ChatCallInfoActivity) {
                                        currentActivity.finish()
                                    }
                                    AudioVibratorUtils.stopVoice(mContext.applicationContext)

                                    ChatCallInfoActivity.newInstance(
                                        currentActivity,
                                        chatInfoCustomBean.sendUserInfo.userId,
                                        chatInfoCustomBean.sendUserInfo,
                                        1,
                                        chatInfoCustomBean.chatInfoExtBean.communicateTelephoneId,
                                        chatInfoCustomBean.chatInfoExtBean.isFromMatch
                                    )
                                } else {
                                    //非匹配来电-弹提醒dialog
                                    if (isShowtixingDialog()) {
                                        AudioVibratorUtils.stopVoice(mContext.applicationContext)
                                        //关闭匹配提醒弹窗
                                        mPipeiTixingDialogFragment?.dismiss()

                                        if (currentActivity is YuyinShipSupeiActivity) {
                                            currentActivity.setAutoStop(true)
                                            currentActivity.retryPipei()
                                        }
                                    }
                                    mPipeiTixingDialogFragment = PipeiTixingDialogFragment.newInstance(chatInfoCustomBean)
                                    mPipeiTixingDialogFragment?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                                        override fun onConfirmClick() {
                                            if (currentActivity is YuyinShipSupeiActivity) {
                                                currentActivity.setAutoStop(false)
                                                currentActivity.finish()
                                            }
                                            if (currentActivity is ChatCallInfoActivity) {
                                                currentActivity.finish()
                                            }

                                            ChatCallInfoActivity.newInstance(
                                                currentActivity,
                                                chatInfoCustomBean.sendUserInfo.userId,
                                                chatInfoCustomBean.sendUserInfo,
                                                1,
                                                chatInfoCustomBean.chatInfoExtBean.communicateTelephoneId,
                                                chatInfoCustomBean.chatInfoExtBean.isFromMatch
                                            )
                                        }
                                    })
                                    if (mPipeiTixingDialogFragment != null) {
                                        mPipeiTixingDialogFragment!!.show((currentActivity as BaseActivity).supportFragmentManager, PipeiTixingDialogFragment::class.java.name)
                                    }
                                }
                            }
                        } else {
                            val currentActivity = AppManager.findTopActivity()
                            if (currentActivity is BaseActivity) {
                                if (currentActivity is YuyinShipSupeiActivity) {
                                    currentActivity.setAutoStop(false)
                                    currentActivity.finish()
                                }
                                if (currentActivity is ChatCallInfoActivity) {
                                    currentActivity.finish()
                                }

                                ChatCallInfoActivity.newInstance(
                                    currentActivity,
                                    chatInfoCustomBean.sendUserInfo.userId,
                                    chatInfoCustomBean.sendUserInfo,
                                    3,
                                    chatInfoCustomBean.chatInfoExtBean.communicateTelephoneId
                                )
                            }
                        }
                    }
                }
            }

            //更新Items
            requestData(true)
        }
        if (data != null && (data.pushType == 1 || data.pushType == 3)) {
            //进入聊天界面id相同，不提示飘窗
            if (data.pushType == 1 && AppManager.isForeground(mContext, ChatActivityCustom::class.java.name) && data.details.sendUserId.toString() == ChatActivityCustom.conversationId) {
                //单聊、聊天界面 屏蔽推送
                return
            }
            //进入聊天界面id相同，不提示飘窗
            if (data.pushType == 3 && AppManager.isForeground(mContext, ChatGroupActivityCustom::class.java.name) && data.details.familyId.toString() == ChatGroupActivityCustom.conversationId) {
                //群聊、聊天界面 屏蔽推送
                return
            }

            if (isTongzhi) {
                if (getMessageNotify(mContext)) {
                    AudioVibratorUtils.playVoice(mContext.applicationContext, true, 4, false, false)
                }
                //聊天消息——浮窗提示
                FloatMsgUtil.setChatInfo(data.details)
                FloatMsgUtil.startFloatView(mContext)
            }
        }
    }

    private var timerUtilTimeTonghua: TimerUtil? = null
    private val requestTimeDelayDurationTonghua = 2000L // 倒计时延迟多少毫秒执行
    private val requestTimePeriodDurationTonghua = 2000L // 每隔多少毫秒执行一次任务
    private fun initTimeUtilTonghua() {
        timerUtilTimeTonghua = TimerUtil(object : TimerUtil.TimerListener {
            //页面初始化后，循环请求通话中状态
            override fun periodTime() {
                if (activity != null && activity!!.isFinishing) {
                    cancelTimeUtilTonghua()
                    return
                }
                //当前如果在通话页面，return
                if (AppManager.isActivityRunning(mContext, ChatCallInfoActivity::class.java.name)) {
                    return
                }
                //悬浮窗打开后，return
                if (FloatChatCallUtil.callPersonInfo != null) {
                    return
                }
                //匹配弹窗存在，return
                if (isShowtixingDialog()) {
                    return
                }
                LogUtil.show("requestTonghuaJinxingzhong", "通话轮询")
                //查询进行中的通话
                requestTonghuaJinxingzhong()
            }
        })
    }

    private fun startTimeUtilTonghua() {
        //重置循环倒计时，原则上只有一个循环倒计时
        cancelTimeUtilTonghua()

        if (timerUtilTimeTonghua != null) {
            timerUtilTimeTonghua!!.startTimer(
                mContext as Activity,
                requestTimeDelayDurationTonghua,
                requestTimePeriodDurationTonghua
            )
        }
    }

    private fun cancelTimeUtilTonghua() {
        if (timerUtilTimeTonghua != null) {
            timerUtilTimeTonghua!!.cancelTime()
        }
    }

    private fun requestTonghuaJinxingzhong() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getTonghuaingInfo(),
            mContext,
            this,
            object : HttpObserver<ChatInfoBean>(mContext) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    if (activity == null || !isAdded || activity!!.isFinishing) {
                        return
                    }
                    val bean = t.data
                    if (bean != null) {
                        //当前如果在通话页面，return
                        if (AppManager.isActivityRunning(mContext, ChatCallInfoActivity::class.java.name)) {
                            return
                        }
                        //如有通话悬浮窗存在，return
                        if (FloatChatCallUtil.callPersonInfo != null) {
                            return
                        }
                        //匹配弹窗存在，return
                        if (isShowtixingDialog()) {
                            return
                        }
                        if (bean.status == 0 || bean.status == 1) {
                            requestUserInfo(bean)
                        }
                    }
                }

                override fun error(errorInfo: String) {
                }
            }
        )
    }

    //获取通话对方的用户信息
    private fun requestUserInfo(chatInfo: ChatInfoBean) {
        val userId = if (chatInfo.userId == chatInfo.initiateUserId) chatInfo.receiveUserId else chatInfo.initiateUserId
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfo(userId),
            mContext,
            this,
            ChatFragmentCustomRequestUserInfoObserver(this, chatInfo, mContext)
        )
    }

    private class UserInfoObserver(val parent: ChatFragmentCustom, val bean: ChatInfoBean, context: BaseActivity) :
        HttpObserver<PersonInfoBean>(context) {
        override fun next(t: BaseResponse<PersonInfoBean>) {
            if (parent.activity == null || !parent.isAdded || parent.activity!!.isFinishing) {
                return
            }
            if (t.data != null) {
                parent.openChatCallAct(bean, t.data!!)
            }
        }

        override fun error(errorInfo: String) {
        }
    }

    // 匹配提示弹窗 匹配消息提示弹窗
    private var mPipeiTixingDialogFragment: PipeiTixingDialogFragment? = null
    fun isShowtixingDialog(): Boolean {
        //匹配提醒弹窗是否正在显示
        if (mPipeiTixingDialogFragment != null) {
            if (mPipeiTixingDialogFragment!!.dialog != null && mPipeiTixingDialogFragment!!.dialog!!.isShowing) {
                return true
            }
        }
        return false
    }

    fun openChatCallAct(chatInfo: ChatInfoBean, userInfo: PersonInfoBean) {
        val isJiedianBoolean = chatInfo.type == 1
        val isMatch = chatInfo.isMatching
        val chatInfoCustomBean = ChatInfoExtBean()
        chatInfoCustomBean.isFromMatch = isMatch
        chatInfoCustomBean.communicateTelephoneId = chatInfo.telephoneRecordsId
        chatInfo.chatInfoExtBean = chatInfoCustomBean
        chatInfo.sendUserId = userInfo.userId
        chatInfo.sendUserInfo = userInfo
        if (isJiedianBoolean) {
            val currentActivity = AppManager.findTopActivity()
            if (currentActivity is BaseActivity) {
                if (isMatch != 0) {
                    //来自匹配-直接跳转通话界面
                    if (currentActivity is YuyinShipSupeiActivity) {
                        currentActivity.setAutoStop(false)
                        currentActivity.finish()
                    }
                    if (currentActivity is ChatCallInfoActivity) {
                        currentActivity.finish()
                    }
                    AudioVibratorUtils.stopVoice(mContext.applicationContext)

                    ChatCallInfoActivity.newInstance(
                        currentActivity,
                        userInfo.userId,
                        userInfo,
                        1,
                        chatInfo.telephoneRecordsId,
                        isMatch
                    )
                } else {
                    //非匹配来电-弹提醒dialog
                    mPipeiTixingDialogFragment = PipeiTixingDialogFragment.newInstance(chatInfo)
                    mPipeiTixingDialogFragment?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                        override fun onConfirmClick() {
                            if (currentActivity is YuyinShipSupeiActivity) {
                                currentActivity.setAutoStop(false)
                                currentActivity.finish()
                            }
                            if (currentActivity is ChatCallInfoActivity) {
                                currentActivity.finish()
                            }

                            ChatCallInfoActivity.newInstance(
                                currentActivity,
                                userInfo.userId,
                                userInfo,
                                1,
                                chatInfo.telephoneRecordsId,
                                isMatch
                            )
                        }

                        override fun onDestroy() {
                            mPipeiTixingDialogFragment = null
                        }
                    })
                    if (mPipeiTixingDialogFragment != null) {
                        mPipeiTixingDialogFragment!!.show((currentActivity as BaseActivity).supportFragmentManager, PipeiTixingDialogFragment::class.java.name)
                    }
                }
            }
        } else {
            val currentActivity = AppManager.findTopActivity()
            if (currentActivity is BaseActivity) {
                if (currentActivity is YuyinShipSupeiActivity) {
                    currentActivity.setAutoStop(false)
                    currentActivity.finish()
                }
                if (currentActivity is ChatCallInfoActivity) {
                    currentActivity.finish()
                }
                ChatCallInfoActivity.newInstance(currentActivity, userInfo.userId, userInfo, 3, chatInfo.telephoneRecordsId)
            }
        }
    }

    override fun onPause() {
        super.onPause()
        if (activity != null && activity!!.isFinishing) {
            onDestroyFromOnPause()
        }
    }

    private fun onDestroyFromOnPause() {
        cancelTimeUtilTonghua()
    }

    fun quanbuYiduAction() {
        if (!isInitRoot()) {
            return
        }
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().setChatYiduAll(),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    requestData()
                }

                override fun error(errorInfo: String) {}
            }
        )
    }

    private fun requestKefuId() {
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().getKefuPersonId(),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    if (!t.data.isNullOrEmpty()) {
                        ChatRecyclerDataCustom.FROM_KEFU_ID = t.data!!
                    }
                }

                override fun error(errorInfo: String) {}
            }
        )
    }

    val mList = ArrayList<ChatInfoBean>()
    fun requestData(isFirst: Boolean = true) {
        if (!isInitRoot()) {
            return
        }
        if (!mContext.isLoginOnly()) {
            //清除原本数据
            mList.clear()
            //添加假的数据(系统通知)
            addXitongItem(null)
            if (mAdapter != null) {
                mAdapter?.notifyDataSetChanged()
            }
            //当前未读消息
            unReadMessageNum = 0
            if (mContext is MainActivity) {
                (mContext as MainActivity).setUnreadNum(unReadMessageNum)
            }
            if (parentFragment is ChatTabFragmentCustom) {
                //未读消息数量
                (parentFragment as ChatTabFragmentCustom).setQuanbuYiduVisibility(unReadMessageNum)
            }

            BaseRequestUtil.errorInfoCommon(mContext, this, "请先登录", mView?.findViewById(R.id.srl))
            return
        }
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().chatList(
                pageNum,
                30
            ),
            mContext,
            this,
            ChatFragmentCustomRequestDataObserver(this, isFirst, mContext)
        )
    }

    private class RequestDataObserver(val parent: ChatFragmentCustom, val isFirst: Boolean, context: BaseActivity) :
        HttpObserver<List<ChatInfoBean>>(context) {
        override fun next(t: BaseResponse<List<ChatInfoBean>>) {
            val list = t.data
            if (isFirst) {
                parent.mList.clear()
                //加入假的系统消息
                parent.addXitongItem(null)
            }
            if (!list.isNullOrEmpty()) {
                parent.mList.addAll(list)
            }
            if (parent.mAdapter != null) {
                parent.mAdapter?.notifyDataSetChanged()
            }
            //系统消息及未读数量
            parent.requestSimpleNotify()
        }

        override fun error(errorInfo: String) {
            if (isFirst) {
                parent.mList.clear()
                //加入假的系统消息
                parent.addXitongItem(null)
            }
            if (parent.mAdapter != null) {
                parent.mAdapter?.notifyDataSetChanged()
            }
        }
    }

    private fun initMainRecyclerAdapter(
        mRecyclerView: RecyclerView,
        list: ArrayList<ChatInfoBean>
    ): BaseRecyclerAdapter<ChatInfoBean> {
        val offsetPx12 = AppUtil.dp2px(8f)
        val offsetPx45 = AppUtil.dp2px(8f)
        val offsetPx15 = AppUtil.dp2px(6f)
        val mAdapter = ChatFragmentCustomMainAdapter(
            this,
            list,
            R.layout.custom_chat_item_chat_msg,
            list
        )
        val mLayoutManager = LinearLayoutManager(mContext)
        mLayoutManager.orientation = LinearLayoutManager.VERTICAL
        val animator = mRecyclerView.itemAnimator
        if (animator != null) {
            animator.changeDuration = 0
        }
        mRecyclerView.layoutManager = mLayoutManager
        mRecyclerView.adapter = mAdapter
        return mAdapter
    }

    //加入假的系统消息
    fun addXitongItem(notifyInfo: ChatInfoBean?) {
        if (notifyInfo != null) {
            mList.add(0, notifyInfo)
        } else {
            val bean = ChatInfoBean()
            bean.isNotify = 1
            bean.receiveUserNickname = "系统通知"
            mList.add(0, bean)
        }
    }

    //item删除
    fun deleteTipDialog(info: ChatInfoBean, position: Int) {
        val content = getString(R.string.chat_delete_msg_tip)
        val dialogFragment = AppTipDialogFragment.newInstance(content)
        dialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info.privateLetterId, position)
            }
        })
        dialogFragment.show((mContext).supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    //删除
    private fun requestDeleteData(objectId: Int, pos: Int) {
        mContext.showDialogLoading(true)
        val deleteInfo = BaseRequestBody.DeleteChatInfo()
        deleteInfo.privateLetterId = objectId.toString()
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().deleteChat(deleteInfo),
            mContext,
            this,
            ChatFragmentCustomRequestDeleteObserver(this, pos, mContext)
        )
    }

    private class RequestDeleteObserver(val parent: ChatFragmentCustom, val pos: Int, context: BaseActivity) :
        HttpObserver<String>(context) {
        override fun next(t: BaseResponse<String>) {
            parent.mContext.dismissDialogLoading()
            if (parent.mAdapter != null && pos >= 0 && pos < parent.mList.size) {
                parent.mList.removeAt(pos)
                parent.mAdapter?.notifyItemRemoved(pos)
            }
        }

        override fun error(errorInfo: String) {
            parent.mContext.dismissDialogLoading()
        }
    }

    //未读消息数量
    private var unReadMessageNum = 0
    fun requestSimpleNotify(isFirst: Boolean = true) {
        if (!mContext.isLoginOnly()) {
            return
        }
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().xitongxiaoxiUnreadNum(),
            mContext,
            this,
            object : HttpObserver<NotifyListInfoBean>(mContext) {
                override fun next(t: BaseResponse<NotifyListInfoBean>) {
                    //清除未读消息
                    unReadMessageNum = 0
                    val bean = t.data

                    if (bean != null) {
                        //未读消息数量
                        unReadMessageNum += 0
                        //最新关注
                        mView!!.findViewById<TextViewApp>(R.id.unread_tip_text_zuixinguanzhu).visibility = View.GONE
                        mView!!.findViewById<TextViewApp>(R.id.unread_tip_text_zuixinguanzhu).text = (0).toString()

                        //看过我的
                        val kanguowoCount = bean.toViewRecordsUnreadCount
                        unReadMessageNum += kanguowoCount
                        mView!!.findViewById<TextViewApp>(R.id.unread_tip_text_kanguowo).visibility = if (kanguowoCount > 0) View.VISIBLE else View.GONE
                        mView!!.findViewById<TextViewApp>(R.id.unread_tip_text_kanguowo).text = kanguowoCount.toString()

                        //系统消息
                        val xitongSystemCount = bean.sysMsgNoReadCount
                        unReadMessageNum += xitongSystemCount

                        if (bean.sysMsgByNew != null && mList.isNotEmpty() && mList[0].isNotify != 0) {
                            mList[0].receiveUserNickname = bean.sysMsgByNew!!.title
                            mList[0].contentNew = bean.sysMsgByNew!!.content
                            mList[0].sendTimeNew = bean.sysMsgByNew!!.createTime
                            mList[0].unreadCount = xitongSystemCount
                            mAdapter?.notifyDataSetChanged()
                        }
                    }

                    showUnreadNum()
                }

                override fun error(errorInfo: String) {
                    mView!!.findViewById<TextViewApp>(R.id.unread_tip_text_zuixinguanzhu).visibility = View.GONE
                    mView!!.findViewById<TextViewApp>(R.id.unread_tip_text_kanguowo).visibility = View.GONE
                    unReadMessageNum = 0
                    showUnreadNum()
                }
            }
        )
    }

    //显示当前未读消息
    private fun showUnreadNum() {
        //消息列表未读消息
        for (i in 0 until mList.size) {
            val item = mList[i]
            if (item.isNotify == 0) unReadMessageNum += item.unreadCount //系统通知已计入
        }
        if (mContext is MainActivity) {
            (mContext as MainActivity).setUnreadNum(unReadMessageNum)
        }
        if (parentFragment is ChatTabFragmentCustom) {
            //未读消息数量
            (parentFragment as ChatTabFragmentCustom).setQuanbuYiduVisibility(unReadMessageNum)
        }
    }
}
