/*
 * Builds a help-and-feedback screen entirely from local constants: a three-slide banner that opens
 * one of three guideline screens, a four-column grid of question categories that opens a list
 * screen, and a list of question rows whose answers expand and collapse on tap. initView creates
 * both adapters over the shared lists and sizes the banner; requestData then fills mListBanner,
 * mListKind and mListContent and notifies the adapters, so it depends on initView having set
 * widthBanner and heightBanner first. The root layout is initialized in onCreateView, or later
 * when the fragment becomes visible if that has not happened yet. onResume and onPause start and
 * stop the banner's auto-scroll, skipping the first resume.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.recyclerview.widget.GridLayoutManager
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.custom.ChatActivityCustom
import angel.hzy.app.faxian.FangzhapianActivity
import angel.hzy.app.faxian.ShequgongyueActivity
import angel.hzy.app.faxian.WeichengnianbaohuActivity

import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.LayoutBanner
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.headerrecycler.LinearItemDecoration

/**
 * 功能模块：我的
 * 界面功能：帮助反馈界面
 */
class BangzhuFankuiFragment : BaseFragment() {

    /**
     * Filled from the "entryType" argument in onCreate and stays 0 when the fragment has no
     * arguments.
     */
    private var entryType = 0

    companion object {
        /**
         * Stores entryType in the arguments bundle under "entryType", the key onCreate reads back,
         * so the value is restored when Android recreates the fragment.
         */
        fun newInstance(entryType: Int = 0): BangzhuFankuiFragment {
            val fragment = BangzhuFankuiFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Looks the view up in mView, so it only works after the layout has been inflated.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<LinearLayout>(R.id.root_layout_faxian_tab)
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_bangzhu_fankui

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    /**
     * Calls initRootLayout right away and returns the shared mView rather than the value from the
     * super call.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    /**
     * Lazy-initialization path for pager paging: nothing happens until the view exists, and the
     * root is built only once, on the first visible call that finds it uninitialized.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * Same check as setUserVisibleHint, covering fragments that are shown and hidden instead of
     * paged.
     */
    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        mAdapterKind = initMainKindRecyclerAdapter(mView.findViewById(R.id.recycler_view_kind), mListKind)
        mAdapterContent = initMainContentRecyclerAdapter(mView.findViewById(R.id.recycler_view_content), mListContent)
        // The banner fills the screen width minus a 16dp margin on each side; for example, on a
        // 1080 px screen where dp2px(16f) is 48, the width is 1080 - 96 = 984 px.
        widthBanner = AppUtil.displayW - AppUtil.dp2px(16f) * 2
        heightBanner = AppUtil.dp2px(74f)
        viewSetLayoutParamsWh(mView.findViewById<LayoutBanner>(R.id.layout_banner), widthBanner, heightBanner)
        mView.findViewById<LinearLayout>(R.id.tousu_jianyi_layout).setOnClickListener {
            // A tap that isFastClick reports as too quick is dropped, so a double tap cannot open
            // the screen twice.
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            TousuJianyiActivity.newInstance(mContext)
        }
        mView.findViewById<LinearLayout>(R.id.zaixian_kefu_layout).setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            ChatActivityCustom.newInstance(mContext, "", ChatRecyclerDataCustom.FROM_KEFU_ID)
        }
    }

    override fun initData() {
        // 列表数据
        requestData()
    }

