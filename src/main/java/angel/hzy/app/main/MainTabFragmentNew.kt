/*
 * Builds a matching home tab that loads filter options and the user's saved selections, pages
 * through a person list filtered by the chosen types and city, and keeps random avatars from that
 * list fading in and out over nine fixed image slots. Setup waits until the fragment is visible:
 * the first visible moment builds the root, and later visibility or resumes reload through
 * requestData. requestData resets paging and bumps requestGen, then chains page requests until the
 * whole list is loaded. Responses from an older generation are dropped. The avatar animation
 * chains share mList, each item's isShowing flag and the slots' visibility to avoid showing a
 * person or a slot twice. City state is shared through the saved city setting, the option indices
 * and a location refresh event.
 */
package angel.hzy.app.main

import android.Manifest
import android.app.Activity
import android.content.pm.PackageManager
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.animation.LinearInterpolator
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import androidx.core.app.ActivityCompat

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.common.SearchActivity
import angel.hzy.app.faxian.DongtaiTabFragment
import angel.hzy.app.faxian.YuyinShipSupeiActivity

import com.github.florent37.viewanimator.AnimationListener
import com.github.florent37.viewanimator.ViewAnimator

import hyz.app.gaodemaplibrary.OptionData

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getCitySelect
import hzy.app.networklibrary.util.setCitySelect
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView

import java.util.Random

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Reads entryType from the arguments that newInstance puts in the bundle. If no arguments were
 * set, entryType keeps its default of 0.
 */
class MainTabFragmentNew : BaseFragment() {

