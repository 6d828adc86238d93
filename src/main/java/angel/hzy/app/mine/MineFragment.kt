/*
 * MineFragment shows the signed-in user's own profile page. It loads the profile through
 * userInfoMine and a short list through fangkeList, fills the header, counters, certification and
 * VIP views, and sets click handlers that open other screens. Both requests go through
 * requestData. That runs from initData, from pull-to-refresh, from each resume after the first,
 * when the tab becomes visible again, and from three EventBus events. mListPerson is the one list
 * the horizontal adapter reads, so responses refill it in place. Most callers wait until
 * isInitRoot() is true, because requestData and its callbacks look views up in mView.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.chatcall.ChatCallMeiyanActivity
import angel.hzy.app.common.ViewPagerActivity
import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.login.LoginUtil
import angel.hzy.app.main.VipInfoActivity

import com.scwang.smartrefresh.layout.SmartRefreshLayout
import com.scwang.smartrefresh.layout.api.RefreshLayout
import com.scwang.smartrefresh.layout.listener.OnRefreshListener

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.PaySuccessEvent
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.PublishSuccessEvent
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MineFragment : BaseFragment() {

    /**
     * Holds the most recent profile passed to initViewData. In this class it is only written
     * there, never read.
     */
    private var userInfo: PersonInfoBean? = null

    /**
     * Defaults to 0 and is overwritten from the arguments in onCreate. Nothing else in this class
     * reads it.
     */
    private var entryType = 0
    companion object{
        /**
         * Puts entryType in the arguments Bundle under "entryType" instead of a constructor
         * parameter, so onCreate can read it back whenever the fragment instance is created.
         */
        fun newInstance(
            entryType: Int = 0
        ): MineFragment {
            val args = Bundle()

            val fragment = MineFragment()
            args.putInt("entryType", entryType)
            fragment.arguments = args

            return fragment
        }
    }

    /**
     * Stays null until initView builds it. requestFangkeList calls it with ?. so an early response
     * only updates mListPerson.
     */
    private var mAdapterPerson: BaseRecyclerAdapter<PersonInfoBean>? =
        null//访客adapter


    /**
     * Reads root_layout from mView, so mView must already hold the inflated layout whenever the
     * base class calls this.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_fragment_mine
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Bundle.getInt returns 0 when the key is missing, which matches the field's default.
        arguments?.apply {
            entryType = getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        // The value from super is dropped and mView is returned instead, so mView must be set by
        // the time initRootLayout runs.
        super.onCreateView(inflater, container, savedInstanceState)


        initRootLayout()

        return mView
    }

    /**
     * This can be called before any view exists, so isInitView() guards it. On the first visible
     * call the root layout is built lazily. Later visible calls only refetch, so switching back to
     * this tab reloads the data.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)

        if (!isInitView()) {
            return
        }

        if (isUserVisible()) {
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                requestData()
            }
        }
    }


    /**
     * The three event handlers do the same thing on the main thread: they reload everything from
     * the server. Events that arrive before the root layout exists are ignored, since initData
     * will load anyway.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PaySuccessEvent) {
        if (!isInitRoot()) {
            return
        }

        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: PublishSuccessEvent) {
        if (!isInitRoot()) {
            return
        }

        requestData()
    }

    /**
     * After a profile edit, the header is reloaded from the server rather than patched from the
     * event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        if (!isInitRoot()) {
            return
        }

        requestData()
    }

    override fun initView(mView: View) {
        // Sets the top margin of view_temp_mine to the status-bar height so the content below
        // starts under the status bar.
        mView.findViewById<View>(R.id.view_temp_mine).viewSetLayoutParamsMarginLinear(
            0,
            AppUtil.getStatusHeight(mContext),
            0,
            0
        )
        ViewUtil.initSrlNestScroll(mView.findViewById(R.id.srl), mView.findViewById(R.id.nest_scroll_view),true, false)

        // Pull-to-refresh goes through requestData. The srl view is then passed into
        // nextInfoCommon and errorInfoCommon along with the response.
        mView.findViewById<SmartRefreshLayout>(R.id.srl)
            .setOnRefreshListener(object : OnRefreshListener {
                override fun onRefresh(refreshLayout: RefreshLayout) {
                    requestData()
                }

            })

        /**
         * 访客adapter
         */
        mAdapterPerson = initMainPersonRecyclerAdapter(
            mView.findViewById(R.id.recycler_view_fangke),
            mListPerson
        )


        // Each click handler below returns early when AppUtil.isFastClick() reports true, so a
        // burst of taps opens at most one screen.
        mView.findViewById<LinearLayout>(R.id.fensi_tip_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The current user's id is passed twice. The guanzhu entry below uses the same
                // page code and ids and differs only by the trailing "" and 1.
                ViewPagerActivity.newInstance(mContext, 16, getUserId(mContext), getUserId(mContext))
            }

        })

        mView.findViewById<LinearLayout>(R.id.guanzhu_tip_layout)
            .setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    ViewPagerActivity.newInstance(mContext, 16, getUserId(mContext), getUserId(mContext),"",1)
                }

            })

        mView.findViewById<LinearLayout>(R.id.haoyou_tip_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerActivity.newInstance(mContext, 17)
            }


        })

        // This shuikanguowo entry and the fangke_layout entry below open the same page code, 18,
        // so both lead to one screen.
        mView.findViewById<LinearLayout>(R.id.shuikanguowo_tip_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerActivity.newInstance(mContext, 18)
            }
        })

        mView.findViewById<LinearLayout>(R.id.fangke_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerActivity.newInstance(mContext, 18)
            }
        })

        mView.findViewById<TextViewApp>(R.id.qianbao).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // ViewPagerListActivity takes a page code and the title string shown on the opened
                // page.
                ViewPagerListActivity.newInstance(mContext, 17, "钱包")
            }


        })

        mView.findViewById<TextViewApp>(R.id.gexingzhuanban).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                ViewPagerListActivity.newInstance(mContext, 13, "个性装扮", 0)
            }


        })

        mView.findViewById<LinearLayout>(R.id.renwujiangli_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerListActivity.newInstance(mContext, 19, "任务奖励")
            }

        })

        /**
         * 填写邀请码
         */
        mView.findViewById<TextViewApp>(R.id.yaoqingma_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The dialog is built with a title, a hint and empty initial content.
                var dialog = InputYaoqingmaDialogFragment.newInstance("填写邀请码", "输入邀请码", "")
                dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(content: String) {

                    }
                })
                // Using the class name as the tag lets the FragmentManager find this dialog again
                // by that name.
                dialog.show(mContext.supportFragmentManager, InputYaoqingmaDialogFragment::class.java.name)
            }
        })

        /**
         * 邀请好友
         */
        mView.findViewById<LinearLayout>(R.id.yaoqinghaoyou_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerActivity.newInstance(mContext, 11)
            }

        })

        mView.findViewById<LinearLayout>(R.id.renzhengzhongxin_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                // The certified or uncertified label next to this entry is set in initViewData
                // from getIsRealPersonAuth.
                RenzhengInfoActivity.newInstance(mContext)
            }
        })

        mView.findViewById<TextViewApp>(R.id.meiyanshezhi).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                ChatCallMeiyanActivity.newInstance(mContext)
            }
        })

        mView.findViewById<TextViewApp>(R.id.bangzhu_fankui).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }
                ViewPagerListActivity.newInstance(mContext, 24, "帮助与反馈")
            }

        })

        mView.findViewById<ImageView>(R.id.setting_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) {
                    return
                }

                SettingActivity.newInstance(mContext)

            }

        })
    }


    /**
     * First load, so onResume skips its refetch on the first resume.
     */
    override fun initData() {
        requestData()
    }


    /**
     * Trace: the first onResume only clears the flag, because initData has already requested.
     * Returning from a screen opened here, such as SettingActivity or VipInfoActivity, runs
     * onResume again, and that call refetches.
     */
    private var isFirstResume = true
    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
            return
        }

        if (!isFirstResume) {
            requestData()
        }

        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()

        if (!isInitRoot()) {
            return
        }

    }

    override fun onDestroy() {
        super.onDestroy()

        if (!isInitRoot()) {
            return
        }

    }


    /**
     * 网络请求获取数据
     */
    private fun requestData() {

        // The visitor list and the profile are two independent requests, and neither waits for the
        // other.
        requestFangkeList()


        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfoMine(),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(info: BaseResponse<PersonInfoBean>) {
                    // nextInfoCommon runs before the null check on the data, so it is reached even
                    // when the response has no data. In that case the views keep their previous
                    // contents.
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@MineFragment,
                        mView.findViewById(R.id.srl),
                        1
                    )

                    val data = info.getData()
                    data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String) {
                    // Failures go through errorInfoCommon with the same srl view and 1 that
                    // nextInfoCommon gets. The previously shown profile stays on screen.
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@MineFragment,
                        errorInfo, mView.findViewById(R.id.srl),
                        1
                    )
                }

            }
        )

    }

    /**
     * 保存并展示用户信息
     * */
    private fun initViewData(info: PersonInfoBean) {
        // These steps run on every successful load, including refreshes and event-driven reloads.
        // Each time, the profile is stored through setUserInfo and loginIMTencent is called with
        // it.
        userInfo = info

        setUserInfo(mContext, info)

        LoginUtil.loginIMTencent(mContext, info)

        mView.apply {
            // Only when hosted by MainActivity are the tab icon and websocket service calls made.
            // Under any other host they are skipped.
            if (mContext is MainActivity) {
                (mContext as MainActivity).let {
                    it.setTabMineImg()

                    it.startWebSocketService()
                }
            }

            // setOnClickListener replaces the previous listener, so setting these on every load
            // does not stack handlers.
            findViewById<LinearLayout>(R.id.user_info_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    UpdateUserInfoActivity.newInstance(mContext)
                }

            })

            findViewById<TextViewApp>(R.id.wodeziliao_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    UserInfoActivity.newInstance(mContext, getUserId(mContext), 1)
                }
            })

            findViewById<TextViewApp>(R.id.wodedongtai_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    // This opens the same UserInfoActivity as wodeziliao_layout, with one extra
                    // trailing 1.
                    UserInfoActivity.newInstance(mContext, getUserId(mContext), 1, 1)
                }

            })

            findViewById<TextViewApp>(R.id.shimingrenzheng_text).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    UploadInfoActivity.newInstance(mContext, "实名认证")
                }

            })

            var head_icon_img_mine = findViewById<CircleImageView>(R.id.header_icon_img_mine)
            head_icon_img_mine.setCircleImageUrl(info.getHeadIcon())

            var name_text_mine = findViewById<TextViewApp>(R.id.name_text_mine)
            name_text_mine.setText(info.getNickname())

            var id_tip_text = findViewById<TextViewApp>(R.id.id_tip_text)
            // The UID label shows getRecodeCode, not getUserId.
            id_tip_text.setText("UID：" + info.getRecodeCode())

            // A standing of exactly 3 selects shenfen_p_20. Any other value, for example 1 or 0,
            // selects shenfen_t_20.
            findViewById<ImageView>(R.id.shenfen_tip_img).setImageResource(
                if (info.getStanding() == 3) {
                    R.drawable.shenfen_p_20
                } else {
                    R.drawable.shenfen_t_20
                }
            )

            var sex_age_text = findViewById<TextViewApp>(R.id.sex_age_text)
            sex_age_text.setText(info.getAge().toString())
            // Selected state is true only for sex 1 or 3. For example, 2 gives false, and the
            // view's selected-state resources decide how that looks.
            sex_age_text.isSelected = info.getSex() == 1 || info.getSex() == 3

            info.setIsOnline(1)
            if (info.getIsOnline() == 1) {
                findViewById<ImageView>(R.id.zaixian_tip_img).setImageResource(R.drawable.circle_green_zaixian_tip)
                var zaixian_tip_text = findViewById<TextViewApp>(R.id.zaixian_tip_text)
                zaixian_tip_text.setText("在线")

                findViewById<TextViewApp>(R.id.zaixian_tip_text).setTextColor(resources.getColor(R.color.green_2c))
            } else {
                findViewById<ImageView>(R.id.zaixian_tip_img).setImageResource(R.drawable.circle_graye1_offline)
                var zaixian_tip_text = findViewById<TextViewApp>(R.id.zaixian_tip_text)
                zaixian_tip_text.setText("离线")

                findViewById<TextViewApp>(R.id.zaixian_tip_text).setTextColor(resources.getColor(R.color.gray_e1_9db4))
            }

            var fensi_num_tip_text = findViewById<TextViewApp>(R.id.fensi_num_tip_text)
            // Each counter is shown as the plain toString of the count, with no grouping or
            // abbreviation.
            fensi_num_tip_text.setText(info.getVermicelliCount().toString())

            var guanzhu_num_tip_text = findViewById<TextViewApp>(R.id.guanzhu_num_tip_text)
            guanzhu_num_tip_text.setText(info.getFollowCount().toString())

            var haoyou_num_tip_text = findViewById<TextViewApp>(R.id.haoyou_num_tip_text)
            haoyou_num_tip_text.setText(info.getFriendCount().toString())

            var shuikanguowo_num_tip_text = findViewById<TextViewApp>(R.id.shuikanguowo_num_tip_text)
            shuikanguowo_num_tip_text.setText(info.getBeViewCount().toString())

            // Any nonzero getIsRealPersonAuth counts as certified and is shown in gray. Only 0
            // shows the uncertified label in orange.
            findViewById<TextViewApp>(R.id.renzhengzhongxin_tip_text).visibility = View.VISIBLE
            if (info.getIsRealPersonAuth() != 0) {
                findViewById<TextViewApp>(R.id.renzhengzhongxin_tip_text).setText("已认证")
                findViewById<TextViewApp>(R.id.renzhengzhongxin_tip_text).setTextColor(resources.getColor(R.color.gray_9))
            } else {
                findViewById<TextViewApp>(R.id.renzhengzhongxin_tip_text).setText("未认证")
                findViewById<TextViewApp>(R.id.renzhengzhongxin_tip_text).setTextColor(resources.getColor(R.color.orange_f7c03))
            }

            findViewById<FrameLayout>(R.id.vip_tip_layout).visibility = View.VISIBLE
            // Whether getVipInfo() is null decides every VIP view below. With VIP info,
            // vip_tip_text is hidden and youxiaoqi_tip_text is shown; without it, the reverse.
            findViewById<TextViewApp>(R.id.vip_tip_text).visibility = if(null != info.getVipInfo()){ View.GONE }else{ View.VISIBLE }//没有开通vip时显示
            findViewById<TextViewApp>(R.id.vip_tip_text).text = if(null != info.getVipInfo()){ "已开通特权" }else{ "开通VIP享会员权益" }

            // Formats the expiry as yyyy-MM-dd by way of timToLong and toCustomFormat. The result
            // is empty when there is no VIP info or when expireTime is null or empty.
            val time:String = if (null != info.getVipInfo()){
                if (info.getVipInfo().expireTime.isNullOrEmpty()){
                    ""
                }else{
                    toCustomFormat(timToLong(info.vipInfo.expireTime) , getSimpleDateFormat("yyyy-MM-dd"))
                }
            }else{
                ""
            }

            // There are three cases. With VIP info and an empty expireTime, the permanent-member
            // text is shown. With VIP info and an expiry, the validity prefix plus the formatted
            // time is shown. Without VIP info, the text is empty and the view is hidden on the
            // next line.
            findViewById<TextViewApp>(R.id.youxiaoqi_tip_text).text =  if (null != info.getVipInfo()){
                if (info.getVipInfo().expireTime.isNullOrEmpty()){
                    "永久会员"
                }else{
                    "有效期至：" + time
                }
            }else{
                ""
            }
            findViewById<TextViewApp>(R.id.youxiaoqi_tip_text).visibility = if(null != info.getVipInfo()){ View.VISIBLE }else{ View.GONE }//开通vip时显示
            findViewById<TextViewApp>(R.id.kaitong_vip_tip_text).visibility = View.VISIBLE
            // The button reads renew when VIP info exists and open otherwise.
            findViewById<TextViewApp>(R.id.kaitong_vip_tip_text).text = if(null != info.getVipInfo()){ "续费VIP" }else{ "开通VIP" }

            findViewById<FrameLayout>(R.id.vip_tip_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    if (AppUtil.isFastClick()) {
                        return
                    }

                    // After a purchase, the PaySuccessEvent handler and the next onResume both
                    // reload, so the VIP views update when this screen returns.
                    VipInfoActivity.newInstance(mContext)

                }

            });


        }

    }


    /**
     * 访客列表网络请求
     */
    private fun requestFangkeList() {
        // The request arguments are fixed, so each call asks for the same slice of visitors, and
        // the response replaces the whole list.
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().fangkeList(0, 1, 3),
            mContext,
            this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                override fun next(info: BaseResponse<ArrayList<PersonInfoBean>>) {
                    val data = info.getData()
                    data?.let {
                        // The list is cleared and refilled in place because the adapter holds this
                        // same ArrayList. If the data is null, the old entries stay.
                        mListPerson.clear()
                        mListPerson.addAll(it)

                        mAdapterPerson?.apply {
                            notifyDataSetChanged()
                        }
                    }
                }

                override fun error(errorInfo: String) {

                }
            }
        )
    }


    /**
     *  访客列表
     */
    private val mListPerson = ArrayList<PersonInfoBean>()
    /**
     * Builds an adapter over the given list and attaches it to the RecyclerView with a horizontal
     * LinearLayoutManager. The caller keeps the returned adapter to notify after the list changes.
     */
    private fun initMainPersonRecyclerAdapter(
        recyclerView: RecyclerView,
        list: ArrayList<PersonInfoBean>
    ): BaseRecyclerAdapter<PersonInfoBean> {
        var adapter = object : BaseRecyclerAdapter<PersonInfoBean>(
            R.layout.mine_item_fangke_person_list,
            list
        ) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }

            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    // Reads the captured list at bind time, so each bind sees the entries from the
                    // latest refill.
                    var bean = list[position]

                    // Only the avatar is bound for each visitor item.
                    itemView.findViewById<CircleImageView>(R.id.header_icon_img_room_guanzhong).setCircleImageUrl(bean.headIcon)
                }
            }

        }

        //设置点击或者长按的监听
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
            }

        })

        val mRightLayoutManager = LinearLayoutManager(mContext)
        mRightLayoutManager.orientation = RecyclerView.HORIZONTAL
        // Sets the change-animation duration to 0, so updated items are redrawn without a change
        // animation.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = mRightLayoutManager
        recyclerView.adapter = adapter

        return adapter
    }

}