    /**
     * Rebuilds all three data sets from hard-coded arrays on each call; the banner part uses
     * widthBanner and heightBanner, which stay 0 until initView has run.
     */
    private fun requestData(){
        // banner数据
        val bannerResources = arrayOf(
            R.drawable.fangpianzhinan,
            R.drawable.weichengnianbaohu,
            R.drawable.shequgongyue)
        val bannerTitles = arrayOf(
            fangpian,
            weichengnian,
            shequgongyue
        )
        val listBanner = ArrayList<KindInfoBean>()
        // Pairs the two arrays by index, so each must hold at least three entries; the type values
        // 1 to 3 are the codes bannerClick switches on.
        for (i in 0..2){
            val itemBean = KindInfoBean()
            itemBean.imgResources = bannerResources[i]
            itemBean.type = bannerTitles[i]
            listBanner.add(itemBean)
        }
        // 初始化banner数据
        initViewBannerData(listBanner)

        // 类别数据
        val kindTitles = arrayOf("常见问题","账号问题","金币问题","积分问题","认证问题","更多问题","安全中心")
        // Indexed by kindTitles.indices, so this array must be at least as long as kindTitles; the
        // seven entries fill the four-column grid as a row of 4 and a row of 3.
        val kindImags = arrayOf(R.drawable.bz_cjwt,R.drawable.bz_zhwt,R.drawable.bz_jbwt,R.drawable.bz_jfwt,R.drawable.bz_rzwt,R.drawable.bz_gdwt,R.drawable.bz_aqzx)
        // Clearing first keeps repeated requestData calls from duplicating items; the adapter
        // holds this same list instance, so the notify below redraws the new contents.
        mListKind.clear()
        for (i in kindTitles.indices){
            val itemBean = KindInfoBean()
            itemBean.categoryName = kindTitles[i]
            itemBean.imgResources = kindImags[i]
            mListKind.add(itemBean)
        }
        mAdapterKind?.notifyDataSetChanged()

        // 内容数据
        mListContent.clear()
        // Titles and answers are paired by index; each row starts with isSelectBase at the bean's
        // default, which decides whether the answer is shown.
        val titles = arrayOf("1、充值不到账怎么办？","2、如何送礼？")
        val contents = arrayOf("由于网络原因，充值的金币可能会延迟到账，如果超过1小时仍未到账，请联系客服处理。","打开对方资料页，或者私聊页面，点击送礼物图标，选择要送的礼物，点击赠送，即可赠送礼物。")
        for (i in titles.indices){
            val itemBean = KindInfoBean()
            itemBean.title = titles[i]
            itemBean.content = contents[i]
            mListContent.add(itemBean)
        }
        mAdapterContent?.notifyDataSetChanged()
    }

    override fun onResume() {
        super.onResume()
        // Skipped until the root exists. Every resume except the first restarts the banner
        // runnable, and the flag is cleared after the first pass.
        if (!isInitRoot()) return
        if (!isFirstResume) {
            mView.findViewById<LayoutBanner>(R.id.layout_banner).postRunnable()
        }
        isFirstResume = false
    }

    override fun onPause() {
        super.onPause()
        if (!isInitRoot()) return
        // Stops the banner runnable while the fragment is paused; onResume posts it again.
        mView.findViewById<LayoutBanner>(R.id.layout_banner).cancelRunnable()
    }

    override fun onDestroy() {
        super.onDestroy()
        if (!isInitRoot()) return
    }

    private val mListBanner = ArrayList<KindInfoBean>()
    /**
     * Banner type codes; bannerClick compares against these, so a slide with any other type does
     * nothing.
     */
    private val fangpian = 1 //  防诈骗指南
    private val weichengnian = 2 //  未成年保护
    private val shequgongyue = 3 //  社区公约
    private var widthBanner = 0  //  banner宽
    private var heightBanner = 0 //  banner高
    private var isFirstResume = true //是否是第一次进入onResume
    /**
     * Passed to initViewTop to control duplicating the end slides for looping.
     */
    private var isAddFirstAddLast = true //是否复制第一张-加到最后，复制最后一张-加到第一，用于循环滚动
    /******************************************************
     ***********************初始化--banner********************
     ********************************************************/
    private fun initViewBannerData(list: List<KindInfoBean>) {
        // Copies the incoming list into the field handed to the banner, replacing any earlier
        // slides.
        mListBanner.clear()
        mListBanner.addAll(list)
        //设置小圆点与banner的上下间距
        viewSetLayoutParamsMarginFrame(mView.findViewById<LayoutBanner>(R.id.layout_banner).pointLayout, 0, 0, 0, AppUtil.dp2px(8f))
        mView.findViewById<LayoutBanner>(R.id.layout_banner).initViewTop(
            mContext,
            mListBanner,
            widthBanner,
            heightBanner,
            object : LayoutBanner.BannerClickListener {
                override fun bannerClick(bannerData: KindInfoBean, position: Int, view: View) {
                    val type = bannerData.type
                    // The when has no else branch, so an unmatched type is ignored.
                    when {
                        type == fangpian -> FangzhapianActivity.newInstance(mContext)
                        type == weichengnian -> WeichengnianbaohuActivity.newInstance(mContext)
                        type == shequgongyue -> ShequgongyueActivity.newInstance(mContext)
                    }
                }
            },
            false,
            0,
            true,
            false,
            isAddFirstAddLast,//设置是否复制第一张-加到最后，复制最后一张-加到第一，用于循环滚动
            false,
            false,
            false,
            true,
            false,
            null)
    }

    private var mAdapterKind: BaseRecyclerAdapter<KindInfoBean>? = null
    private var mAdapterContent: BaseRecyclerAdapter<KindInfoBean>? = null

