package angel.hzy.app.xiaoxi

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.custom.ChatActivityCustom
import angel.hzy.app.custom.ChatGroupActivityCustom
import angel.hzy.app.util.isNoLoginToLogin
import com.mcxtzhang.swipemenulib.SwipeMenuLayout
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnLoadmoreListener
import com.scwang.smartrefresh.layout.listener.OnRefreshListener
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

/**
 * 描述：打招呼列表Fragment
 */
class DazhaohuListFragment : BaseFragment() {
    private var entryType: Int = 0

    companion object {
        fun newInstance(entryType: Int = 0): DazhaohuListFragment {
            val fragment = DazhaohuListFragment()
            val arguments = Bundle()
            arguments.putInt("entryType", entryType)
            fragment.arguments = arguments
            return fragment
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    /**
     * 点击返回顶部刷新
     */
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot) return
        if (mView!!.findViewById<SmartRefreshLayout>(R.id.srl).isEnableRefresh) {
            mView!!.findViewById<RecyclerView>(R.id.recycler_view).smoothScrollToPosition(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(1f)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).autoRefresh(0)
            mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setHeaderMaxDragRate(2.5f)
        }
    }

    /**
     * 可见时初始化根布局
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView) return
        //展示并且没有_initRootLayout()数据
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
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.xiaoxi_fragment_xitong_xiaoxi_list
    }

    override fun initView(mView: View) {
        viewSetLayoutParamsMarginLinear(
            mView.findViewById<View>(R.id.view_temp_xiaoxi),
            0,
            AppUtil.getStatusHeight(mContext),
            0,
            0
        )
        mView.findViewById<LayoutHeader>(R.id.layout_header).setTitle("打招呼")
        mView.findViewById<LayoutHeader>(R.id.layout_header).moreImg.visibility = View.VISIBLE
        mView.findViewById<LayoutHeader>(R.id.layout_header)
            .moreImg
            .setImageResource(R.drawable.xx_qinchu)

        mView.findViewById<LayoutHeader>(R.id.layout_header).moreImg.setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            deleteTipDialog()
        }
        ViewUtil.initSrlRecycler(mView.findViewById<SmartRefreshLayout>(R.id.srl), mView.findViewById<RecyclerView>(R.id.recycler_view), true)
        mAdapter = initMainRecyclerAdapter(mView.findViewById<RecyclerView>(R.id.recycler_view), mList)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener(object : OnRefreshListener {
            override fun onRefresh(layout: RefreshLayout) {
                requestData(true)
            }
        })
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnLoadmoreListener(object : OnLoadmoreListener {
            override fun onLoadmore(layout: RefreshLayout) {
                requestData(false)
            }
        })
    }

    override fun getEmptyLayout(): View {
        return mView!!.findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * 清空消息提示框
     */
    private fun deleteTipDialog() {
        var dialog = AppTipDialogFragment.newInstance("确定清空消息吗？")
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                requestQingkongXiaoxi()
            }
        })
        dialog.show(mContext.getSupportFragmentManager(), AppTipDialogFragment::class.java.name)
    }

    /**
     * 清空消息
     */
    private fun requestQingkongXiaoxi() {
    }

    /**
     * 初始化数据
     */
    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot) {
            return
        }
        isFirstResume = false
    }

    /**
     * 空布局重试
     */
    override fun retry() {
        if (mContext.isNoLoginToLogin()) {
            showEmptyLoading()
            requestData(true)
        }
    }

    /**
     * 网络请求
     */
    fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
        }
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().chatListLinshi(
                pageNum,
                10
            ),
            mContext,
            this,
            object : HttpObserver<ArrayList<ChatInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<ChatInfoBean>>) {
                    //无论是否有数据都要执行的代码
                    BaseRequestUtil.nextInfoCommon(
                        mContext, this@DazhaohuListFragment, mView!!.findViewById<SmartRefreshLayout>(
                            R.id.srl
                        )
                    )
                    if (t.data != null) {
                        pageNum++
                        val tempList = t.data
                        if (isFirst) {
                            mList.clear()
                        }
                        val preIndex = mList.size
                        mList.addAll(tempList!!)
                        if (isFirst) {
                            mAdapter?.notifyDataSetChanged()
                        } else {
                            mAdapter?.notifyItemRangeInserted(preIndex, tempList.size)
                        }
                        //处理是否有下一页
                        isLastPage =
                            mList.isEmpty() //没有数据
                                    || mList.size >= (t.total!!) //有数据已是最后一页
                                    || tempList.isEmpty()
                        mView!!.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!isLastPage)
                        if (mList.isEmpty()) showEmptyNoDataView()
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@DazhaohuListFragment, errorInfo, mView!!.findViewById<SmartRefreshLayout>(
                            R.id.srl
                        )
                    )
                }
            })
    }

    internal var mList: ArrayList<ChatInfoBean> = ArrayList()
    internal var mAdapter: BaseRecyclerAdapter<ChatInfoBean>? = null
    private fun initMainRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<ChatInfoBean>
    ): BaseRecyclerAdapter<ChatInfoBean> {
        recyclerView.setClipToPadding(false)
        AppUtil.dp2px(8f)
        AppUtil.dp2px(6f)
        val adapter: BaseRecyclerAdapter<ChatInfoBean> = object : BaseRecyclerAdapter<ChatInfoBean>(
            R.layout.custom_chat_item_chat_msg,
            list
        ) {
            override fun getViewHolder(itemView: View): RecyclerView.ViewHolder? {
                return MainViewHolder(itemView)
            }

            override fun initView(holder1: RecyclerView.ViewHolder, postion: Int) {
                if (holder1 is MainViewHolder) {
                    var holder = holder1.itemView
                    val bean = list[postion]
                    holder.findViewById<SwipeMenuLayout>(R.id.swipe_menu_layout_message)
                        .setSwipeEnable(false)
                    if (bean.isFamily != 0 && bean.familyId != 0) {//群聊
                        holder.findViewById<CircleImageView>(R.id.header_icon)
                            .apply { setCircleImageUrl(bean.familyHeadIcon) }
                    } else {//单人聊天
                        holder.findViewById<CircleImageView>(R.id.header_icon)
                            .apply { setCircleImageUrl(bean.receiveUserHeadIcon) }
                    }
                    var name = "";
                    if (bean.isFamily != 0 && bean.familyId != 0) {//群聊
                        var familyName = bean.familyName
                        name = familyName ?: ""
                    } else {//单人聊天
                        if (bean.receiveUserNickname != null && bean.receiveUserNickname.isNotEmpty()) {
                            name = bean.receiveUserNickname
                        } else {
                            name = holder.resources.getString(R.string.app_name)
                        }
                    }
                    holder.findViewById<TextViewApp>(R.id.name_message).text = name
                    if (bean.useInColorNickName != null) {
                        AppUtil.setNichengYanse(
                            mContext,
                            bean.useInColorNickName.colorValue,
                            holder.findViewById<TextViewApp>(R.id.name_message),
                            R.color.gray_3
                        )
                    } else {
                        holder.findViewById<TextViewApp>(R.id.name_message).setTextColor(
                            holder.resources.getColor(
                                R.color.gray_3
                            )
                        )
                    }
                    holder.findViewById<TextViewApp>(R.id.time_message).text =
                        toSumTime(timToLong(bean.sendTimeNew))
                    holder.findViewById<TextViewApp>(R.id.time_message).visibility =
                        if (timToLong(bean.sendTimeNew) == 0L) View.GONE else View.VISIBLE
                    if (bean.msgTypeNew == 5 && bean.chatInfoExtBean == null) {
                        //是否识别过
                        bean.chatInfoExtBean = AppUtil.getChatExtBean(bean.contentNew)
                    }
                    var content = ""
                    if (bean.msgTypeNew == 2) {
                        content = "[图片消息]"
                    } else if (bean.msgTypeNew == 3) {
                        content = "[视频消息]"
                    } else if (bean.msgTypeNew == 4) {
                        content = "[语音消息]"
                    } else {
                        if (bean.chatInfoExtBean != null) {
                            val chatInfo = bean.chatInfoExtBean
                            if (chatInfo.giftInfo != null) {
                                content = "[礼物消息]"
                            } else if (chatInfo.addressInfo != null) {
                                content = "[位置消息]"
                            } else if (chatInfo.redPacketInfo != null) {
                                if (chatInfo.msgType == 9 || chatInfo.msgType == 10) {
                                    content = "[领取红包]"
                                } else {
                                    content = "[红包消息]"
                                }
                            } else if (chatInfo.transferInfo != null) {
                                content = "[转账消息]"
                            } else if (chatInfo.msgType == 9 || chatInfo.msgType == 10) {
                                content = "[领取红包]"
                            } else {
                                if (chatInfo.content == null || chatInfo.content.isEmpty()) {
                                    content = bean.contentNew ?: ""
                                } else {
                                    content = chatInfo.content ?: ""
                                }
                            }
                        } else {
                            content = bean.contentNew ?: ""
                        }
                    }
                    holder.findViewById<TextViewApp>(R.id.content_message).text = content
                    holder.findViewById<LinearLayout>(R.id.content_message_layout).visibility =
                        if (content.isEmpty()) View.GONE else View.VISIBLE
                    if (bean.unreadCount > 0) {
                        holder.findViewById<TextViewApp>(R.id.circle_red_message).visibility =
                            View.VISIBLE
                        holder.findViewById<TextViewApp>(R.id.circle_red_message).text =
                            bean.unreadCount.toString()
                    } else {
                        holder.findViewById<TextViewApp>(R.id.circle_red_message).visibility =
                            View.INVISIBLE
                    }
                    holder.findViewById<FrameLayout>(R.id.message_root_layout).setOnClickListener {
                        if (AppUtil.isFastClick()) {
                            return@setOnClickListener
                        }
                        bean.unreadCount = 0
                        holder.findViewById<TextViewApp>(R.id.circle_red_message).visibility =
                            View.INVISIBLE
                        if (bean.isFamily != 0 && bean.familyId != 0) {//群聊
                            ChatGroupActivityCustom.newInstance(
                                mContext,
                                bean.familyName,
                                bean.familyId.toString()
                            )
                        } else {//单人聊天
                            ChatActivityCustom.newInstance(
                                mContext,
                                name,
                                bean.receiveUserId.toString()
                            )
                        }
                    }

                }
            }
        }
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.VERTICAL
        recyclerView.addItemDecoration(
            LinearItemDecoration.Builder(mContext)
                .setSpan(R.dimen.dp_05)
                .setLeftPadding(R.dimen.dp_16)//通过设置尺寸设置左右边距
                .setRightPadding(R.dimen.dp_16)
                .setShowLastLine(false)//最后一条分割线是否显示
                .setColorResource(R.color.gray_e1)
                .build()
        )
        var itemAnimator = recyclerView.itemAnimator
        if (itemAnimator != null) {
            itemAnimator.setChangeDuration(0);
        }
        recyclerView.setLayoutManager(manager)
        recyclerView.adapter = (adapter)
        return adapter
    }
}
