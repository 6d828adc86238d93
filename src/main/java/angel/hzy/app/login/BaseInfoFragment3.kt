/*
 * Collects basic profile input (gender, birthday, education, avatar and tags) and submits the
 * chosen tags through the update-user-info request. initData and retry call requestData, which
 * loads the tag configuration; in update mode (entryType 11) requestMineLabel then loads the
 * current user and pre-selects the tags they already hold, and either request failing falls back
 * to a fixed list of 13 tags. Every tag view toggles isSelectBase on its own bean in mTagList, and
 * the confirm button joins the selected names into a comma string before calling
 * requestUpdateData. On success, update mode posts UpdateUserInfoEvent and finishes the screen;
 * otherwise it marks base info as done and opens MainActivity. The avatar is picked after a
 * storage permission check, then compressed, written to a PNG and shown in onActivityResult.
 */
package angel.hzy.app.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.CrashHandler
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.setHasBaseInfo
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.AutoLineLayout
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.TimePickerView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 *  描述: 个人基本信息填写
 */
class BaseInfoFragment3 : BaseFragment() {

    /**
     * Becomes true only when a TiaoguoInfoEvent arrives.
     */
    private var isFromTiaoguo: Boolean = false
    /**
     * Epoch milliseconds of the chosen birthday; initView seeds it with 1998-06-15, and changeDate
     * uses it as the picker's starting date whenever it is non-zero.
     */
    private var birthdayLong: Long = 0//出生日期
    /**
     * Read from the arguments in onCreate; if no arguments are present it stays 0, so
     * isFromUpdateUserInfo is false.
     */
    private var entryType: Int = 0//entryType: 11表示从修改用户信息界面进来
    /**
     * Index into mListnXueli that the picker opens on; it is set to 3 when the list is first
     * filled and then follows the last pick.
     */
    private var optionXueli: Int = 0//学历
    /**
     * 0, 1 or 2, set by the three gender layouts; 2 belongs to the third layout, which has no tip
     * image of its own.
     */
    private var sexSelect: Int = 0//性别选中 1女  0男
    /**
     * Assigned only from a BaseInfoEvent whose entryType is 2.
     */
    private var userInfo: PersonInfoBean? = null//用户信息
    /**
     * Rebuilt from scratch on every confirm click, so tags that were deselected since the last
     * click drop out.
     */
    private var selectPipeiStr: String = ""//选中的标签，逗号分隔
    /**
     * Single source of truth for the tag views: tag clicks change these beans in place and the
     * confirm handler reads them back.
     */
    private val mTagList = ArrayList<KindInfoBean>()//个人标签
    /**
     * Filled lazily on the first call to changenXueli, so it stays empty until the education
     * picker is opened.
     */
    private val mListnXueli = ArrayList<String>()
    /**
     * Starts as the path of the picked image and switches to the compressed copy once that copy is
     * written; uploadPhoto replaces it with the OSS file name.
     */
    private var headIcon = "" //头像  图片本地路径