    private val mListKind = ArrayList<KindInfoBean>()
    private val mListContent = ArrayList<KindInfoBean>()
    /******************************************************
     ***********************初始化--rv***********************
     ********************************************************/

    /**
     * 初始化适配器--main--数据项
     * @param recyclerView RecyclerView
     * @param list ArrayList<KindInfoBean>
     * @return BaseRecyclerAdapter<KindInfoBean>
     */
    private fun initMainKindRecyclerAdapter(recyclerView: RecyclerView, list:ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        // Zero padding, with nested scrolling off, so the grid does not scroll on its own inside
        // the enclosing layout.
        recyclerView.clipToPadding = false
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setPadding(0, 0, 0, 0)
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.mine_item_fankui_kind_list,list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val itemBean = list[position]
                    // Uses the remote icoUrl when it is set, otherwise the local drawable;
                    // requestData never sets icoUrl, so its items always show the drawable.
                    if (itemBean.icoUrl.isNullOrEmpty()) {
                        itemView.findViewById<CircleImageView>(R.id.leixing_image).setCircleImageUrl(itemBean.imgResources)
                    } else {
                        itemView.findViewById<CircleImageView>(R.id.leixing_image).setCircleImageUrl(itemBean.icoUrl)
                    }
                    itemView.findViewById<TextViewApp>(R.id.leixing_name_text).text = itemBean.categoryName
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (AppUtil.isFastClick()){
                    return
                }
                val itemBean = list[position]
                val title = itemBean.categoryName
                // A null categoryName is passed as an empty string; the other arguments are
                // forwarded unchanged.
                ViewPagerListActivity.newInstance(mContext, 25, title ?: "", 0, itemBean.id)
            }
        })
        val manager = GridLayoutManager(mContext, 4)
        manager.orientation = RecyclerView.VERTICAL
        // A change duration of 0 removes the cross-fade that notifyDataSetChanged would otherwise
        // play on changed items.
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

    /**
     * 初始化适配器--main--数据项
     * @param recyclerView RecyclerView
     * @param list ArrayList<KindInfoBean>
     * @return BaseRecyclerAdapter<KindInfoBean>
     */
    private fun initMainContentRecyclerAdapter(recyclerView: RecyclerView, list:ArrayList<KindInfoBean>): BaseRecyclerAdapter<KindInfoBean> {
        recyclerView.clipToPadding = false
        recyclerView.isNestedScrollingEnabled = false
        recyclerView.setPadding(0, 0, 0, 0)
        val adapter = object : BaseRecyclerAdapter<KindInfoBean>(R.layout.mine_item_fankui_content_list, list) {
            override fun getViewHolder(view: View): RecyclerView.ViewHolder {
                return MainViewHolder(view)
            }
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                if (holder is MainViewHolder) {
                    val itemView = holder.itemView
                    val itemBean = list[position]
                    // isSelectBase drives both the answer's visibility and which arrow image is
                    // shown, so the two always match.
                    itemView.findViewById<TextViewApp>(R.id.fankui_content_text).visibility = if (itemBean.isSelectBase) View.VISIBLE else View.GONE
                    itemView.findViewById<ImageView>(R.id.fankui_title_img).setImageResource(if (itemBean.isSelectBase) R.drawable.xial else R.drawable.xiayibu)
                    itemView.findViewById<TextViewApp>(R.id.fankui_content_text).text = itemBean.content
                    itemView.findViewById<TextViewApp>(R.id.fankui_title_text).text = itemBean.title
                }
            }
        }
        adapter.setOnItemClickListener(object : BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                // Toggles only the tapped row, so several answers can be open at once; the whole
                // list is then redrawn. Unlike the grid, this handler has no fast-click guard.
                val itemBean = list[position]
                itemBean.isSelectBase = !itemBean.isSelectBase
                adapter.notifyDataSetChanged()
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = RecyclerView.VERTICAL
        // Divider lines of dp_05 width, inset 16dp on both sides, with no line under the last row.
        recyclerView.addItemDecoration(LinearItemDecoration.Builder(mContext)
            .setSpan(R.dimen.dp_05)//线宽
            .setLeftPadding(R.dimen.dp_16)
            .setRightPadding(R.dimen.dp_16)
            .setShowLastLine(false)
            .setColorResource(R.color.gray_e1)//线颜色
            .build())
        recyclerView.itemAnimator?.changeDuration = 0
        recyclerView.layoutManager = manager
        recyclerView.adapter = adapter
        return adapter
    }

}
