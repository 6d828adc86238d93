package angel.hzy.app.chatroom

import android.annotation.SuppressLint
import android.app.Activity
import android.app.Notification
import android.os.Bundle
import android.text.Editable
import android.text.InputFilter
import android.text.TextWatcher
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageButton
import android.widget.ImageView
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.ViewPagerActivity
import angel.hzy.app.custom.ChatActivityCustom
import angel.hzy.app.custom.ChatGroupActivityCustom
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.websocket.WebSocketEvent
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.chatlibrary.chat.NotifyClassEvent
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EditTextUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.setDrawable
import hzy.app.networklibrary.util.setRect
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.toSumTime2
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomLiaotianFragment : BaseFragment() {
    private var type = 0
    private var unReadMessageNum = 0
    private var notifyId = 0
    private var notification: Notification? = null
    private var isNotifyBadge = false

    private var isFirstResume = true

    var mAdapter: BaseRecyclerAdapter<ChatInfoBean>? = null
    val mList = ArrayList<ChatInfoBean>()

    override fun getLayoutId(): Int {
        return R.layout.chatroom_fragment_chat_liaotian
    }

    override fun getEmptyLayout(): View {
        return  mView!!.findViewById(R.id.srl)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val bundle = arguments
        if (bundle != null) {
            type = bundle.getInt("type")
        }
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) {
            return
        }
        if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView!!.findViewById<RecyclerView>(R.id.recycler_view)
                .smoothScrollToPosition(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                .setHeaderMaxDragRate(1f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
                .setHeaderMaxDragRate(2.5f)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: NotifyClassEvent) {
        if (!isInitRoot) {
            return
        }
        if (event.notification != null) {
            isNotifyBadge = true
            notifyId = event.notifyId
            notification = event.notification
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) {
            return
        }
        if (isVisibleToUser && !isInitRoot) {
            initRootLayout()
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }


    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        ViewUtil.initSrlRecycler(
            mView.findViewById(R.id.srl),
            mView.findViewById(R.id.recycler_view),
            true
        )

        mAdapter = initMainRecyclerAdapter(mView.findViewById(R.id.recycler_view), mList)

        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener { view: RefreshLayout -> requestData(true) }
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener { view: RefreshLayout ->
            requestData(
                false
            )
        }

        mView.findViewById<LinearLayout>(R.id.search_parent_layout).visibility = View.GONE
        mView.findViewById<EditText>(R.id.search_edit).hint = "搜索用户ID"
        mView.findViewById<EditText>(R.id.search_edit).filters =
            arrayOf(
                AppUtil.getInputFilterEmoji(),
                InputFilter.LengthFilter(1000)
            )
        mView.findViewById<ImageButton>(R.id.search_imgbtn).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            AppUtil.hideInput(mContext as Activity)
            val keyword: String = mView.findViewById<EditText>(R.id.search_edit).text.toString()
            insertHistory(keyword)
        }

        mView.findViewById<EditText>(R.id.search_edit).setOnTouchListener { v, event ->
            mContext.setRect(mView.findViewById<EditText>(R.id.search_edit), event)
            false
        }
        mView.findViewById<EditText>(R.id.search_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {
            }

            override fun afterTextChanged(s: Editable) {
                mContext.setDrawable(
                    mContext, mView.findViewById<EditText>(R.id.search_edit),
                    R.drawable.ic_delete_gray
                )
                if (mView.findViewById<EditText>(R.id.search_edit).text.isNullOrEmpty()) {
                    insertHistory("")
                }
            }
        })
        mView.findViewById<EditText>(R.id.search_edit).setOnEditorActionListener { v, actionId, event ->
            if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                AppUtil.hideInput(mContext as Activity)
                val keyword: String = mView.findViewById<EditText>(R.id.search_edit).text.toString()
                insertHistory(keyword)
            }
            false
        }

        mView.findViewById<ImageView>(R.id.yincang_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
        }
        mView.findViewById<ImageView>(R.id.shanchu_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
        }
    }

    fun insertHistory(str: String) {
        EditTextUtil.hideSoft(mContext, mView!!.findViewById(R.id.search_edit))
        setKeyWord(str)
        requestSearchData(true)
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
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
            requestData(true)
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: MessageEvent) {
        if (!isInitRoot) {
            return
        }
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: WebSocketEvent) {
        if (!isInitRoot) {
            return
        }
        val bean = AppUtil.getWebSocketBean(event.message)
        if (bean != null && bean.data != null && (bean.data.pushType == 2 || bean.data.pushType == 1 || bean.data.pushType == 3||bean.data.pushType == 17)) {
            LogUtil.show(
                "WebSocketEvent ChatFragmentCustom  推送data.type:" + bean.data.pushType + "   data.content:" + bean.data.content + "   data.title:" + bean.data.title,
                "WebSocketUtil"
            )
            requestData(true)
        }
    }

    /*************************设置消息已读***************************************/
    fun quanbuYiduAction() {
        if (!isInitRoot) {
            return
        }
    }
    /*************************网络请求*************************** */
    fun requestData(isFirst: Boolean = true) {
        if (!mContext.isLoginOnly()) {
            mList.clear()
            mAdapter?.notifyDataSetChanged()
            unReadMessageNum = 0
            if (mContext is MainActivity) {
                (mContext as MainActivity).setUnreadNum(unReadMessageNum)
            }
            BaseRequestUtil.errorInfoCommon(mContext,this,"请先登录",
                mView!!.findViewById(R.id.srl))
            return
        }
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.chatList(pageNum, 30),
            mContext,
            this,
            object : HttpObserver<ArrayList<ChatInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<ChatInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext,this@ChatRoomLiaotianFragment,
                        mView!!.findViewById(R.id.srl))
                    if (t.data == null) {
                        return
                    }
                    pageNum++
                    val list = t.data
                    if (isFirst) {
                        mList.clear()
                    }
                    val position = mList.size
                    mList.addAll(list)
                    if (isFirst) {
                        mAdapter?.notifyDataSetChanged()
                    } else {
                        mAdapter?.notifyItemRangeInserted(position, list.size)
                    }
                    isLastPage = (mList.isEmpty() || mList.size >= t.total || list.isEmpty())
                    mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(
                        !isLastPage
                    )
                    //设置消息数量
                    requestSimpleNotify(isFirst)
                    if (mList.isEmpty()) {
                        showEmptyNoDataView()
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext,this@ChatRoomLiaotianFragment,errorInfo,
                        mView!!.findViewById(R.id.srl))
                }

            })
    }

    /******************MainRecyclerAdapter******************************/
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<ChatInfoBean>
    ): BaseRecyclerAdapter<ChatInfoBean> {
        val paddingLeft = AppUtil.dp2px(6.0f)
        //布局
        val mAdapter: BaseRecyclerAdapter<ChatInfoBean> =
            object : BaseRecyclerAdapter<ChatInfoBean>(R.layout.custom_chat_item_chat_msg, list) {
                override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                    return MainViewHolder(view)
                }

                @SuppressLint("SetTextI18n")
                override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                    if (holder is MainViewHolder) {
                        LogUtil.show("====initView执行======", "recyclerview")
                        val itemView = holder.itemView
                        val bean: ChatInfoBean = list[position]
                        itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message)
                            .setSwipeEnable(false)

                        if (bean.isFamily != 0 && bean.familyId != 0) {
                            itemView.findViewById<CircleImageView>(R.id.header_icon)
                                .setCircleImageUrl(bean.familyHeadIcon)
                        } else {
                            if (bean.receiveUserHeadIcon.isNullOrEmpty()) {
                                if (bean.isNotify != 0) {
                                    itemView.findViewById<CircleImageView>(R.id.header_icon)
                                        .setCircleImageUrl(R.drawable.ic_launcher)
                                } else {
                                    itemView.findViewById<CircleImageView>(R.id.header_icon)
                                        .setCircleImageUrl(R.drawable.morentouxiang_update)
                                }
                            } else {
                                itemView.findViewById<CircleImageView>(R.id.header_icon)
                                    .setCircleImageUrl(bean.receiveUserHeadIcon)
                            }
                        }
                        val nickname = if (bean.isFamily != 0 && bean.familyId != 0) {
                            bean.familyName ?: ""
                        } else {
                            if (bean.receiveUserNickname.isNullOrEmpty()) {
                                itemView.resources.getString(R.string.app_name)
                            } else {
                                bean.receiveUserNickname
                            }
                        }
                        itemView.findViewById<TextViewApp>(R.id.name_message).text = nickname
                        if (bean.useInColorNickName != null) {
                            //有靓号
                            val colorValue = bean.useInColorNickName.colorValue
                            AppUtil.setNichengYanse(
                                mContext, colorValue, itemView.findViewById<TextViewApp>(
                                    R.id.name_message
                                ), R.color.white
                            )
                        } else {
                            itemView.findViewById<TextViewApp>(R.id.name_message).setTextColor(itemView.resources.getColor(R.color.white))
                        }
                        itemView.findViewById<TextViewApp>(R.id.time_message).text =
                            bean.sendTimeNew.timToLong().toSumTime2()
                        itemView.findViewById<TextViewApp>(R.id.time_message).visibility =
                            if (bean.sendTimeNew.timToLong() == 0L) View.GONE else View.VISIBLE
                        itemView.findViewById<TextViewApp>(R.id.time_message).setTextColor(itemView.resources.getColor(R.color.white_alpha_50))

                        //最新消息
                        if (bean.msgTypeNew == 5 && bean.chatInfoExtBean == null) {
                            bean.chatInfoExtBean = AppUtil.getChatExtBean(bean.contentNew)
                        }
                        val content =
                            if (bean.msgTypeNew == 2) {
                                "[图片消息]"
                            } else if (bean.msgTypeNew == 3) {
                                "[视频消息]"
                            } else if (bean.msgTypeNew == 4) {
                                "[语音消息]"
                            } else if (bean.chatInfoExtBean != null) {
                                val mbean = bean.chatInfoExtBean
                                if (mbean != null && mbean.giftInfo != null) {
                                    "[礼物消息]"
                                } else if (mbean != null && mbean.addressInfo != null) {
                                    "[位置消息]"
                                } else if (mbean != null && mbean.redPacketInfo != null) {
                                    if (mbean.msgType == 9) {
                                        "[领取红包]"
                                    } else if (mbean.msgType == 10) {
                                        "[领取红包]"
                                    } else {
                                        "[红包消息]"
                                    }
                                } else if (mbean != null && mbean.transferInfo != null) {
                                    "[转账消息]"
                                } else {
                                    if (mbean.msgType == 9) {
                                        "[领取红包]"
                                    } else if (mbean.msgType == 10) {
                                        "[领取红包]"
                                    } else {
                                        if (mbean.content.isNullOrEmpty())
                                            bean.contentNew ?: ""
                                        else
                                            "" + mbean.content
                                    }
                                }
                            } else {
                                bean.contentNew ?: ""
                            }

                        itemView.findViewById<TextViewApp>(R.id.content_message).text = content
                        itemView.findViewById<TextViewApp>(R.id.content_message).setTextColor(itemView.resources.getColor(R.color.white_alpha_50))

                        //如果文本为空,则不显示，隐藏content_message_layout
                        val hasContent = content.isNotEmpty()
                        itemView.findViewById<LinearLayout>(R.id.content_message_layout).visibility =
                            if (hasContent) View.VISIBLE else View.GONE


                        //会话消息的未读数量
                        if (bean.unreadCount > 0) {
                            itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.VISIBLE
                            itemView.findViewById<TextViewApp>(R.id.circle_red_message).text = "${bean.unreadCount}"
                        } else {
                            itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.INVISIBLE
                        }
                        //点击
                        itemView.findViewById<FrameLayout>(R.id.message_root_layout).setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            if (bean.isNotify != 0) {
                                ViewPagerActivity.newInstance(mContext,1)
                                return@setOnClickListener
                            }
                            itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).smoothClose()
                            bean.unreadCount = 0
                            itemView.findViewById<TextViewApp>(R.id.circle_red_message).visibility = View.INVISIBLE

                            //跳转指定页面
                            if (bean.isFamily != 0 && bean.familyId != 0) {
                                //群聊
                                ChatGroupActivityCustom.newInstance(mContext, bean.familyName, "${bean.familyId}")
                            } else {
                                ChatActivityCustom.newInstance(
                                    mContext, nickname,
                                    "${bean.receiveUserId}"
                                )
                            }
                        }

                        itemView.findViewById<TextViewApp>(R.id.delete_message).setOnClickListener {
                            if (AppUtil.isFastClick()) {
                                return@setOnClickListener
                            }
                            itemView.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message).smoothClose()
                            deleteTipDialog(bean, position)
                        }
                    }
                }
            }

        val layoutManager = LinearLayoutManager(mContext)
        layoutManager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext!!)
            .setSpan(R.dimen.dp_05)
            .setLeftPadding(R.dimen.dp_16)
            .setRightPadding(R.dimen.dp_16)
            .setShowLastLine(false)
            .setColorResource(R.color.white_alpha_90)
            .build()
        )
        (recyclerView.itemAnimator)?.changeDuration = 0
        recyclerView.layoutManager = layoutManager
        recyclerView.adapter = mAdapter
        return mAdapter
    }

    fun deleteTipDialog(info: ChatInfoBean, position: Int) {
        val str = resources.getString(R.string.chat_delete_msg_tip)
        val appTipDialogFragment: AppTipDialogFragment = AppTipDialogFragment.newInstance(str)
        appTipDialogFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestDeleteData(info.privateLetterId, position)
            }
        })
        appTipDialogFragment.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    private fun requestDeleteData(objectId: Int, pos: Int) {
        mContext.showDialogLoading(true)

        val requestBody = BaseRequestBody.DeleteChatInfo()
        requestBody.privateLetterId="${objectId}"

        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.deleteChat(requestBody),mContext,this,object :
            HttpObserver<String>(mContext){
            override fun next(res: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext,this@ChatRoomLiaotianFragment,null,1)
                mList.removeAt(pos)
                mAdapter?.notifyDataSetChanged()
                if (mList.isEmpty()) {
                    showEmptyNoDataView()
                }
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext,this@ChatRoomLiaotianFragment,errorInfo,null,1)
            }
        })
    }

    fun requestSimpleNotify(isFirst: Boolean = false) {
        if (!mContext.isLoginOnly()) {
            return
        }
        unReadMessageNum = 0
        for (bean in mList) {
            unReadMessageNum+= bean.unreadCount
        }
        if (mContext is MainActivity) {
            (mContext as MainActivity?)!!.setUnreadNum(unReadMessageNum)
        }
    }

    companion object {
        fun newInstance(type: Int = 0): ChatRoomLiaotianFragment {
            val fragment = ChatRoomLiaotianFragment()
            val bundle = Bundle()
            bundle.putInt("type", type)
            fragment.arguments = bundle
            return fragment
        }
    }
}