    override fun getEmptyLayout(): View? {
        return mView.findViewById(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_base_info3
    }

    /**
     * Runs before initView, so entryType is already known when the first requests decide between
     * update mode and first-time mode.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    override fun initView(mView: View) {
        initClickPhoto()
        mView.findViewById<TextViewApp>(R.id.xingbie_nan_tip_text).setBoldBySelected(true)
        mView.findViewById<TextViewApp>(R.id.xingbie_nv_tip_text).setBoldBySelected(true)
        mView.findViewById<TextViewApp>(R.id.xingbie_x_tip_text).setBoldBySelected(true)
        // The default state matches the first layout: it is selected and only its tip image is
        // visible.
        sexSelect = 0
        mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = true
        mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = false
        mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).isSelected = false
        mView.findViewById<ImageView>(R.id.nan_select_tip_img).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.nv_select_tip_img).visibility = View.INVISIBLE

        // Each of the three listeners selects exactly one layout and clears the other two, which
        // keeps the selection exclusive.
        mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).setOnClickListener {
            mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = true
            mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = false
            mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).isSelected = false
            sexSelect = 0
            mView.findViewById<ImageView>(R.id.nan_select_tip_img).visibility = View.VISIBLE
            mView.findViewById<ImageView>(R.id.nv_select_tip_img).visibility = View.INVISIBLE
        }
        mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).setOnClickListener {
            mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = false
            mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = true
            mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).isSelected = false
            sexSelect = 1
            mView.findViewById<ImageView>(R.id.nan_select_tip_img).visibility = View.INVISIBLE
            mView.findViewById<ImageView>(R.id.nv_select_tip_img).visibility = View.VISIBLE
        }
        // The third option hides both tip images, because only the first two layouts have one.
        mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).setOnClickListener {
            mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = false
            mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = false
            mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).isSelected = true
            mView.findViewById<ImageView>(R.id.nan_select_tip_img).visibility = View.INVISIBLE
            mView.findViewById<ImageView>(R.id.nv_select_tip_img).visibility = View.INVISIBLE
            sexSelect = 2
        }
        val header_icon: CircleImageView = mView.findViewById(R.id.header_icon)
        // Shows the placeholder drawable until an avatar is picked; the same drawable is passed as
        // the fallback image.
        header_icon.setImageURLRound(
            R.drawable.wszl_img,
            AppUtil.dp2px(12f), true, 0, 0, R.drawable.wszl_img
        )

        val sdfYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val sdfMonth = SimpleDateFormat("MM", Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // Calendar.set(year, month, date) counts months from zero, so month 5 is June; this gives
        // 1998-06-15 and keeps the current time of day.
        calendar[1998, 5] = 15
        val beginDate = calendar.time
        // Seeding birthdayLong means changeDate opens on this default date even before the user
        // picks one; the hints then read "1998", "06" and "15".
        birthdayLong = beginDate.time
        mView.findViewById<TextViewApp>(R.id.year_text).hint = sdfYear.format(beginDate)
        mView.findViewById<TextViewApp>(R.id.month_text).hint = sdfMonth.format(beginDate)
        mView.findViewById<TextViewApp>(R.id.day_text).hint = sdfDay.format(beginDate)
        // isFastClick guards this and the other click handlers so a quick double tap does not open
        // the dialog twice.
        mView.findViewById<LinearLayout>(R.id.birthday_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            changeDate()
        }
        mView.findViewById<LinearLayout>(R.id.xueli_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            changenXueli(mView.findViewById<TextViewApp>(R.id.xueli_text))
        }

        // The same LayoutTextWatch wrapper is attached to each of the six text fields, every time
        // with the flag set to true.
        mView.findViewById<EditTextApp>(R.id.nicheng_edit)
            .addTextChangedListener(
                LayoutTextWithContent.LayoutTextWatch(
                    mView.findViewById<EditTextApp>(R.id.nicheng_edit),
                    true
                )
            )
        mView.findViewById<TextViewApp>(R.id.xueli_text)
            .addTextChangedListener(
                LayoutTextWithContent.LayoutTextWatch(
                    mView.findViewById<TextViewApp>(R.id.xueli_text),
                    true
                )
            )
        mView.findViewById<TextViewApp>(R.id.birthday_text)
            .addTextChangedListener(
                LayoutTextWithContent.LayoutTextWatch(
                    mView.findViewById<TextViewApp>(R.id.birthday_text),
                    true
                )
            )
        mView.findViewById<TextViewApp>(R.id.year_text)
            .addTextChangedListener(
                LayoutTextWithContent.LayoutTextWatch(
                    mView.findViewById<TextViewApp>(R.id.year_text),
                    true
                )
            )
        mView.findViewById<TextViewApp>(R.id.month_text)
            .addTextChangedListener(
                LayoutTextWithContent.LayoutTextWatch(
                    mView.findViewById<TextViewApp>(R.id.month_text),
                    true
                )
            )
        mView.findViewById<TextViewApp>(R.id.day_text)
            .addTextChangedListener(
                LayoutTextWithContent.LayoutTextWatch(
                    mView.findViewById<TextViewApp>(R.id.day_text),
                    true
                )
            )
        mView.findViewById<TextViewApp>(R.id.suijimingzi_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
        }
        // Builds the comma string from the selected beans in list order; for example, if "手艺人" and
        // "老板" are selected the result is "手艺人,老板", and a selected bean with a null name
        // contributes an empty segment.
        mView.findViewById<LinearLayout>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            selectPipeiStr = ""

            // When no tags are loaded, or none is selected, an empty label string is sent.
            if (mTagList.isNotEmpty()) {
                for (bean in mTagList) {
                    if (bean.isSelectBase) {
                        if (selectPipeiStr.isEmpty()) {
                            selectPipeiStr = bean.name ?: ""
                        } else {
                            selectPipeiStr = "$selectPipeiStr,${bean.name ?: ""}"
                        }
                    }
                }
            }
            requestUpdateData()
        }
    }


    /**
     * Rebuilds every tag view from mTagList; removeAllViews first is what stops duplicates when
     * retry or the fallback path runs it a second time.
     */
    private fun initBiaoqianData() {
        mView.findViewById<AutoLineLayout>(R.id.auto_layout_biaoqian).removeAllViews()
        if (mTagList.isNotEmpty()) {
            for (bean in mTagList) {
                // One LoginTagLayout per bean; its selected state starts from bean.isSelectBase,
                // so tags pre-selected from the user's profile show as selected.
                val layout = LoginTagLayout(mContext)
                layout.isClickable = true
                layout.findViewById<TextViewApp>(R.id.text_item).text = bean.name
                layout.findViewById<TextViewApp>(R.id.text_item).isSelected = bean.isSelectBase
                layout.findViewById<FrameLayout>(R.id.delete_tip_text).visibility = View.GONE
                // The listener captures this bean, so a toggle changes the same object that the
                // confirm handler later scans.
                layout.findViewById<TextViewApp>(R.id.text_item).setOnClickListener {
                    if (bean.isSelectBase) {
                        bean.isSelectBase = false
                        layout.findViewById<TextViewApp>(R.id.text_item).isSelected = false
                    } else {
                        bean.isSelectBase = true
                        layout.findViewById<TextViewApp>(R.id.text_item).isSelected = true
                    }
                }
                mView.findViewById<AutoLineLayout>(R.id.auto_layout_biaoqian).addView(layout)
            }
        }

        // The container stays hidden when there are no tags to show.
        mView.findViewById<AutoLineLayout>(R.id.auto_layout_biaoqian).visibility =
            if (mView.findViewById<AutoLineLayout>(R.id.auto_layout_biaoqian).childCount > 0) {
                View.VISIBLE
            } else {
                View.GONE
            }

    }


    //学历选择
    internal fun changenXueli(xingbieText: TextView) {
        //隐藏键盘
        AppUtil.hideInput(mContext as Activity)
        // Runs only while the list is empty, so the start index of 3 (the fourth entry, "本科")
        // applies only to the first opening.
        if (mListnXueli.isEmpty()) {
            optionXueli = 3
            mListnXueli.add("中专")
            mListnXueli.add("高中")
            mListnXueli.add("大专")
            mListnXueli.add("本科")
            mListnXueli.add("硕士")
            mListnXueli.add("博士")
            mListnXueli.add("博士后")
        }
        // options1 is the index of the picked row in mListnXueli; the other levels are not used by
        // this single-column picker.
        val pvOptions = PickerDialogUtil.initStringPickerView(
            mContext, optionXueli, mListnXueli, { options1, option2, options3, options4, v ->
                //返回的分别是各级别的选中位置
                xingbieText.text = mListnXueli[options1]
                // Storing the index makes the next opening of the picker start on the row picked
                // last.
                this.optionXueli = options1
            }, "选择学历", R.color.black
        )
        pvOptions.show()
    }

    //时间选择器，选择日期
    private fun changeDate() {
        //隐藏键盘
        AppUtil.hideInput(mContext as Activity)

        //时间选择器
        val calendar = Calendar.getInstance()
        // Falls back to 1998-06-15, and is replaced by the stored birthday whenever birthdayLong
        // is non-zero.
        calendar[1998, 5] = 15
        if (this.birthdayLong != 0L) {
            calendar.timeInMillis = this.birthdayLong
        }
        val startDate = Calendar.getInstance()
        // Selectable range runs from 1900-01-01 up to the current moment, since endDate is left at
        // now.
        startDate[1900, 0] = 1
        val endDate = Calendar.getInstance()

        val sdfYearBirthday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val sdfYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val sdfMonth = SimpleDateFormat("MM", Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd", Locale.getDefault())
        // The formatters are captured by the callback below and turn the chosen date into the
        // field texts.
        val pvTime = PickerDialogUtil.initTimePickView(mContext,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {//选中事件回调
                    // A null date leaves both birthdayLong and the shown fields unchanged.
                    if (date == null) {
                        return
                    }
                    // The date is stored first and then formatted; for example, 2000-02-09 gives
                    // "2000", "02" and "09", and "2000-02-09" for the birthday field.
                    this@BaseInfoFragment3.birthdayLong = date.time
                    mView.findViewById<TextViewApp>(R.id.year_text).text = sdfYear.format(birthdayLong)
                    mView.findViewById<TextViewApp>(R.id.month_text).text =
                        sdfMonth.format(birthdayLong)
                    mView.findViewById<TextViewApp>(R.id.day_text).text = sdfDay.format(birthdayLong)

                    mView.findViewById<TextViewApp>(R.id.birthday_text).text =
                        sdfYearBirthday.format(birthdayLong)
                }

                override fun onCurrentTimeSelect(date: Date?): String {
                    return ""
                }
            }, calendar, startDate, endDate, "选择生日"
        )
        pvTime.show()//弹出
    }

    //修改用户信息
    private fun requestUpdateData() {
        // The loading dialog is shown before the request is sent; the shared next and error
        // helpers both receive this fragment.
        mContext.showDialogLoading(true)
        val requestBody = BaseRequestBody.UpdateUserInfo()
        // The joined tag string built by the confirm handler is what this request body carries.
        requestBody.label = selectPipeiStr

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.httpApi.updateUserInfo(requestBody),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment3, null, 1)

                    // Update mode notifies other screens through the event bus, shows the server
                    // message and closes the host activity.
                    if (isFromUpdateUserInfo()) {
                        //通知界面刷新
                        val eventBase = UpdateUserInfoEvent()
                        EventBusUtil.post(eventBase)
                        mContext.showToastCenterText(t.msg)
                        mContext.finish()
                    } else {
                        // First-time mode records that base info exists and then moves on to
                        // MainActivity.
                        mContext.setHasBaseInfo(1)
                        MainActivity.newInstance(mContext)

                    }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext,
                        this@BaseInfoFragment3,
                        errorInfo,
                        null,
                        1
                    )
                }
            })
    }


    /**
     * initData and retry follow the same path: show the loading state, then fetch the tag
     * configuration.
     */
    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    private fun requestData() {

        BaseRequestUtil.requestApiList(
            BaseRequestUtil.httpApi.labelConfigList(),
            mContext,
            mContext,
            object : HttpObserver<ArrayList<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<KindInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment3, null)

                    // A null data field is skipped entirely, so no tags are shown and the default
                    // list is not used either.
                    t.data?.let {
                        // Update mode needs the user's current labels before it can render, so
                        // rendering is handed to requestMineLabel; otherwise the list is shown at
                        // once.
                        if (isFromUpdateUserInfo()) {
                            requestMineLabel(it)
                        } else {
                            mTagList.clear()
                            mTagList.addAll(it)
                            initBiaoqianData()
                        }
                    }
                }

                // On failure the fixed default tag list is shown instead, so the tag area is not
                // left empty.
                override fun error(errorInfo: String?) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment3, null)
                    initDefaultData()
                }
            })
    }

    //个人标签列表
    private fun requestMineLabel(labelList: ArrayList<KindInfoBean>) {
        // Called only in update mode and receives the already fetched config list, which it
        // combines with the user's current labels.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfoMine(),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment3, null)

                    t.data?.let {
                        initViewData(labelList, it)
                    }
                }

                // If the profile request fails, the fetched config list is discarded and the
                // default tags are used.
                override fun error(errorInfo: String?) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment3, null)
                    initDefaultData()
                }
            })
    }

    /**
     * The loop range 0..12 covers exactly the 13 array entries, so the array and the range have to
     * change together.
     */
    internal fun initDefaultData() {
        val strSu =
            arrayOf("解说", "家产继承人", "手艺人", "coser", "rapper", "托尼老师", "老板", "新媒体从业", "销售", "博主", "网红", "声优", "厨师")

        mTagList.clear()
        for (i in 0..12) {
            val bean = KindInfoBean()
            bean.name = strSu[i]
            mTagList.add(bean)
        }
        initBiaoqianData()
    }

    //根据用户已有标签标记选中状态
    internal fun initViewData(labelList: ArrayList<KindInfoBean>, info: PersonInfoBean) {
        // The fetched profile is stored through setUserInfo before the tags are marked.
        mContext.setUserInfo(info)
        val list = ArrayList<String>()
        val label = info.label
        // The stored label is a comma string; for example, "厨师,博主" becomes ["厨师","博主"]. The parts
        // are not trimmed, so "厨师, 博主" would give " 博主", which matches no tag name.
        if (!label.isNullOrEmpty()) {
            list.addAll(label.split(","))
        }
        mTagList.clear()
        for (bean in labelList) {
            // When the user has no labels, each bean keeps whatever isSelectBase value the config
            // response gave it.
            if (list.isNotEmpty()) {
                bean.isSelectBase = list.contains(bean.name)
            }
            mTagList.add(bean)
        }
        initBiaoqianData()
    }


    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    /**
     * Only events with entryType 2 change userInfo; all other events are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseInfoFragment.BaseInfoEvent) {
        if (event.entryType == 2) {
            userInfo = event.userInfo
        }
    }


    private fun isFromUpdateUserInfo(): Boolean {//是否从信息界面编辑进来
        return entryType == 11
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    /**
     * Marks base info as done and opens MainActivity without sending the update request.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: TiaoguoInfoEvent) {
        this.isFromTiaoguo = true
        mContext.setHasBaseInfo(1)
        MainActivity.newInstance(mContext)
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * viewpager  当前显示的界面控制初始化数据加载
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Returns early while the view is not ready yet; onCreateView covers that case once the
        // view exists.
        if (!isInitView()) {
            return
        }
        // Initializes the root layout the first time the page becomes visible, which lets pages
        // inside a pager load lazily.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }

    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Together with setUserVisibleHint, this starts initialization whichever comes last: the
        // view being created or the page becoming visible.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }


    private fun initClickPhoto() {
        mView.findViewById<LinearLayout>(R.id.header_icon_layout).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Request code 188 must match the check in onActivityResult, otherwise the picked
            // image is ignored.
            initPictureSelector(188)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        //解析照片回调  返回码
        if (data != null && requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            for (media in selectList) {
                val pictureType = media.getPictureType();
                // isVideo is true when the MIME type contains "image" in any letter case, so only
                // images are processed.
                val isVideo = pictureType.contains("image", true);
                if (isVideo) {
                    // The cropped file is preferred when the selector produced one.
                    headIcon = if (media.isCut) media.cutPath else media.path
                    val file = File(headIcon)
                    LogUtil.show(
                        "大小提示 maxFileSize:${FileUtils.getFormatSize(1024 * 1024.toLong())}",
                        "fileSize"
                    )
                    LogUtil.show(
                        "压缩前size:${FileUtils.getFormatSize(file)}  headIcon:${headIcon}",
                        "fileSize"
                    )
                    //先压缩再存储
                    var bitmap: Bitmap? = null

                    //文件大于1M
                    if (FileUtils.getFileSize(file) > 1 * 1024 * 1024) {
                        // Decodes with a sample size of 4 above 5 MB and 2 between 1 MB and 5 MB;
                        // for example, a 3 MB file is decoded at half width and half height.
                        bitmap = ImageUtils.compressBySampleSize(
                            ImageUtils.getBitmap(headIcon),
                            if (FileUtils.getFileSize(file) > 5 * 1024 * 1024) 4 else 2,
                            true
                        )
                    } else {
                        bitmap = ImageUtils.getBitmap(headIcon)
                        LogUtil.show("不需要压缩:${FileUtils.getFormatSize(file)}", "fileSize")
                    }

                    // The bitmap is re-encoded as JPEG-style quality 50 and decoded again; the
                    // following PNG encode is lossless, so its quality value of 100 has no effect.
                    bitmap = ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(bitmap, 50, true))
                    val imgBytes = ImageUtils.bitmap2Bytes(bitmap, Bitmap.CompressFormat.PNG, 100)
                    // If encoding returns null, headIcon keeps the path of the picked image.
                    if (imgBytes != null) {
                        LogUtil.show("压缩后size:${FileUtils.getFormatSize(imgBytes.size)}", "fileSize")

                        val baseDir: File = CrashHandler.getIndividualFileDirectoryRoot(mContext)
                        val fileTemp = File(baseDir, "photo")
                        if (!fileTemp.exists()) {
                            fileTemp.mkdirs()
                        }
                        // The millisecond timestamp in the file name gives each saved avatar a
                        // separate file inside the photo directory.
                        val newFile = File(fileTemp, "${System.currentTimeMillis()}.png")
                        if (!newFile.exists()) {
                            newFile.createNewFile()
                        }
                        val success = FileIOUtils.writeFileFromBytesByStream(newFile, imgBytes)
                        // headIcon points to the new file only after a successful write; otherwise
                        // the picked image is displayed.
                        if (success) {
                            LogUtil.show("新路径:${newFile.absolutePath}", "fileSize")
                            headIcon = newFile.absolutePath
                        }
                    }


                    // The avatar view shows whichever path headIcon holds now, with the
                    // placeholder as fallback.
                    mView.findViewById<CircleImageView>(R.id.header_icon)
                        .setImageURLRound(
                            headIcon,
                            AppUtil.dp2px(12f), true, 0, 0, R.drawable.wszl_img
                        )
                }
            }
        }
    }

    /**
     * Both storage permissions are requested; both denial callbacks show the same explanation
     * dialog.
     */
    private fun initPictureSelector(requestCode: Int) {
        ModuleUtil.requestPermissions(mContext,
            object : BasePermission {
                override fun deniedAskPermission(permission: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(R.string.quanxian_cunchu_str)
                    )
                }

                override fun deniedNoAskPermission(permission: String) {
                    PermissionUtil.showPermissionDialog(
                        mContext as Activity,
                        getString(R.string.quanxian_cunchu_str)
                    )
                }

                // Opens the gallery for a single image (selectionMode 1) with the camera entry and
                // free-style cropping enabled; the selector's own compression is off, because
                // onActivityResult compresses the image.
                override fun grantPermission(permission: String) {
                    PictureSelector.create(this@BaseInfoFragment3)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .selectionMode(1)
                        .previewImage(true)//是否可预览图片 false or true
                        .imageSpanCount(3)
                        .isCamera(true)
                        .isGif(false)
                        .isZoomAnim(true) // 图片列表点击 缩放效果
                        .enableCrop(true)// 是否裁剪 true or false
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .compress(false)
                        .synOrAsy(true)
                        .minimumCompressSize(100)
                        .forResult(requestCode)//结果回调onActivityResult code
                }
            },
            "选择图片，需要访问 \"手机存储权限\"",
            Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }

    /**
     * Empty paths and paths already starting with "http" in any case go straight to
     * requestUpdateData; a local path is first uploaded to OSS.
     */
    private fun uploadPhoto(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            requestUpdateData()
            return
        }

        if (imageUrl.startsWith("http", true)) {//已经上传过不需要再上传
            requestUpdateData()
        } else {//本地
            OSSUploadUtil.uploadOss(
                mContext as Activity,
                imageUrl,
                Constant.DIR_IMG,
                object : OSSUploadProgressCallback {
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}",this@BaseInfoFragment3)
                        // On success headIcon holds the OSS file name before the update request is
                        // sent.
                        headIcon = fileName
                        requestUpdateData()
                    }

                    // On failure the loading dialog is hidden and a toast is shown; no update
                    // request is sent.
                    override fun onFail() {
                        LogUtil.show("========${Thread.currentThread().name}",this@BaseInfoFragment3)
                        mContext.showDialogLoading(false)
                        (mContext as Activity).showToast("上传图片失败")
                    }

                    override fun onUploading(
                        current: Int,
                        currTotal: String,
                        totalSize: String
                    ) {
                        //上传进度
                    }
                })
        }
    }


    companion object {
        /**
         * The entryType stored here is read back in onCreate; passing 11 turns on update mode.
         */
        fun newInstance(entryType: Int) =
            BaseInfoFragment3().apply {

                arguments = Bundle().apply {
                    putInt("entryType", entryType)
                }
            }
    }

    /**
     * Empty marker event that triggers the eventInfo handler which skips straight to MainActivity.
     */
    class TiaoguoInfoEvent()

    override fun onDestroy() {
        super.onDestroy()
    }

}