    private var entryType: Int = 0
    override fun getEmptyLayout(): View = mView!!.findViewById(R.id.root_layout_main_tab) as LinearLayout
    /**
     * Set to true the first time the rules dialog opens and never reset. After that, clicks on the
     * shipinshanliao card skip the dialog and open YuyinShipSupeiActivity directly, so the dialog
     * appears at most once per fragment instance.
     */
    private var isOpenedyuyinTipDialog = false
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the fragment is not visible yet, building the root is deferred until
        // setUserVisibleHint or onHiddenChanged reports it visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return this.mView!!
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Visibility hints can arrive before the view exists; until isInitView is true they are
        // ignored, and onCreateView handles the first build.
        if (!isInitView) {
            return
        }
        if (isUserVisible()) {
            // The first visible moment builds the root. Each later one only reloads the person
            // list and header data through requestData.
            if (!isInitRoot()) {
                initRootLayout()
            } else {
                requestData()
            }
        }
    }

    override fun onHiddenChanged(hidden: Boolean) {
        super.onHiddenChanged(hidden)
        if (!isInitView) {
            return
        }
        // Unlike setUserVisibleHint, being unhidden only builds a missing root; it does not
        // refresh data that already exists.
        if (isUserVisible() && !isInitRoot()) {
            initRootLayout()
        }
    }

    companion object {
        fun newInstance(entryType: Int = 0): MainTabFragmentNew {
            val args = Bundle()
            args.putInt("entryType", entryType)
            val fragment = MainTabFragmentNew()
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Maps an empty type selection to null, so the search request passes no types value. After the
     * filter dialog is confirmed with nothing picked, selectPipeiTypeStr holds "-1", so "-1" is
     * sent rather than null.
     */
    fun getSelectPipeiStr(): String? {
        return if (selectPipeiTypeStr.isEmpty()) {
            null
        } else {
            selectPipeiTypeStr
        }
    }

    private fun initShaixuanList() {
        requestMatchSelect()
    }

    val mListShaixuan = ArrayList<KindInfoBean>()
    /**
     * Fetches the filter options and hands them to requestMineMatch, which marks the user's saved
     * choices. A failed request falls back to initDefaultData. A successful response with null
     * data leaves mListShaixuan unchanged.
     */
    private fun requestMatchSelect() {
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().pipeiConfigList(), mContext, mContext,
            object : HttpObserver<ArrayList<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<KindInfoBean>>) {
                    val data = t.data
                    if (data != null) {
                        requestMineMatch(data)
                    }
                }

                override fun error(errorInfo: String?) {
                    initDefaultData()
                }
            }
        )
    }

    /**
     * Fallback filter list that pairs names with types by index, so "T" gets type 1 and "P" gets
     * type 3. The two arrays must stay the same length.
     */
    fun initDefaultData() {
        mListShaixuan.clear()
        val list = arrayOf("T", "P")
        val typeList = arrayOf(1, 3)
        for (index in list.indices) {
            val info = KindInfoBean()
            info.name = list[index]
            info.type = typeList[index]
            mListShaixuan.add(info)
        }
    }

    /**
     * The profile's matching value is a comma-separated list of type ids. For example, "1,3"
     * against options of types 1, 2 and 3 sets selectBase to true, false and true. When the
     * profile has no matching value, each option keeps the selectBase it arrived with. A null
     * profile leaves mListShaixuan untouched.
     */
    private fun requestMineMatch(matchList: ArrayList<KindInfoBean>) {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfoMine(), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let { info ->
                        val mListSelect = ArrayList<String>()
                        info.matching?.let { matchingStr ->
                            if (matchingStr.isNotEmpty()) {
                                mListSelect.addAll(matchingStr.split(","))
                            }
                        }
                        mListShaixuan.clear()
                        for (ii in 0 until matchList.size) {
                            val infoP = matchList[ii]
                            if (mListSelect.isNotEmpty()) {
                                infoP.selectBase = mListSelect.contains(infoP.type.toString())
                            }
                            mListShaixuan.add(infoP)
                        }
                    }
                }

                override fun error(errorInfo: String?) {
                    initDefaultData()
                }
            }
        )
    }

    /**
     * Saves selectPipeiTypeStr to the profile. The filter dialog calls this before the
     * empty-to-"-1" substitution, so an empty selection is saved as an empty string. Both response
     * handlers are empty, so the result has no effect here.
     */
    fun requestUpdateMatch() {
        mContext.showDialogLoading(true)
        val personInfoBean = BaseRequestBody.UpdateUserInfo()
        personInfoBean.matching = selectPipeiTypeStr
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateUserInfo(personInfoBean), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                }

                override fun error(errorInfo: String?) {
                }
            })
    }

    /**
     * Names of the chosen filter options joined with commas, built in the filter dialog callback.
     */
    private var selectPipeiStr = ""
    /**
     * Type ids of the chosen options joined with commas. This is the value saved by
     * requestUpdateMatch and sent as types by requestData.
     */
    private var selectPipeiTypeStr = ""
    /**
     * Cache for the rules text from getXieyi. While it is empty, requestPipeiGuize fetches it
     * again.
     */
    private var guizeTipStr = ""
    override fun initView(mView: View) {
        initShaixuanList()
        val statusHeight = mView.findViewById<View>(R.id.view_temp_main_tab)
        // Adds a top margin equal to the status bar height to the spacer view, so the content
        // below starts under the status bar.
        viewSetLayoutParamsMarginLinear(statusHeight, 0, AppUtil.getStatusHeight(mContext), 0, 0)

        mView.findViewById<ImageView>(R.id.search_tip_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            SearchActivity.newInstance(mContext, 1, 2, "搜索用户")
        }
        mView.findViewById<LinearLayout>(R.id.vip_goumai_tip_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            VipInfoActivity.newInstance(mContext)
        }
        // Precomputes the picker indices for the saved city so showChoose opens on it. The city
        // label shows the same saved value.
        initAddressOption(getCitySelect(mContext))
        mView.findViewById<TextViewApp>(R.id.city_tip_text).text = getCitySelect(mContext)
        mView.findViewById<TextViewApp>(R.id.city_tip_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The picker opens only when both coarse and fine location are granted. Otherwise the
            // click only calls requestLocation(true) on MainActivity.
            if (ActivityCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_COARSE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(
                    mContext,
                    Manifest.permission.ACCESS_FINE_LOCATION
                )
                == PackageManager.PERMISSION_GRANTED
            ) {
                (mContext as? MainActivity)?.requestLocation(true)
                showChoose(
                    mView.findViewById<TextViewApp>(R.id.city_tip_text),
                    "选择城市"
                )
            } else {
                (mContext as? MainActivity)?.requestLocation(true)
            }
        }

        // All nine avatar slots start hidden. getRandomImageView fills only slots that are not
        // VISIBLE, so every slot begins free.
        mView.findViewById<CircleImageView>(R.id.header_icon_img_pipei1).visibility = View.GONE
        mView.findViewById<CircleImageView>(R.id.header_icon_img_pipei2).visibility = View.GONE
        mView.findViewById<CircleImageView>(R.id.header_icon_img_pipei3).visibility = View.GONE
        mView.findViewById<CircleImageView>(R.id.header_icon_img_pipei4).visibility = View.GONE
        mView.findViewById<CircleImageView>(R.id.header_icon_img_pipei5).visibility = View.GONE
        mView.findViewById<CircleImageView>(R.id.header_icon_img_pipei6).visibility = View.GONE
        mView.findViewById<CircleImageView>(R.id.header_icon_img_pipei7).visibility = View.GONE
        mView.findViewById<CircleImageView>(R.id.header_icon_img_pipei8).visibility = View.GONE
        mView.findViewById<CircleImageView>(R.id.header_icon_img_pipei9).visibility = View.GONE

        mView.findViewById<TextViewApp>(R.id.shaixuan_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }

            MainPipeiShaixuanDialogFragment.newInstance(mListShaixuan).run {
                setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick(
                        type: Int,
                        list: ArrayList<KindInfoBean>
                    ) {
                        // Rebuilds both strings from the confirmed list in list order. For
                        // example, beans (T, 1) and (P, 3) give selectPipeiStr "T,P" and
                        // selectPipeiTypeStr "1,3". An empty list leaves both strings empty.
                        selectPipeiStr = ""
                        selectPipeiTypeStr = ""
                        if (list.isNotEmpty()) {
                            list.forEach { bean ->
                                if (selectPipeiStr.isEmpty()) {
                                    selectPipeiStr = bean.name ?: ""
                                } else {
                                    selectPipeiStr += "," + (bean.name ?: "")
                                }
                                if (selectPipeiTypeStr.isEmpty()) {
                                    selectPipeiTypeStr = bean.type.toString()
                                } else {
                                    selectPipeiTypeStr += "," + bean.type
                                }
                            }
                        }
                        // The selection is saved first and the "-1" substitution happens after, so
                        // the profile stores "" while the search sends "-1". requestData then
                        // restarts paging with the new filter.
                        requestUpdateMatch()
                        if (selectPipeiTypeStr.isEmpty()) {
                            selectPipeiTypeStr = "-1"
                        }
                        requestData()
                    }
                })
                show(
                    this@MainTabFragmentNew.mContext.supportFragmentManager,
                    MainPipeiShaixuanDialogFragment::class.java.name
                )
            }
        }
        val shipinshanliaoLayout = mView.findViewById<FrameLayout>(R.id.shipinshanliao_layout)
        // Each card is half the display width plus 6dp wide and 100dp high. Both cards get the
        // same size.
        val w = AppUtil.displayW / 2 + AppUtil.dp2px(6f)
        val h = AppUtil.dp2px(100.0f)
        viewSetLayoutParamsWh(shipinshanliaoLayout, w, h)
        val yuyinshanliaoLayout = mView.findViewById<FrameLayout>(R.id.yuyinshanliao_layout)
        viewSetLayoutParamsWh(yuyinshanliaoLayout, w, h)
        // Starts MainActivity's web socket service, then either opens matching directly if the
        // rules dialog was already shown, or loads the rules and shows the dialog, whose confirm
        // button opens the same activity.
        mView.findViewById<FrameLayout>(R.id.shipinshanliao_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            (mContext as? MainActivity)?.startWebSocketService()
            if (isOpenedyuyinTipDialog) {
                YuyinShipSupeiActivity.newInstance(mContext)
            } else {
                requestPipeiGuize(true)
            }
        }
        mView.findViewById<FrameLayout>(R.id.yuyinshanliao_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // This card passes 1 to YuyinShipSupeiActivity and never goes through the rules
            // dialog.
            YuyinShipSupeiActivity.newInstance(mContext, 1)
        }
    }

    /**
     * A no-argument overload that reads the city label, unlike the imported
     * getCitySelect(mContext), which reads the saved setting. It returns "" before the root
     * exists, so early searches send an empty city.
     */
    fun getCitySelect(): String {
        if (!isInitRoot()) {
            return ""
        }
        val cityTipText = mView!!.findViewById<TextViewApp>(R.id.city_tip_text)
        return cityTipText.text.toString()
    }

    /**
     * Shows the rules dialog once and sets the flag before showing it. The server text is used
     * when it is not empty; otherwise the built-in rules text is shown. Confirming opens
     * YuyinShipSupeiActivity.
     */
    fun yuyinpipeiTipDialog(tipStr: String) {
        if (isOpenedyuyinTipDialog) {
            return
        }
        isOpenedyuyinTipDialog = true
        val appTip = if (tipStr.isNotEmpty()) {
            tipStr
        } else {
            "\n1、语音匹配全天开放，每天匹配20次\n" +
                    "\n2、语音匹配为您提供了1对1实时连线场景，请您保持善意和真诚聊天。\n" +
                    "\n3、严禁谩骂、广告、涉黄等不良行为，如果被骚扰请狠狠举报。\n" +
                    "\n4、系统不保证随时可以匹配成功,能否成功受当前时间、在线人数等多方面的影响。\n"
        }
        AppTipDialogFragment.newInstance(
            appTip,
            "语音匹配使用规范",
            R.color.gray_3,
            true,
            true,
            "我知道了",
            "取消",
            R.color.gray_9,
            R.color.green_a8c593,
            0,
            0,
            true,
            0,
            16
        ).run {
            setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                override fun onConfirmClick() {
                    YuyinShipSupeiActivity.newInstance(mContext)
                }
            })
            show(this@MainTabFragmentNew.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
        }

    }

    /**
     * Fetches the rules text only while the cache is empty. A background call from initData only
     * fills the cache. A click shows the loading state and opens the dialog on both success and
     * error; after an error the cache is still empty, so the dialog uses its built-in text.
     */
    private fun requestPipeiGuize(isFromClick: Boolean = false) {
        if (guizeTipStr.isEmpty()) {
            if (isFromClick) {
                mContext.showDialogLoading(true)
            }
            // 获取协议内容，11为匹配使用规范
            BaseRequestUtil.requestApiString(
                BaseRequestUtil.getHttpApi().getXieyi(11), mContext, this,
                object : HttpObserver<String>(mContext) {
                    override fun next(t: BaseResponse<String>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@MainTabFragmentNew, null, 1)
                        guizeTipStr = t.data ?: ""
                        if (isFromClick) {
                            yuyinpipeiTipDialog(guizeTipStr)
                        }
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@MainTabFragmentNew, errorInfo, null, 1)
                        if (isFromClick) {
                            yuyinpipeiTipDialog(guizeTipStr)
                        }
                    }
                })
        } else {
            if (isFromClick) {
                yuyinpipeiTipDialog(guizeTipStr)
            }
        }
    }

    /**
     * Prefetches the rules text without showing the dialog, then loads the first page of people
     * along with the header data.
     */
    override fun initData() {
        requestPipeiGuize()
        requestData()
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_main_tab_new

    /**
     * When isFirst is true, paging resets to 1, requestGen is bumped so older chains are
     * abandoned, and the user info, counters and tip text are refreshed. Pages are requested 10 at
     * a time with the type filter from getSelectPipeiStr and the city from the label. Calls with
     * isFirst false come only from initViewData to fetch the next page.
     */
    private fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            pageNum = 1
            requestGen++
            requestUserInfo()
            requestShouyeConfig()
            requestGetTishiContent()
        }
        val gen = requestGen
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().searchPersonList(
                pageNum,
                10,
                null,
                "3",
                types = getSelectPipeiStr(),
                city = getCitySelect()
            ), mContext, this,
            object : HttpObserver<ArrayList<PersonInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<PersonInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(
                        mContext,
                        this@MainTabFragmentNew,
                        null
                    )
                    // Each call captures the generation current when it was sent. If another reset
                    // happened while a page was in flight, that page is dropped, so a stale chain
                    // cannot append to or restart the new list.
                    if (gen != requestGen) {
                        return
                    }
                    t.data?.let { list ->
                        initViewData(isFirst, t.total, list)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@MainTabFragmentNew,
                        errorInfo,
                        null
                    )
                }
            })
    }

    /**
     * The built-in tip is used only when the server returns nothing or fails, and only if the
     * label is still empty. A tip already shown survives a failed refresh, while non-empty server
     * text always replaces it.
     */
    private fun requestGetTishiContent() {
        val contentTip = "与其执着于和他人攀比，不如努力战胜上一秒的自己。"
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().getTishiContent(), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    if (t.data.isNullOrEmpty()) {
                        if (mView!!.findViewById<TextViewApp>(R.id.content_tip_text_main).text.isNullOrEmpty()) {
                            mView!!.findViewById<TextViewApp>(R.id.content_tip_text_main)
                                .setText(contentTip)
                        }
                    } else {
                        mView!!.findViewById<TextViewApp>(R.id.content_tip_text_main)
                            .setText(t.data)
                    }
                }

                override fun error(errorInfo: String?) {
                    if (mView!!.findViewById<TextViewApp>(R.id.content_tip_text_main).text.isNullOrEmpty()) {
                        mView!!.findViewById<TextViewApp>(R.id.content_tip_text_main)
                            .setText(contentTip)
                    }
                }
            })

    }

    /**
     * Generation counter for person-list requests, bumped on every requestData(true).
     */
    private var requestGen = 0
    private val mList = ArrayList<PersonInfoBean>()
    /**
     * Loads the entire list page by page. For example, with a total of 25 and pages of 10, 10 and
     * 5, the size becomes 10, so page 2 is requested; then 20, so page 3 is requested; then 25
     * reaches the total and paging stops. An empty page also stops it, even if the list is short
     * of the total. Avatar chains start only when the first page lands in a previously empty list.
     * On later refreshes the chains already running keep going over the new mList.
     */
    fun initViewData(isFirst: Boolean, total: Int, list: ArrayList<PersonInfoBean>) {
        mView!!.findViewById<TextViewApp>(R.id.pipei_num_tip_text).text =
            AppUtil.putStrSearch(mContext, "$total", "当前 $total 人正在匹配", R.color.main_color)
        pageNum++
        var isNeed = false
        if (isFirst) {
            isNeed = mList.isEmpty()
            mList.clear()
        }
        mList.addAll(list)
        isLastPage =
            (mList.isEmpty() || mList.size >= total || list.isEmpty())
        if (!isLastPage) {
            requestData(false)
        }
        if (isNeed) {
            getRandomImageView()
            getRandomImageView()
            getRandomImageView()
        }
    }

    /**
     * Picks a random person and a random slot. It loads the avatar only if that slot is hidden and
     * that person's isShowing is 0. Otherwise the attempt does nothing, so not every call adds an
     * avatar. Exceptions are caught and printed, so a failed attempt does not stop the caller.
     */
    fun getRandomImageView() {
        try {
            if (mList.isNotEmpty()) {
                val randomIndex = Random().nextInt(mList.size)
                val imageView = getImageView(randomIndex)
                val item = mList[randomIndex]
                if (!(imageView.visibility == View.VISIBLE || item.isShowing != 0)) {
                    item.isShowing = 1
                    loadImageUrl(item, item.headIcon, imageView)
                }
            }
        } catch (e: Exception) {
            e.printStackTrace()
        }

    }

    /**
     * The slot number is randomIndex % 8 (0 to 7) plus a random 0 to 8, giving 0 to 15. Values 0
     * to 8 map to slots 1 to 9, and 9 to 15 all fall back to slot 1. For example, randomIndex 10
     * gives 2; with a random 4 the sum is 6, which selects header_icon_img_pipei7.
     */
    private fun getImageView(randomIndex: Int): CircleImageView {
        val random = Random()
        val randomIndexNext = random.nextInt(9)
        return when (randomIndex % 8 + randomIndexNext) {
            0 -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei1)
            }
            1 -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei2)
            }
            2 -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei3)
            }
            3 -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei4)
            }
            4 -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei5)
            }
            5 -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei6)
            }
            6 -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei7)
            }
            7 -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei8)
            }
            8 -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei9)
            }
            else -> {
                mView!!.findViewById<CircleImageView>(R.id.header_icon_img_pipei1)
            }
        }
    }


    /**
     * Making the slot VISIBLE marks it as taken for getRandomImageView. Alpha 0 keeps the slot
     * invisible until the fade-in starts.
     */
    private fun loadImageUrl(item: PersonInfoBean, url: String?, imageView: CircleImageView) {
        setCircleImageUrl(imageView, url)
        imageView.visibility = View.VISIBLE
        imageView.alpha = 0f
        loadImageAnim(item, imageView)
    }

    /**
     * Picks a random tilt, duration, start delay and scale. After startValue ms it fades in and
     * scales from 0 to scaleValue. It then waits 500 + 2 × startValue ms and fades out over 800
     * ms. For example, a start of 600 and a duration of 2000 show the avatar from 600 to 2600 ms,
     * then the fade-out runs from 4300 to 5100 ms. The first start option equals durationList[2],
     * which is 1000.
     */
    private fun loadImageAnim(item: PersonInfoBean, imageView: CircleImageView) {
        val angleList = arrayOf<Float?>(20f, 15f, 10f, 5f, 0f, -5f, -10f, -15f, -20f)
        val durationList = arrayOf<Long>(3000L, 2000L, 1000L, 1500L, 1200L, 1800L, 2500L)
        val startList = arrayOf<Long>(durationList[2], 800L, 700L, 600L, 500L, 300L, 0L)
        val scaleList = arrayOf<Float?>(0.5f, 0.6f, 0.8f, 0.9f, 1f)
        var angleValue: Float
        var durationValue: Long
        var startValue: Long
        var scaleValue: Float
        val random = Random()
        val randomNum = 800L
        angleValue = angleList[random.nextInt(9)]!!
        durationValue = durationList[random.nextInt(7)]
        startValue = startList[random.nextInt(7)]
        scaleValue = scaleList[random.nextInt(5)]!!
        imageView.rotation = angleValue
        ViewAnimator.animate(imageView)
            .alpha(0f, 1f)
            .scale(0f, scaleValue)
            .interpolator(LinearInterpolator())
            .duration(durationValue)
            .onStop(object : AnimationListener.Stop {
                override fun onStop() {
                    // Stops the chain once the fragment is detached, so no further animations or
                    // view changes are scheduled.
                    if (activity == null || !isAdded) {
                        return
                    }
                    // 淡出前再等待两倍的入场延时
                    ViewAnimator.animate(imageView)
                        .alpha(1f, 0f)
                        .interpolator(LinearInterpolator())
                        .duration(randomNum)
                        .startDelay(500L + startValue + startValue)
                        .onStop(object : AnimationListener.Stop {
                            override fun onStop() {
                                if (activity == null || !isAdded) {
                                    return
                                }
                                // Frees the person and the slot before the next attempts, so the
                                // same avatar or slot can be picked again. Each finished avatar
                                // launches three attempts, and attempts that hit a busy slot or
                                // person do nothing.
                                item.isShowing = 0
                                imageView.visibility = View.GONE
                                getRandomImageView()
                                getRandomImageView()
                                getRandomImageView()
                            }
                        }).start()
                }

            })
            .startDelay(startValue).start()
    }


    /**
     * Refreshes the header avatar and the standing badge from the user's profile.
     */
    private fun requestUserInfo() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfoMine(), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let { info ->
                        initViewDataUserInfo(info)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@MainTabFragmentNew, errorInfo, null, 1)
                }
            }
        )
    }

    private fun requestShouyeConfig() {
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().getShouyeConfig(), mContext, this,
            object : HttpObserver<KindInfoBean>(mContext) {
                override fun next(t: BaseResponse<KindInfoBean>) {
                    t.data?.let { info ->
                        initViewDataConfig(info)
                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@MainTabFragmentNew, errorInfo, null, 1)
                }
            }
        )
    }

    /**
     * A non-zero isVip shows unlimited matching on both cards. Otherwise each card shows its own
     * remaining count, voice and chat respectively.
     */
    private fun initViewDataConfig(info: KindInfoBean) {
        mView!!.findViewById<TextViewApp>(R.id.yuyin_pipie_num_text).text =
            if (info.isVip != 0) {
                "无限匹配"
            } else {
                "剩余${info.voiceMatchingResidueCount}次"
            }
        mView!!.findViewById<TextViewApp>(R.id.zaixian_pipie_num_text).text =
            if (info.isVip != 0) {
                "无限匹配"
            } else {
                "剩余${info.chatMatchingResidueCount}次"
            }
    }

    /**
     * A standing of 3 selects the shenfen_p_20 badge; any other value, including 0, selects
     * shenfen_t_20.
     */
    private fun initViewDataUserInfo(info: PersonInfoBean) {
        val headerIcon = mView!!.findViewById<CircleImageView>(R.id.header_icon_img)
        setCircleImageUrl(headerIcon, info.headIcon)

        mView!!.findViewById<ImageView>(R.id.shenfen_tip_img).setImageResource(
            if (info.standing == 3) {
                R.drawable.shenfen_p_20
            } else {
                R.drawable.shenfen_t_20
            }
        )

    }

    /**
     * The first resume after the root exists only clears this flag. Every later resume reloads the
     * list and header.
     */
    private var isFirstResume: Boolean = true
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

    /**
     * Runs on the main thread through EventBus. showChoose posts this event too, so picking a city
     * here refreshes this fragment the same way as other screens posting it.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: DongtaiTabFragment.RefreshLocationDataEvent) {
        if (!isInitRoot()) {
            return
        }
        refreshLocationData()
    }

    /**
     * Re-reads the saved city into the picker indices and the label, then restarts the list with
     * the new city. Before the root exists it does nothing.
     */
    fun refreshLocationData() {
        if (!isInitRoot()) {
            return
        }
        initAddressOption(getCitySelect(mContext))
        mView!!.findViewById<TextViewApp>(R.id.city_tip_text).text = getCitySelect(mContext)
        requestData()
    }

    /**
     * Picker positions and ids for the selected city. option3 is only passed to the picker and
     * stays 0 here.
     */
    private var option1 = 0
    private var option2 = 0
    private var option3 = 0
    private var option1Id = ""
    private var option2Id = ""
    private var option3Id = ""
    /**
     * Searches the second level of the area list on a background thread for a name equal to the
     * city. The first match's indices and ids are applied on the UI thread; break ends the inner
     * loop and isSuccess skips the rest of the outer loop. When there is no match or the city is
     * empty, the previous values stay.
     */
    private fun initAddressOption(city: String) {
        if (city.isNotEmpty()) {
            OptionData.getAreaListHasCurrent(mContext)
            ExecutorObj.newExecutorService().execute {
                val size = OptionData.areaList1HasCurrent.size
                var isSuccess = false
                for (i in 0 until size) {
                    if (!isSuccess) {
                        val areaP = OptionData.areaList1HasCurrent[i]
                        val sizeSub = areaP.child.size
                        for (j in 0 until sizeSub) {
                            if (!isSuccess) {
                                val areaSub = areaP.child[j]
                                if (areaSub.name == city) {
                                    isSuccess = true
                                    mContext.runOnUiThread {
                                        option1 = i
                                        option1Id = areaP.id
                                        option2 = j
                                        option2Id = areaSub.id
                                    }
                                    break
                                }
                            }
                        }
                    }
                }

            }
        }

    }

    /**
     * Opens the picker at the stored indices and keeps the chosen ids and positions for the next
     * opening. Entries whose names contain "不限" or "不选" clear the label and save an empty city.
     * Posting the refresh event then reloads the list through eventInfo.
     */
    fun showChoose(tv: TextView, title: String) {
        AppUtil.hideInput((mContext as Activity))
        OptionData.getAreaListHasCurrent(mContext)
        PickerDialogUtil.initCityPickView(
            mContext,
            option1,
            option2,
            option3,
            OptionData.areaList1HasCurrent,
            OptionData.areaList2HasCurrent,
            null,
            OptionsPickerView.OnOptionsSelectListener { options1, option2Index, options3, i2, v ->
                val tx = OptionData.areaList2HasCurrent.get(options1)[option2Index].name
                option1Id = OptionData.areaList1HasCurrent[options1].id
                option2Id = OptionData.areaList2HasCurrent.get(options1)[option2Index].id
                if (tx.contains("不限") || tx.contains("不选")) {
                    tv.text = ""
                    setCitySelect(mContext, "")
                } else {
                    tv.text = tx
                    setCitySelect(mContext, tx)
                }
                //返回的分别是三个级别的选中位置
                option1 = options1
                option2 = option2Index
                EventBusUtil.post(DongtaiTabFragment.RefreshLocationDataEvent())
            },
            title,
            R.color.black
        ).show()
    }
}
