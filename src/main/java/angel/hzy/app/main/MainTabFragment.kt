/*
 * Hosts a home-tab screen that builds its view only once it is visible, then loads a match-option
 * list, a rules text and a one-page ViewPager holding a MainListFragment. A city label follows a
 * stored city value: initAddressOption finds the picker indices for that city on a worker thread,
 * showChoose lets the user pick a new city and posts RefreshLocationDataEvent, and eventInfo hands
 * that to refreshLocationData, which re-reads the stored city and asks mFragment to reload.
 * addressOptionSeq is shared by these paths so that a slow background lookup cannot overwrite a
 * newer choice. Two tiles open YuyinShipSupeiActivity, one of them only after the rules dialog has
 * appeared once.
 */
package angel.hzy.app.main

import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager.widget.ViewPager

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.SearchActivity
import angel.hzy.app.faxian.DongtaiTabFragment
import angel.hzy.app.faxian.YuyinShipSupeiActivity

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.getCitySelect
import hzy.app.networklibrary.util.setCitySelect
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.ImageViewApp
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class MainTabFragment : BaseFragment() {

    companion object {
        /**
         * Stores entryType in the arguments Bundle so the value survives fragment re-creation;
         * onCreate reads it back.
         */
        fun newInstance(entryType: Int = 0): MainTabFragment {
            val fragment = MainTabFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }

    /**
     * Filled from the arguments in onCreate; it stays 0 when no arguments were supplied.
     */
    private var entryType = 0

    //地区筛选
    private var option1 = 0
    /**
     * Zero-based indices into OptionData's area lists, passed to the city picker as its starting
     * position; written by showChoose and by the background lookup in initAddressOption.
     */
    private var option2 = 0
    private var option3 = 0

    /**
     * Ids copied from the same list entries whose positions are held in option1 and option2.
     */
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * Generation counter. Each initAddressOption call and each picker confirmation increments it,
     * and a lookup applies its result only if the counter still equals the value it captured.
     * Example: a lookup captures 3, the user confirms a city first (counter 4), so the lookup's
     * result is dropped.
     */
    private var addressOptionSeq = 0

    /**
     * Internal, so other classes in the module can read it; initDefaultData refills it when the
     * option request fails.
     */
    internal val mListShaixuan = ArrayList<KindInfoBean>()
    internal var selectPipeiStr = ""
    /**
     * Sent to the server as the matching field by requestUpdateMatch; getSelectPipeiStr reports it
     * as null while empty.
     */
    internal var selectPipeiTypeStr = ""

    /**
     * Cleared on the first resume that happens after the root layout exists.
     */
    private var isFirstResume = true

    private val mList = ArrayList<BaseFragment>()
    private lateinit var mAdapter: FragmentAdapter
    /**
     * lateinit and assigned only in initViewpager, so any read before that throws
     * UninitializedPropertyAccessException.
     */
    internal lateinit var mFragment: MainListFragment

    private var mAdapterShanliao: BaseRecyclerAdapter<PersonInfoBean>? = null
    private val mListShanliao = ArrayList<PersonInfoBean>()

    /**
     * Set as soon as yuyinpipeiTipDialog shows the dialog; after that, the dialog is never shown
     * again for this instance and the video tile opens the activity directly.
     */
    private var isOpenedyuyinTipDialog = false

    /**
     * Relies on mView already being inflated; the !! throws otherwise.
     */
    override fun getEmptyLayout(): View {
        return (mView!!).findViewById(R.id.root_layout_main_tab)
    }

    override fun getLayoutId(): Int {
        return R.layout.main_fragment_main_tab
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
        }
    }

    /**
     * The root is built here only if the fragment is already visible; otherwise setUserVisibleHint
     * or onHiddenChanged builds it later, so hidden pages do no setup work up front.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {

        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A visibility hint can arrive before onCreateView, when there is no view to build into;
        // the isInitRoot check then prevents a second build.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        // The same lazy build as in setUserVisibleHint, triggered when a transaction shows or
        // hides the fragment.
        if (!isInitView()) return
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    /**
     * Returns null instead of an empty string so callers can tell "no choice" apart from a value.
     */
    fun getSelectPipeiStr(): String? {
        return if (selectPipeiTypeStr.isEmpty()) null else selectPipeiTypeStr
    }

    private fun initShaixuanList() {
        requestMatchSelect()
    }

    /**
     * Chained load: on success the option list is passed on to requestMineMatch, and on error four
     * local defaults are used. A success with null data does neither, so mListShaixuan keeps
     * whatever it held.
     */
    private fun requestMatchSelect() {
        BaseRequestUtil.requestApiList(BaseRequestUtil.getHttpApi().pipeiConfigList(), mContext!!, mContext as BaseView, object : HttpObserver<java.util.ArrayList<KindInfoBean?>?>(mContext) {
            override fun next(t: BaseResponse<java.util.ArrayList<KindInfoBean?>?>) {
                if (t.data != null) {
                    requestMineMatch(t.data!!)
                }
            }

            override fun error(info: String) {
                initDefaultData()
            }

        });
    }

    /**
     * Clears the list, then rebuilds it from two parallel arrays: entry i gets name ss[i] and type
     * ii[i], so the types run 0 to 3 in order. The two arrays must keep the same length, because
     * the indices come from ss.
     */
    internal fun initDefaultData() {
        mListShaixuan.clear()
        var ss = arrayOf("男", "女", "同志", "拉拉")
        var ii = arrayOf(0, 1, 2, 3)
        for (i in ss.indices) {
            var bean = KindInfoBean()
            bean.name = ss[i]
            bean.type = ii[i]
            mListShaixuan.add(bean)
        }
    }

    private fun requestMineMatch(matchList: ArrayList<KindInfoBean?>) {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().userInfoMine(), mContext!!, this as BaseView, RequestMineMatchObserver(this, matchList, mContext))
    }

    /**
     * Shows the loading dialog, then sends selectPipeiTypeStr as the matching field. Both
     * callbacks are empty, so this method reacts to neither outcome.
     */
    internal fun requestUpdateMatch() {
        mContext!!.showDialogLoading(true)
        var info = BaseRequestBody.UpdateUserInfo()
        info.matching = selectPipeiTypeStr
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateUserInfo(info), mContext!!, (this as BaseView), object : HttpObserver<String>(mContext) {
            override fun error(info: String) {
            }

            override fun next(t: BaseResponse<String>) {
            }

        })
    }

    override fun initView(mView: View) {
        // Starts the option fetch before any views are wired, so the request runs while the rest
        // of the setup proceeds.
        initShaixuanList()
        var mTempMainTab = mView.findViewById<View>(R.id.view_temp_main_tab)
        // Pushes the placeholder view down by the status-bar height, so the content below it
        // starts beneath the status bar.
        mTempMainTab.viewSetLayoutParamsMarginLinear(0, AppUtil.getStatusHeight(mContext!!), 0, 0);
        var dazhaohuTipLayout = mView.findViewById<LinearLayout>(R.id.dazhaohu_tip_layout);
        // The tip starts hidden; only showDazhaohuTipLayout makes it visible.
        dazhaohuTipLayout.visibility = View.GONE;
        mView.findViewById<ImageView>(R.id.search_tip_img).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                // isFastClick drops rapid repeat taps, so only one search screen opens.
                if (AppUtil.isFastClick()) return;
                SearchActivity.newInstance(mContext!!, 1, 2, "搜索用户")
            }
        });

        // These calls pass a Context, so they resolve to the imported getCitySelect, which reads
        // the stored value, and not to this class's no-argument getCitySelect.
        initAddressOption(getCitySelect(mContext!!));
        (mView.findViewById(R.id.city_tip_text) as TextViewApp).setText(getCitySelect(mContext!!))
        (mView.findViewById(R.id.city_tip_text) as TextViewApp).setOnClickListener(CityTipClickListener(mView, this));

        //初始化筛选的view
        (mView!!.findViewById(R.id.shaixuan_text) as TextViewApp).setOnClickListener(ShaixuanClickListener(this))

        // Each tile is half the screen width plus 6dp wide and 100dp tall. For example, a 1080px
        // screen at density 3 gives 540 + 18 = 558px by 300px.
        viewSetLayoutParamsWh(mView.findViewById<FrameLayout>(R.id.shipinshanliao_layout), AppUtil.getDisplayW() / 2 + AppUtil.dp2px(6f), AppUtil.dp2px(100f));
        viewSetLayoutParamsWh(mView.findViewById<FrameLayout>(R.id.yuyinshanliao_layout), AppUtil.getDisplayW() / 2 + AppUtil.dp2px(6f), AppUtil.dp2px(100f));
        mView.findViewById<FrameLayout>(R.id.shipinshanliao_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) return;

                // The is-check guards the cast; the service is started only when the fragment is
                // hosted by MainActivity.
                if (mContext is MainActivity) {
                    (mContext as MainActivity).startWebSocketService();
                }

                // The first tap goes through requestPipeiGuize, whose rules dialog opens the
                // activity on confirm; once the dialog has been shown, taps open the activity
                // directly.
                if (isOpenedyuyinTipDialog) {
                    YuyinShipSupeiActivity.newInstance(mContext!!);
                } else {
                    requestPipeiGuize(true);
                }
            }
        })
        // This tile passes 1 to newInstance and never shows the rules dialog.
        mView.findViewById<FrameLayout>(R.id.yuyinshanliao_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(view: View?) {
                if (AppUtil.isFastClick()) return;
                YuyinShipSupeiActivity.newInstance(mContext!!, 1)
            }
        })
    }

    /**
     * Returns the label's current text, and an empty string while the root layout has not been
     * built.
     */
    fun getCitySelect(): String {
        if (!isInitRoot()) return ""
        return (mView!!.findViewById(R.id.city_tip_text) as TextViewApp).text.toString()
    }

    internal fun yuyinpipeiTipDialog(tipStr: String) {
        // The flag is set before the dialog appears, so a second call while the dialog is open
        // returns at once. A dismissed or cancelled dialog also counts as shown.
        if (isOpenedyuyinTipDialog) return;
        isOpenedyuyinTipDialog = true;
        //语音匹配
        var tip = "\n" +
                "1、语音匹配全天开放，每天匹配20次\n" +
                "\n" +
                "2、语音匹配为您提供了1对1实时连线场景，请您保持善意和真诚聊天。\n" +
                "\n" +
                "3、严禁谩骂、广告、涉黄等不良行为，如果被骚扰请狠狠举报。\n" +
                "\n" +
                "4、系统不保证随时可以匹配成功,能否成功受当前时间、在线人数等多方面的影响。\n";
        // Server-supplied rules take precedence; the built-in text is used only when tipStr is
        // empty.
        var text01Str = if (tipStr.isNotEmpty()) tipStr else tip;
        var tipDialog = AppTipDialogFragment.newInstance(text01Str, "语音匹配使用规范", R.color.gray_3, true, true, "我知道了", "取消", R.color.gray_9, R.color.green_a8c593, 0, 0, true, 0, 16);
        tipDialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // Only the confirm button leads on to YuyinShipSupeiActivity; the cancel button
                // just closes the dialog.
                YuyinShipSupeiActivity.newInstance(mContext!!);
            }
        });
        tipDialog.show(mContext!!.supportFragmentManager, AppTipDialogFragment::class.java.name)
    }

    /**
     * An empty guizeTipStr means the text is not cached yet, so document 11 is requested, with a
     * loading spinner only for taps. When the text is cached, a tap shows the dialog at once and a
     * non-tap call does nothing.
     */
    private fun requestPipeiGuize(isFromClick: Boolean = false) {
        if (guizeTipStr.isEmpty()) {
            if (isFromClick) {
                mContext!!.showDialogLoading(true);
            }
            BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getXieyi(11), mContext!!, (this as BaseView), RequestPipeiGuizeObserver(this, isFromClick, mContext))
        } else {
            if (isFromClick) {
                yuyinpipeiTipDialog(guizeTipStr)
            }
        }
    }

    /**
     * While this stays empty, every call to requestPipeiGuize goes back to the network.
     */
    internal var guizeTipStr = "";

    override fun initData() {
        // Prefetches the rules without any UI, so a later tap can usually show the dialog without
        // waiting, and then builds the pager.
        requestPipeiGuize()
        initViewpager()
    }

    /**
     * Shows the greeting tip with fixed avatar, title and content values, and attaches close and
     * tap handlers that receive the root view.
     */
    private fun showDazhaohuTipLayout() {
        var dazhaohuTipLayout = (mView!!).findViewById<LinearLayout>(R.id.dazhaohu_tip_layout);
        dazhaohuTipLayout.visibility = View.VISIBLE;

        //设置头像
        (mView!!).findViewById<CircleImageView>(R.id.header_icon_img).setImageURLRound("https://5b0988e595225.cdn.sohucs.com/images/20200117/8947fae834454a80bc0e3438889a1dfc.jpeg", AppUtil.dp2px(8f));
        (mView!!).findViewById<TextViewApp>(R.id.title_tip_text).setText("北街微雨Lin");
        (mView!!).findViewById<TextViewApp>(R.id.content_tip_text).setText("向你打了招呼");

        (mView!!).findViewById<ImageView>(R.id.close_tip_img).setOnClickListener(DazhaohuCloseClick(mView!!))
        (mView!!).findViewById<LinearLayout>(R.id.dazhaohu_tip_layout).setOnClickListener(DazhaohuTipClick(mView!!))
    }

    override fun onResume() {
        super.onResume()
        // A resume before the root layout exists leaves isFirstResume true.
        if (!isInitRoot()) return

        isFirstResume = false
    }

    /**
     * Builds a single page whose tab title comes from the matching index in listDatas; mList and
     * listDatas must stay the same length. If getTabAt returns null, the non-local return inside
     * forEach leaves initViewpager entirely.
     */
    private fun initViewpager() {
        mList.clear()

        var listDatas = ArrayList<String?>()
        listDatas.add("找朋友")

        mFragment = MainListFragment.newInstance(1)
        mList.add(mFragment)

        (mView!!).findViewById<ViewPager>(R.id.viewpager_main_tab).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(childFragmentManager, mList, listDatas)
        (mView!!).findViewById<ViewPager>(R.id.viewpager_main_tab).adapter = mAdapter;
        (mView!!).findViewById<XTabLayout>(R.id.tab_layout_main_tab).setupWithViewPager((mView!!).findViewById(R.id.viewpager_main_tab))

        (0 until mList.size).forEach { position ->
            val tab = (mView!!).findViewById<XTabLayout>(R.id.tab_layout_main_tab).getTabAt(position) ?: return
            val view = LayoutInflater.from(mContext).inflate(R.layout.main_item_tab_main_text, null)
            tab.customView = view
            view.findViewById<ImageViewApp>(R.id.tab_img).setVisibilityBySelected(true)
            // Only the first tab shows its image at first, which matches the pager's starting page
            // 0.
            view.findViewById<ImageViewApp>(R.id.tab_img).visibility = if (position == 0) View.VISIBLE else View.INVISIBLE
            view.findViewById<TextViewApp>(R.id.tab_text).visibility = View.VISIBLE
            view.findViewById<TextViewApp>(R.id.tab_text).setBoldBySelected(true);
            view.findViewById<TextViewApp>(R.id.tab_text).text = listDatas[position]
            view.findViewById<TextViewApp>(R.id.tab_text).setSetTextSizeBySelected(true);
            // Text size is 16 when unselected and 18 when selected.
            view.findViewById<TextViewApp>(R.id.tab_text).mTextSizeNormal = 16f;
            view.findViewById<TextViewApp>(R.id.tab_text).mTextSizeSelect = 18f;

            // Marks the first tab view as selected, so the selection-driven styling set above
            // starts in the right state.
            view.isSelected = position == 0
        }
    }

    /**
     * Sets up a horizontal, non-nested list and returns the adapter, so the caller can keep it.
     */
    private fun initMainPhotoRecyclerAdapter(mRecyclerView: RecyclerView, list: java.util.ArrayList<PersonInfoBean>): BaseRecyclerAdapter<PersonInfoBean> {
        mRecyclerView.setNestedScrollingEnabled(false);// 设置是否可以嵌套滑动
        mRecyclerView.setClipToPadding(false);

        mRecyclerView.setPadding(0, 0, 0, 0);
        var itemWH = AppUtil.dp2px(38f);
        var minImgWH_02 = AppUtil.dp2px(38f);
        var textSize = AppUtil.dp2px(28f);
        var minImgWH_03 = AppUtil.dp2px(28f);

        var adapter = MainPhotoAdapter(list, itemWH, minImgWH_02, textSize, minImgWH_03, R.layout.main_item_shanliao_photo_list, list)
        var lm = LinearLayoutManager(mContext)
        lm.orientation = RecyclerView.HORIZONTAL;
        // The decoration is added only if none exists yet, so repeated setup on the same
        // RecyclerView does not stack spacing.
        if (mRecyclerView.itemDecorationCount == 0) {
            mRecyclerView.addItemDecoration(MainPhotoItemDecoration())
        }
        var itemAnimator = mRecyclerView.getItemAnimator()
        if (itemAnimator != null) {
            //关闭item变更动画
            itemAnimator.changeDuration = 0
        }
        mRecyclerView.layoutManager = lm;
        mRecyclerView.adapter = adapter
        return adapter;
    }

    /**
     * Delivered on the main thread; showChoose posts this event after a city is picked.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DongtaiTabFragment.RefreshLocationDataEvent) {
        if (!isInitRoot()) return
        refreshLocationData()
    }

    /**
     * Re-reads the stored city, restarts the index lookup, updates the label, and asks the list
     * page to reload with true.
     */
    fun refreshLocationData() {
        if (!isInitRoot()) return
        initAddressOption(getCitySelect(mContext!!))
        (mView!!).findViewById<TextViewApp>(R.id.city_tip_text).setText(getCitySelect(mContext!!))
        mFragment.requestSearchData(true)
    }

    /**
     * An empty city does nothing, so the previous indices and ids stay in place.
     * OptionData.getAreaListHasCurrent is called on the calling thread before the worker reads
     * getAreaList1HasCurrent.
     */
    private fun initAddressOption(city: String) {
        if (city.isNotEmpty()) {
            OptionData.getAreaListHasCurrent(mContext!!)
            // Captured before the worker starts; any later increment makes this lookup's result
            // stale.
            val seq = ++addressOptionSeq
            // The search runs on a worker thread and its result is applied on the main thread.
            // The first province whose child name equals city wins.
            // forEach cannot break, so isOk makes every later pass a no-op. option3 and option3Id
            // are never set here.
            ExecutorObj.newExecutorService().execute(object : Runnable {
                override fun run() {
                    var isOk = false
                    var found1 = 0
                    var found1Id = ""
                    var found2 = 0
                    var found2Id = ""
                    (0 until OptionData.getAreaList1HasCurrent().size).forEach { position1 ->
                        if (!isOk) {
                            var area = OptionData.getAreaList1HasCurrent()[position1]
                            (0 until area.child.size).forEach { position2 ->
                                if (!isOk) {
                                    var area_02 = area.child[position2]
                                    // The match is by exact name. Example: a city equal to the
                                    // third child of the second province gives found1 = 1 and
                                    // found2 = 2, so the picker later opens at those positions.
                                    if (area_02.name == city) {
                                        isOk = true
                                        found1 = position1
                                        found1Id = area.id
                                        found2 = position2
                                        found2Id = area_02.id
                                    }
                                }
                            }
                        }
                    }
                    // Without a match nothing is posted, and the earlier selection remains.
                    if (isOk) {
                        Handler(Looper.getMainLooper()).post {
                            // The check and the writes run on the main thread, the same thread on
                            // which showChoose increments the counter.
                            if (seq == addressOptionSeq) {
                                option1 = found1
                                option1Id = found1Id
                                option2 = found2
                                option2Id = found2Id
                            }
                        }
                    }
                }

            })
        }
    }

    /**
     * Hides the keyboard and opens the picker at the current option1/option2 positions.
     */
    internal fun showChoose(textView: TextView, title: String) {
        AppUtil.hideInput(mContext!!)
        OptionData.getAreaListHasCurrent(mContext!!)

        PickerDialogUtil.initCityPickView(mContext!!, option1, option2, option3, OptionData.getAreaList1HasCurrent(), OptionData.getAreaList2HasCurrent(), null,
                OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, options4, v ->
                    var region = OptionData.getAreaList2HasCurrent()[options1]
                    var name = region[options2].name;
                    option1Id = OptionData.getAreaList1HasCurrent()[options1].id
                    option2Id = OptionData.getAreaList2HasCurrent()[options1].get(options2).id
                    // A name that contains either marker text clears both the label and the stored
                    // city; any other name is shown and stored.
                    if (name.contains("不限") || name.contains("不选")) {
                        textView.text = ""
                        setCitySelect(mContext!!, "")
                    } else {
                        textView.text = name
                        setCitySelect(mContext!!, name);
                    }
                    // Invalidates any lookup still running, because the indices are then set
                    // directly from the picker's result.
                    addressOptionSeq++
                    option1 = options1
                    option2 = options2
                    // The posted event reaches eventInfo, which reloads the list and, for a
                    // non-empty city, starts a fresh lookup for the new name.
                    EventBusUtil.post(DongtaiTabFragment.RefreshLocationDataEvent())
                }, title, R.color.black).show()
    }
}
