/*
 * Collects a new user's basic profile on a login-flow screen: a gender choice, a birthday (typed
 * as year, month and day or picked from a date wheel), a multi-select matching preference and an
 * avatar picked from the gallery. initView wires every control and starts the request that fills
 * the preference options, falling back to a built-in list when that request fails. The confirm
 * button validates a typed birthday into birthdayLong, then requestUpdateData sends the birthday
 * and the comma-joined preference types. On success it marks base info as set and opens
 * LoginDealActivity. birthdayLong, selectPipeiTypeStr, mListShaixuan and headIcon are the state
 * shared by the listeners, the dialogs and the request.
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

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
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
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutTextWithContent
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.pickerview.PickerDialogUtil
import hzy.app.pickerview.wheelview.OptionsPickerView
import hzy.app.pickerview.wheelview.TimePickerView

import java.io.File
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import angel.hzy.app.main.MainPipeiShaixuanDialogFragment

/**
 * Fragment that holds the profile form; its view is built lazily through BaseFragment's
 * initRootLayout, driven by visibility.
 */
class BaseInfoFragment2 : BaseFragment() {
    companion object {
        /**
         * Stores entryType in the arguments Bundle under the key "entryType", which onCreate reads
         * back, so the value survives fragment re-creation.
         */
        fun newInstance(entryType: Int): BaseInfoFragment2 {
            val fragment = BaseInfoFragment2()
            val args = Bundle()
            args.putInt("entryType", entryType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Stays 0 when the fragment was created without arguments.
     */
    private var entryType = 0
    /**
     * Written only by eventInfo, and only for events whose entryType is 1.
     */
    private var userInfo: PersonInfoBean? = null
    private var optionXueli = 0
    /**
     * Gender index in layout order: 0 for xingbie_nan_layout, 1 for xingbie_nv_layout, 2 for
     * xingbie_x_layout; each click listener keeps it in step with the selected layout.
     */
    private var sexSelect = 0
    /**
     * Birthday as epoch milliseconds; initView sets it to the current time, and both the date
     * wheel and a successfully parsed typed date overwrite it. requestUpdateData formats whatever
     * value it holds at send time.
     */
    private var birthdayLong: Long = 0
    /**
     * Preference options handed to MainPipeiShaixuanDialogFragment; replaced by the server list or
     * by initDefaultData's four entries.
     */
    private val mListShaixuan = ArrayList<KindInfoBean>()
    /**
     * Display names of the chosen preferences joined by commas; the type codes go into
     * selectPipeiTypeStr in the same order, and only the codes are sent.
     */
    var selectPipeiStr = ""
    var selectPipeiTypeStr = ""
    private val mListnXueli = ArrayList<String>()
    /**
     * The FrameLayout root_layout is the container BaseFragment uses for its empty state.
     */
    override fun getEmptyLayout(): View {
        return mView.findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_base_info2
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // With no arguments, entryType keeps its default of 0.
        if (arguments != null) {
            entryType = arguments!!.getInt("entryType")
        }
    }

    /**
     * Delivered on the main thread; events with any other entryType are ignored, so userInfo keeps
     * its earlier value.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseInfoFragment.BaseInfoEvent) {
        if (event.entryType == 1) {
            userInfo = event.userInfo
        }
    }

    override fun onStart() {
        super.onStart()
        // EventBusUtil.removeAllSticky is called on every start, not only the first one.
        EventBusUtil.removeAllSticky()
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * Part of the lazy setup: initRootLayout runs only after the view exists and only once. It
     * runs here when the fragment becomes visible later, or in onCreateView when the fragment is
     * already visible at that point.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) {
            return
        }
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers the case where the fragment is already visible when its view is created, so
        // setUserVisibleHint alone would never trigger setup.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun initData() {
    }

    override fun initView(mView: View) {
        initClickPhoto()
        mView.findViewById<TextViewApp>(R.id.xingbie_nan_tip_text).setBoldBySelected(true)
        mView.findViewById<TextViewApp>(R.id.xingbie_nv_tip_text).setBoldBySelected(true)
        mView.findViewById<TextViewApp>(R.id.xingbie_x_tip_text).setBoldBySelected(true)
        // Starts in the same state the first gender listener sets: option 0 selected, its tip
        // image shown and the second one hidden.
        sexSelect = 0
        mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = true
        mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = false
        mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).isSelected =false
        mView.findViewById<ImageView>(R.id.nan_select_tip_img).visibility = View.VISIBLE
        mView.findViewById<ImageView>(R.id.nv_select_tip_img).visibility = View.INVISIBLE
        // Each of the three listeners selects its own layout and clears the other two, so exactly
        // one layout is selected at a time.
        mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).setOnClickListener {
            mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = true
            mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = false
            mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).isSelected =false
            sexSelect = 0
            mView.findViewById<ImageView>(R.id.nan_select_tip_img).visibility = View.VISIBLE
            mView.findViewById<ImageView>(R.id.nv_select_tip_img).visibility = View.INVISIBLE
        }
        mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).setOnClickListener {
            mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = false
            mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = true
            mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).isSelected =false
            sexSelect = 1
            mView.findViewById<ImageView>(R.id.nan_select_tip_img).visibility = View.INVISIBLE
            mView.findViewById<ImageView>(R.id.nv_select_tip_img).visibility = View.VISIBLE
        }
        // The third option has no tip image of its own, so selecting it hides both tip images.
        mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).setOnClickListener {
            mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = false
            mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = false
            mView.findViewById<LinearLayout>(R.id.xingbie_x_layout).isSelected =true
            mView.findViewById<ImageView>(R.id.nan_select_tip_img).visibility = View.INVISIBLE
            mView.findViewById<ImageView>(R.id.nv_select_tip_img).visibility = View.INVISIBLE
            sexSelect = 2
        }

        // Shows the placeholder wszl_img until a picture is chosen; onActivityResult reloads this
        // view with the same 12dp rounding and the same placeholder.
        mView.findViewById<CircleImageView>(R.id.header_icon).setImageURLRound(
            R.drawable.wszl_img,
            AppUtil.dp2px(12f),
            true,
            0,
            0,
            R.drawable.wszl_img
        )


        val sdfYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val sdfMonth = SimpleDateFormat("MM", Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd", Locale.getDefault())
        val todayCal = Calendar.getInstance()
        // Because birthdayLong starts at the current time, the hints show today's year, month and
        // day, and a birthday never changed by the user is sent as today's date.
        birthdayLong = todayCal.time.time
        mView.findViewById<EditTextApp>(R.id.year_text).hint=sdfYear.format(birthdayLong)
        mView.findViewById<EditTextApp>(R.id.month_text).hint=sdfMonth.format(birthdayLong)
        mView.findViewById<EditTextApp>(R.id.day_text).hint=sdfDay.format(birthdayLong)
        // Opens the date wheel; the isFastClick guard drops a second tap that arrives before the
        // first dialog has appeared.
        mView.findViewById<LinearLayout>(R.id.birthday_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            changeDate()
        }
        // Runs asynchronously; until the response arrives, mListShaixuan is empty, and the dialog
        // receives the list as it stands when it opens.
        initShaixuanList()
        mView.findViewById<LinearLayout>(R.id.xueli_layout).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            val pipeiShaixuanDialog = MainPipeiShaixuanDialogFragment.newInstance(mListShaixuan)
            pipeiShaixuanDialog.setMOnDismissListener(object :BaseDialogFragment.OnDismissListener{
                // Both strings are rebuilt from scratch on every confirm, and only the first item
                // is added without a leading comma. For example, choosing (男, 0) and (同志, 2) gives
                // selectPipeiStr "男,同志" and selectPipeiTypeStr "0,2". An empty selection clears
                // both strings and the label.
                override fun onConfirmClick(type: Int, list: ArrayList<KindInfoBean>) {
                    selectPipeiStr = ""
                    selectPipeiTypeStr = ""
                    if (list.isNotEmpty()){
                        for (item in list){
                            if (selectPipeiStr.isEmpty()) {
                                selectPipeiStr += item.name?:""
                            } else {
                                // A null name adds an empty entry but still adds its comma, so
                                // names and type codes keep the same positions.
                                selectPipeiStr += "," + (item.name ?: "")
                            }
                            if (selectPipeiTypeStr.isEmpty()) {
                                selectPipeiTypeStr = item.type.toString()
                            } else {
                                selectPipeiTypeStr += ","+item.type
                            }
                        }
                    }
                    // Only the names are shown; the type codes stay in selectPipeiTypeStr for
                    // requestUpdateData.
                    mView.findViewById<TextViewApp>(R.id.xueli_text).text = selectPipeiStr
                }
            })
            pipeiShaixuanDialog.show(mContext.supportFragmentManager,MainPipeiShaixuanDialogFragment::class.java.name)
        }
        mView.findViewById<EditTextApp>(R.id.nicheng_edit).addTextChangedListener(
            LayoutTextWithContent.LayoutTextWatch(
                mView.findViewById<EditTextApp>(R.id.nicheng_edit), true
            )
        )
        mView.findViewById<TextViewApp>(R.id.xueli_text).addTextChangedListener(
            LayoutTextWithContent.LayoutTextWatch(
                mView.findViewById<TextViewApp>(R.id.xueli_text), true
            )
        )
        mView.findViewById<TextViewApp>(R.id.birthday_text).addTextChangedListener(
            LayoutTextWithContent.LayoutTextWatch(
                mView.findViewById<TextViewApp>(R.id.birthday_text), true
            )
        )
        // The lengths 4, 2 and 2 match the yyyy, MM and dd fields that the confirm handler parses.
        AppUtil.setNumberEditNoLimit(mView.findViewById<EditTextApp>(R.id.year_text), 4)
        AppUtil.setNumberEditNoLimit(mView.findViewById<EditTextApp>(R.id.month_text), 2)
        AppUtil.setNumberEditNoLimit(mView.findViewById<EditTextApp>(R.id.day_text), 2)
        mView.findViewById<EditTextApp>(R.id.year_text).addTextChangedListener(
            LayoutTextWithContent.LayoutTextWatch(
                mView.findViewById<EditTextApp>(R.id.year_text), true
            )
        )
        mView.findViewById<EditTextApp>(R.id.month_text).addTextChangedListener(
            LayoutTextWithContent.LayoutTextWatch(
                mView.findViewById<EditTextApp>(R.id.month_text), true
            )
        )
        mView.findViewById<EditTextApp>(R.id.day_text).addTextChangedListener(
            LayoutTextWithContent.LayoutTextWatch(
                mView.findViewById<EditTextApp>(R.id.day_text), true
            )
        )
        mView.findViewById<TextViewApp>(R.id.suijimingzi_img).setOnClickListener {
            if (AppUtil.isFastClick()) {
            }
        }

        //保存
        mView.findViewById<LinearLayout>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) {
                return@setOnClickListener
            }
            // The typed fields are checked only while birthday_layout_input is visible; otherwise
            // birthdayLong keeps the date from the wheel or its initial current time.
            if (mView.findViewById<LinearLayout>(R.id.birthday_layout_input).visibility==View.VISIBLE){
                // Each of the three fields must be non-empty, and they all show the same toast, so
                // the user is not told which one is missing.
                if (mView.findViewById<EditTextApp>(R.id.year_text).text.isNullOrEmpty()){
                    mContext.showToast("请输入生日")
                    return@setOnClickListener
                }
                if (mView.findViewById<EditTextApp>(R.id.month_text).text.isNullOrEmpty()){
                    mContext.showToast("请输入生日")
                    return@setOnClickListener
                }
                if (mView.findViewById<EditTextApp>(R.id.day_text).text.isNullOrEmpty()){
                    mContext.showToast("请输入生日")
                    return@setOnClickListener
                }
                val yearStr = mView.findViewById<EditTextApp>(R.id.year_text).text.toString()
                val monthStr = mView.findViewById<EditTextApp>(R.id.month_text).text.toString()
                val dayStr = mView.findViewById<EditTextApp>(R.id.day_text).text.toString()
                // The parts are joined as typed, without padding; a single-digit month or day such
                // as "6" is still accepted by the numeric MM and dd fields.
                val str=yearStr+"-"+monthStr+"-"+dayStr
                val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.CHINA) // 定义输入的日期格式
                // With strict parsing, a month of 13 or a day beyond the month's length throws
                // instead of rolling over into a later date, so the catch block below rejects it.
                sdf.isLenient = false
                try {
                    val date = sdf.parse(str)
                    if (date == null) {
                        mContext.showToast("请输入正确的年月日格式")
                        return@setOnClickListener
                    }
                    // birthdayLong changes only after a successful parse, so a rejected input
                    // leaves the earlier value in place.
                    birthdayLong = date.time
                } catch (e: Exception) {
                    e.printStackTrace()
                    mContext.showToast("请输入正确的年月日格式")
                    return@setOnClickListener
                }
            }

            // Reached with whatever selectPipeiTypeStr holds; an empty preference selection is
            // sent as an empty string.
            requestUpdateData()

        }
    }

    private fun initShaixuanList() {
        val httpApi = BaseRequestUtil.getHttpApi()
        BaseRequestUtil.requestApiList(
            httpApi.pipeiConfigList(),
            mContext, mContext as BaseView,
            object : HttpObserver<java.util.ArrayList<KindInfoBean>>(mContext) {
                override fun next(t: BaseResponse<java.util.ArrayList<KindInfoBean>>) {
                    // A response with null data leaves the list unchanged; a non-null list
                    // replaces the contents entirely.
                    t.data?.let {
                        mListShaixuan.clear()
                        mListShaixuan.addAll(it)
                    }
                }

                // On a request failure the built-in options are used, so the preference dialog
                // still has entries.
                override fun error(errorInfo: String?) {
                    initDefaultData()
                }
            }
        )
    }

    private fun initDefaultData() {
        mListShaixuan.clear()
        // Names and type codes are paired by index, so strArr and typeArr must keep the same
        // length and order.
        val strArr = arrayOf("男", "女","同志","拉拉")
        val typeArr = arrayOf(0, 1,2,3)
        for (i in strArr.indices) {
            val typeInfo = KindInfoBean()
            typeInfo.name = strArr[i]
            typeInfo.type = typeArr[i]
            mListShaixuan.add(typeInfo)
        }
    }

    private fun changenXueli(textView: TextView) {
        AppUtil.hideInput(mContext)

        if (mListnXueli.isEmpty()){
            optionXueli = 0

            mListnXueli.add("不限")
            mListnXueli.add("匹配选择1")
            mListnXueli.add("匹配选择2")
            mListnXueli.add("匹配选择3")
            mListnXueli.add("匹配选择4")

        }
        PickerDialogUtil.initStringPickerView(
            mContext, optionXueli, mListnXueli,
            OptionsPickerView.OnOptionsSelectListener { options1, options2, options3, options4, v ->
                textView.text = if (mListnXueli[options1].contains("不限")) "" else mListnXueli[options1]
                optionXueli = options1
            }, "匹配选择", R.color.black
        ).show()
    }

    /**
     * 修改日期
     */
    private fun changeDate() {
        // Hides the soft keyboard first, so it does not cover the wheel when the birthday is
        // edited from a text field.
        AppUtil.hideInput(mContext)
        val sdfYearBirthday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val sdfYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val sdfMonth = SimpleDateFormat("MM", Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd", Locale.getDefault())
        //开始日期
        val beginCal = Calendar.getInstance()
        // Kotlin's indexed set maps to Calendar.set(year, month, day), whose month is zero-based,
        // so 5 is the sixth month. This default start applies only when birthdayLong is 0.
        beginCal[1998, 5] = 15

        //如果已经选过日期了，可以显示选过的日期
        if (birthdayLong != 0L) {
            // Because initView stores the current time, birthdayLong is nonzero once the view is
            // set up, so the wheel opens on the last picked date or on today.
            beginCal.timeInMillis = birthdayLong
        }

        // 起止日期
        val startCal = Calendar.getInstance()
        // Lower bound of the wheel is day 1 of month index 0 (the first month) of 1900; the upper
        // bound endCal is the current moment.
        startCal[1900, 0] = 1
        val endCal = Calendar.getInstance()
        PickerDialogUtil.initTimePickView(mContext, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                if (date == null) {
                    return
                }
                // Updates birthdayLong and birthday_text only; the year, month and day fields are
                // not filled. If the typed input row is visible, the confirm handler re-parses
                // those fields and their value replaces the picked date.
                birthdayLong = date.getTime()
                mView.findViewById<TextViewApp>(R.id.birthday_text).text = sdfYearBirthday.format(
                    birthdayLong
                )
            }

            override fun onCurrentTimeSelect(date: Date?): String {
                return ""
            }
        }, beginCal, startCal, endCal, "选择生日").show()
    }


    /**
     * 更新基本数据的请求
     */
    fun requestUpdateData() {
        // Shows the loading dialog before the request; the success and error callbacks hand the
        // rest of the flow to BaseRequestUtil's common handlers.
        mContext.showDialogLoading(true)
        val httpApi = BaseRequestUtil.getHttpApi()
        val updateUserInfo = BaseRequestBody.UpdateUserInfo()
        val format = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        // The format is yyyy-MM-dd in the default locale, so the current-time default set in
        // initView is sent as today's date.
        updateUserInfo.birthday = format.format(birthdayLong)
        // The server receives only the comma-joined type codes, such as "0,2"; the display names
        // are not sent.
        updateUserInfo.matching = selectPipeiTypeStr
        BaseRequestUtil.requestApiString(
            httpApi.updateUserInfo(updateUserInfo),
            mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    // After the shared success handling, the base-info flag is set to 1 before
                    // LoginDealActivity opens, so the flag is already stored when the next screen
                    // starts.
                    BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment2, null, 1)
                    mContext.setHasBaseInfo(1)
                    LoginDealActivity.newInstance(mContext, "", 10, 1)
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(
                        mContext, this@BaseInfoFragment2, errorInfo,
                        null, 1
                    )
                }
            }
        )
    }

    /**
     * 请求个人数据
     */
    private fun requestData() {
        val httpApi = BaseRequestUtil.getHttpApi()
        BaseRequestUtil.requestApiEntity(httpApi.userInfoMine(), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let {
                        initViewData(it)
                    }
                }

                override fun error(errorInfo: String?) {
                }
            })
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot()) {
        }
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    /**
     * 初始化数据
     */
    private fun initViewData(bean: PersonInfoBean) {
        mContext.setUserInfo(bean)
    }

    /**
     * 点击头像
     */
    private fun initClickPhoto() {
        mView.findViewById<LinearLayout>(R.id.header_icon_layout)
            .setOnClickListener {
                if (AppUtil.isFastClick()) {
                    return@setOnClickListener
                }
                // 188 is the request code that onActivityResult checks, and the two values must
                // stay equal.
                initPictureSelector(188)
            }
    }
    private var headIcon = ""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A cancelled or empty result carries no Intent, so it returns before the request code is
        // checked.
        if (data == null) {
            return
        }
        // Only the avatar picker's code with RESULT_OK is handled; other results are ignored.
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            //获取选择器返回的数据
            val selectList = PictureSelector.obtainMultipleResult(data)
            // The picker is set to single selection, but the loop handles every item, and headIcon
            // ends up with the last image processed.
            for (localMedia: LocalMedia in selectList) {
                //获取图片资源
                val type: String = localMedia.pictureType
                if (type.contains("image", true)) {
                    // Uses the cropped file when cropping happened, otherwise the original file
                    // path.
                    headIcon = if (localMedia.isCut) localMedia.cutPath else localMedia.path
                    val file = File(headIcon)
                    LogUtil.show("大小提示 maxFileSize:" + FileUtils.getFormatSize(1024 * 1024), "fileSize")
                    LogUtil.show("压缩前size:" + FileUtils.getFormatSize(file) + "  headIcon:" + headIcon, "fileSize")
                    val fileSize = FileUtils.getFileSize(file)
                    // Files over 1 MiB are downsampled with a sample size of 4 above 5 MiB and 2
                    // otherwise. For example, a 3 MiB file uses 2 and an 8 MiB file uses 4, while
                    // an 800 KiB file is loaded unchanged.
                    val image = if (fileSize > 1024 * 1024) {
                        ImageUtils.compressBySampleSize(
                            ImageUtils.getBitmap(headIcon), if (fileSize > 5 * 1024 * 1024) 4 else 2, true
                        )
                    } else {
                        LogUtil.show("不需要压缩:" + FileUtils.getFormatSize(file), "fileSize")
                        ImageUtils.getBitmap(headIcon)
                    }
                    // The bitmap is compressed at JPEG-style quality 50, decoded again and
                    // re-encoded as PNG at 100; the PNG bytes are what gets written. A null result
                    // skips the block, so headIcon keeps the picked path.
                    ImageUtils.bitmap2Bytes(
                        ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(image, 50, true)),
                        Bitmap.CompressFormat.PNG, 100
                    )?.let {
                        LogUtil.show("压缩后size:" + FileUtils.getFormatSize(it.size), "fileSize")
                        // The photo directory is created on demand under the root that
                        // CrashHandler provides for this context.
                        val dirFile = File(CrashHandler.getIndividualFileDirectoryRoot(mContext), "photo")
                        if (!dirFile.exists()) {
                            dirFile.mkdirs()
                        }
                        // The current-millisecond file name gives each pick a new file, so an
                        // earlier avatar file is not overwritten.
                        val pngFile = File(dirFile, "${System.currentTimeMillis()}.png")
                        if (!pngFile.exists()) {
                            pngFile.createNewFile()
                        }
                        // headIcon switches to the new PNG only when the write succeeds; otherwise
                        // it stays on the picked image's path.
                        if (FileIOUtils.writeFileFromBytesByStream(pngFile, it)) {
                            LogUtil.show("新路径:" + pngFile.absolutePath, "fileSize")
                            headIcon = pngFile.absolutePath
                        }
                    }
                    // Displays whichever path headIcon ended on, with the same rounding and
                    // placeholder used in initView.
                    mView.findViewById<CircleImageView>(R.id.header_icon).setImageURLRound(
                        headIcon,
                        AppUtil.dp2px(12f),
                        true,
                        0,
                        0,
                        R.drawable.wszl_img
                    )

                }
            }
        }
    }

    /**
     * 设置选择器配置,在请求回调码中
     */
    private fun initPictureSelector(requestCode: Int) {
        // Asks for storage read and write permissions first; the gallery opens only from
        // grantPermission, and both denial callbacks show the same storage-permission dialog.
        ModuleUtil.requestPermissions(
            mContext,
            object : BasePermission {
                override fun grantPermission(name: String) {
                    val permission =
                        PictureSelector.create(this@BaseInfoFragment2).openGallery(PictureMimeType.ofImage()) //图片
                            .theme(R.style.picture_QQ_style) //主题样式
                            .selectionMode(1) //单选
                            .previewImage(true) //是否可预览图片
                            .imageSpanCount(3) //每行显示个数
                            .isCamera(true) //是否显示拍照按钮
                            .isGif(false) // 是否显示gif图片
                            .isZoomAnim(true) //全局图片选择、预览页图片缩放效果
                            .enableCrop(true) // 是否裁剪
                            .freeStyleCropEnabled(true) //裁剪框是否可拖拽
                            .showCropFrame(true) // 是否显示裁剪矩形边框
                            .showCropGrid(false) // 是否显示裁剪矩形网格
                            .compress(false) // 是否压缩
                            .synOrAsy(true) // 同步true或异步false 压缩
                            .minimumCompressSize(100) // 小于多少kb的图片不压缩
                        // requestCode is 188 from initClickPhoto, the code onActivityResult waits
                        // for.
                        permission.forResult(requestCode) //结果回调onActivityResult
                    }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext, getString(R.string.quanxian_cunchu_str))
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext, getString(R.string.quanxian_cunchu_str))
                }

            },
            "选择图片，需要访问 \"手机存储权限\"",
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
            Manifest.permission.READ_EXTERNAL_STORAGE
        )
    }


    /**
     *上传图片到阿里云和服务器
     */
    private fun uploadPhoto(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.isEmpty()) {
            requestUpdateData()
        } else {
            if (imageUrl.startsWith("http", true)) {
                //网络图片
                requestUpdateData()
            } else {
                //是本地图片 先上传阿里云
                OSSUploadUtil.uploadOss(
                    mContext, imageUrl, Constant.DIR_IMG,
                    object : OSSUploadProgressCallback {
                        override fun onSuccess(fileName: String, filePath: String) {
                            LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}", this@BaseInfoFragment2)
                            headIcon = fileName
                            requestUpdateData()
                        }

                        override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        }

                        override fun onFail() {
                            LogUtil.show("========${Thread.currentThread().name}", this@BaseInfoFragment2)
                            mContext.showDialogLoading(false)
                            mContext.showToast("上传图片失败")
                        }

                    }
                )
            }
        }
    }

}
