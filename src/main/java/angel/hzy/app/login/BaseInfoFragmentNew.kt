/*
 * Collects a new user's profile and real-name details, checks them locally, runs a
 * face-verification step, then uploads the avatar and saves the profile. Pressing confirm starts a
 * fixed chain. Validation runs first, then a READ_PHONE_STATE permission check. Next come
 * requestGetRenlianshibieToken, the ZIM face verification, requestGetRenlianResult, uploadPhoto
 * and finally requestUpdateData. headIcon carries the avatar through that chain: it holds the
 * picked image's path, then the compressed copy's path, then the OSS file name. birthdayLong and
 * sexSelect hold the birthday and sex values that the final update sends.
 */
package angel.hzy.app.login

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import angel.hzy.app.util.ModuleUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.aliyun.aliyunface.api.ZIMFacade
import com.aliyun.aliyunface.api.ZIMFacadeBuilder
import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.CrashHandler
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.bean.CardInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.AppUtilJava
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.LayoutTextWithContent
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

import kotlinx.android.synthetic.main.login_fragment_base_info_new.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

import angel.hzy.app.R

/**
 * 填写用户基本信息
 */
class BaseInfoFragmentNew : BaseFragment() {

    /**
     * Read from the "entryType" argument in onCreate. Set it through newInstance.
     */
    private var entryType = 0
    /**
     * Written only by eventInfo, and only from events whose entryType is 0.
     */
    private var userInfo: PersonInfoBean? = null

    //头像要上传的图片路径
    var headIcon = ""

    //性别 0为男性,1为女性
    var sexSelect = 0

    /**
     * Epoch millis. initView seeds it with the current time, and confirm overwrites it with the
     * typed date when the birthday input row is visible. requestUpdateData formats whatever it
     * holds as yyyy-MM-dd, so with that row hidden the current day is sent.
     */
    var birthdayLong: Long = 0

    /**
     * Index of the education option the picker opens on. It becomes 3 ("本科") when the list is
     * first built, then follows the last choice.
     */
    private var optionXueli = 0
    /**
     * Filled once, on the first changenXueli call; the isEmpty check there keeps a second call
     * from adding duplicate entries.
     */
    private val mListnXueli = ArrayList<String>()

    //实名认证是否成功
    private var isRenzhengSuccess = false

    override fun getLayoutId() = R.layout.login_fragment_base_info_new

    override fun getEmptyLayout() = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun initData() {}

    /**
     * Bundle.getInt returns 0 when the key is absent, so a fragment created without newInstance
     * gets entryType 0.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.apply {
            entryType = getInt("entryType")
        }
    }

    /**
     * Payload delivered through EventBus to eventInfo; only entryType 0 events are used.
     */
    class BaseInfoEvent {
        var entryType = 0
        var userInfo: PersonInfoBean? = null
    }

    /**
     * Runs on the main thread, and only an event whose entryType is 0 replaces userInfo; any other
     * value is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseInfoEvent) {
        if (event.entryType == 0) {
            userInfo = event.userInfo
        }
    }

    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    /**
     * Lazy setup for pager use: nothing happens before the view exists, and initRootLayout runs
     * only when the fragment turns visible while isInitRoot() is still false.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
        if (isVisibleToUser) {
            if (!isInitRoot()) {
                initRootLayout()
            }
        }
    }

    /**
     * Covers the case where the fragment is already visible when its view is made; otherwise setup
     * waits for setUserVisibleHint.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    /**
     * Wires every input and sets defaults: male selected, the "是/否" pair on "否", a placeholder
     * avatar and today's date as the birthday hints.
     */
    override fun initView(mView: View) {
        initClickPhoto()
        //初始化性别
        mView.xingbie_nan_tip_text.setBoldBySelected(true)
        mView.xingbie_nv_tip_text.setBoldBySelected(true)

        // Default state mirrors what the male listener sets, so the first screen matches a male
        // click.
        sexSelect = 0 //0是男  1是女
        mView.xingbie_nan_layout.setSelected(true)
        mView.xingbie_nan_tip_img.setAlpha(1.0f)
        mView.xingbie_nv_tip_img.setAlpha(0.4f)
        mView.xingbie_nv_layout.setSelected(false)
        mView.title_tip_text_sex.setText("是否同志")
        mView.xingbie_tongzhi_shi_text.setSelected(false)
        mView.xingbie_tongzhi_fou_text.setSelected(true)
        // A click on the already-selected sex does nothing. Switching sex always resets the pair
        // to "否" and retitles the question, so a "是" choice has to be made again after each
        // switch.
        mView.xingbie_nan_layout.setOnClickListener {
            if (mView.xingbie_nan_layout.isSelected) return@setOnClickListener
            mView.xingbie_nan_layout.setSelected(true)
            mView.xingbie_nv_layout.setSelected(false)
            mView.xingbie_nan_tip_img.setAlpha(1.0f)
            mView.xingbie_nv_tip_img.setAlpha(0.4f)
            sexSelect = 0
            mView.title_tip_text_sex.setText("是否同志")
            mView.xingbie_tongzhi_shi_text.setSelected(false)
            mView.xingbie_tongzhi_fou_text.setSelected(true)
        }
        // Female counterpart of the male listener: sexSelect 1, question "是否拉拉", pair reset to
        // "否".
        mView.xingbie_nv_layout.setOnClickListener {
            if (mView.xingbie_nv_layout.isSelected) return@setOnClickListener
            mView.xingbie_nan_layout.setSelected(false)
            mView.xingbie_nv_layout.setSelected(true)
            mView.xingbie_nan_tip_img.setAlpha(0.4f)
            mView.xingbie_nv_tip_img.setAlpha(1.0f)
            sexSelect = 1
            mView.title_tip_text_sex.setText("是否拉拉")
            mView.xingbie_tongzhi_shi_text.setSelected(false)
            mView.xingbie_tongzhi_fou_text.setSelected(true)
        }
        // "是" and "否" behave as a two-button radio group; clicking the selected one is ignored.
        mView.xingbie_tongzhi_shi_text.setOnClickListener {
            if (mView.xingbie_tongzhi_shi_text.isSelected) return@setOnClickListener
            mView.xingbie_tongzhi_fou_text.setSelected(false)
            mView.xingbie_tongzhi_shi_text.setSelected(true)
        }
        mView.xingbie_tongzhi_fou_text.setOnClickListener {
            if (mView.xingbie_tongzhi_fou_text.isSelected) return@setOnClickListener
            mView.xingbie_tongzhi_shi_text.setSelected(false)
            mView.xingbie_tongzhi_fou_text.setSelected(true)
        }

        //初始化默认头像
        mView.header_icon.setCircleImageUrl(R.drawable.tx_weishangchuan, R.drawable.tx_weishangchuan)

        // The hints show the current year, month and day; birthdayLong is seeded with the same
        // instant just below.
        val format1 = SimpleDateFormat("yyyy", Locale.getDefault())
        val format2 = SimpleDateFormat("MM", Locale.getDefault())
        val format3 = SimpleDateFormat("dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        birthdayLong = calendar.time.time
        mView.year_text.setHint(format1.format(calendar.time))
        mView.month_text.setHint(format2.format(calendar.time))
        mView.day_text.setHint(format3.format(calendar.time))

        AppUtil.setNumberEditNoLimit(mView.year_text, 4)
        AppUtil.setNumberEditNoLimit(mView.month_text, 2)
        AppUtil.setNumberEditNoLimit(mView.day_text, 2)

        mView.year_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(mView.year_text, false))
        mView.month_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(mView.month_text, false))
        mView.day_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(mView.day_text, false))
        mView.xueli_layout.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            changenXueli(mView.xueli_text)
        }

        // The real-name field is limited to 12 characters; setCardNoEditText prepares the
        // ID-number field.
        AppUtil.setLengthInputFilter(mView.card_name_text, 12)
        AppUtil.setCardNoEditText(mView.card_no_text)

        // The counter shows the current nickname length over the 10-character limit set below;
        // typing four characters shows "4/10".
        mView.nicheng_num_tip_text.setText("0/10")
        AppUtil.setLengthInputFilter(mView.nicheng_edit, 10)
        mView.nicheng_edit.addTextChangedListener(object : LayoutTextWithContent.LayoutTextWatch(mView.nicheng_edit, false) {
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (s.isNullOrEmpty()) {
                    mView.nicheng_num_tip_text.setText("0/10")
                } else {
                    mView.nicheng_num_tip_text.setText("${mView.nicheng_edit.text.length}/10")
                }
            }
        })

        mView.xueli_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(mView.xueli_text, false))
        mView.birthday_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(mView.birthday_text, false))
        // Each check stops at its first failure with a toast. The avatar, nickname and birthday
        // are required only while their views are visible. Name and ID number are always required.
        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener

            if (mView.header_icon_layout.visibility == View.VISIBLE && headIcon.isEmpty()) {
                (mContext as Activity).showToast("请上传头像")
                return@setOnClickListener
            }

            if (mView.nicheng_edit.visibility == View.VISIBLE && mView.nicheng_edit.text.isNullOrEmpty()) {
                (mContext as Activity).showToast("请输入昵称")
                return@setOnClickListener
            }
            if (mView.birthday_layout_input.visibility == View.VISIBLE) {
                if (mView.year_text.text.isNullOrEmpty()) {
                    (mContext as Activity).showToast("请输入生日")
                    return@setOnClickListener
                }
                if (mView.month_text.text.isNullOrEmpty()) {
                    (mContext as Activity).showToast("请输入生日")
                    return@setOnClickListener
                }
                if (mView.day_text.text.isNullOrEmpty()) {
                    (mContext as Activity).showToast("请输入生日")
                    return@setOnClickListener
                }
                // The three fields are joined as year-month-day. With leniency off, a month of 2
                // with a day of 30 throws and shows the format toast instead of rolling into the
                // next month. A single-digit month or day still parses.
                val birthdayStr = "${mView.year_text.text}-${mView.month_text.text}-${mView.day_text.text}"
                val chageSdf = SimpleDateFormat("yyyy-MM-dd", Locale("zh", "CN"))
                chageSdf.isLenient = false
                try {
                    val date = chageSdf.parse(birthdayStr)
                    // Parse failures arrive as exceptions in the catch below; the null branch
                    // gives the same toast.
                    if(date != null) {
                        birthdayLong = date.time
                    } else {
                        (mContext as Activity).showToast("请输入正确的年月日格式")
                        return@setOnClickListener
                    }
                } catch (er: Exception) {
                    er.printStackTrace()
                    (mContext as Activity).showToast("请输入正确的年月日格式")
                    return@setOnClickListener
                }
            }
            if (mView.card_name_text.text.isNullOrEmpty()) {
                (mContext as Activity).showToast("请输入真实姓名")
                return@setOnClickListener
            }
            if (mView.card_no_text.text.isNullOrEmpty()) {
                (mContext as Activity).showToast("请输入身份证号")
                return@setOnClickListener
            }
            // The ID number must pass AppUtilJava.IDCardValidate as well as being non-empty.
            if(!AppUtilJava.IDCardValidate(mView.card_no_text.text.toString())) {
                (mContext as Activity).showToast("请填写真实的身份证号")
                return@setOnClickListener
            }
            // The verification chain starts only after READ_PHONE_STATE is granted.
            // ZIMFacade.install runs before the token request because the token call reads
            // ZIMFacade.getMetaInfos. A denial only shows the settings dialog and the flow stops.
            ModuleUtil.requestPermissions(mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    ZIMFacade.install(mContext.applicationContext)
                    requestGetRenlianshibieToken()
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity, "需要访问 \"设备信息权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity, "需要访问 \"设备信息权限\", 请到 \"应用信息 -> 权限\" 中设置！")
                }
            }, "实名认证，需要访问 \"设备信息权限\"", Manifest.permission.READ_PHONE_STATE)
        }
    }

    //人脸识别 实名认证 获取 token
    fun requestGetRenlianshibieToken() {
        // Shows the loading dialog for the whole verification step; nextInfoCommon and
        // errorInfoCommon below are called on each server reply.
        mContext.showDialogLoading(true)
        // Device meta info from ZIMFacade goes to the server together with the name and ID number.
        // The last argument is "1" in debug builds and "0" otherwise.
        val metaInfo = ZIMFacade.getMetaInfos(mContext)
        LogUtil.show("getMetaInfos:" + metaInfo, "实名认证")
        // Cleared before each attempt; only a successful result query sets it again.
        isRenzhengSuccess = false
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getRenlianshibieToken(mView.card_name_text.text.toString(),
                mView.card_no_text.text.toString(), metaInfo, if (LogUtil.DEBUG) "1" else "0"), mContext, this, object : HttpObserver<CardInfoBean>(mContext) {
            override fun next(t: BaseResponse<CardInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragmentNew, null, 1)
                val data = t.data
                // Face verification needs a non-empty certifyId from the server; without one the
                // user gets a toast and the chain ends.
                if (data != null && !data.certifyId.isNullOrEmpty()) {
                    //用 certifyId 发起人脸认证
                    ZIMFacadeBuilder
                            .create(mContext)
                            .verify(data.certifyId, true
                            ) { response ->
                                LogUtil.show("response " + response + "  code " + response?.code + "  reason " + response?.reason, "实名认证")
                                // Only a non-null response with code 1000 goes on to the
                                // server-side result query; anything else shows the failure toast.
                                // The lambda returns true in every case.
                                if (response != null && response.code == 1000) requestGetRenlianResult(data.certifyId)
                                else (mContext as Activity).showToast("实名认证失败")
                                true
                            }
                } else {
                    (mContext as Activity).showToast("获取认证CertifyId为空")
                }
            }

            override fun error(errorInfo: String?) {
                // A server error whose text contains "已完成实名认证" skips face verification and goes
                // straight to the avatar upload. Any other error, or an empty one, goes to the
                // common error handler.
                if (!errorInfo.isNullOrEmpty() && errorInfo.contains("已完成实名认证")) {
                    uploadPhoto(headIcon)
                } else {
                    BaseRequestUtil.errorInfoCommon(mContext, this@BaseInfoFragmentNew, errorInfo, null, 1)
                }
            }

        })
    }

    /**
     * Sends certifyId in an UpdateUserInfo body to get the server's verification result; success
     * continues the chain with the avatar upload.
     */
    fun requestGetRenlianResult(certifyId: String?) {
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.getRenlianResult(BaseRequestBody.UpdateUserInfo().apply {
            this.certifyId = certifyId
        }), mContext, this, object : HttpObserver<CardInfoBean>(mContext) {
            override fun next(t: BaseResponse<CardInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragmentNew, null, 1)
                isRenzhengSuccess = true
                uploadPhoto(headIcon)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@BaseInfoFragmentNew, errorInfo, null, 1)
            }
        })
    }

    /**
     * Hides the keyboard, then shows a single-column picker opened at optionXueli. The choice is
     * written to the given TextView and remembered: picking "硕士" sets index 4, so the next opening
     * starts there.
     */
    fun changenXueli(text: TextView) {
        AppUtil.hideInput(mContext as Activity)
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
        PickerDialogUtil.initStringPickerView(mContext, optionXueli, mListnXueli, object : OptionsPickerView.OnOptionsSelectListener {
            override fun onOptionsSelect(options1: Int, option2: Int, options3: Int, options4: Int, v: View?) {
                text.text = mListnXueli[options1]
                optionXueli = options1
            }
        }, "选择学历", R.color.black).show()
    }

    private fun changeDate() {
        AppUtil.hideInput(mContext as Activity)
        val selectedDate = Calendar.getInstance()
        if (birthdayLong != 0L) {
            selectedDate.timeInMillis = birthdayLong
        }
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)
        val endDate = Calendar.getInstance()

        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())

        val format1 = SimpleDateFormat("yyyy", Locale.getDefault())
        val format2 = SimpleDateFormat("MM", Locale.getDefault())
        val format3 = SimpleDateFormat("dd", Locale.getDefault())
        PickerDialogUtil.initTimePickView(mContext, object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                date ?: return
                birthdayLong = date.time
                mView.birthday_text.text = sdf.format(birthdayLong)
            }

            override fun onCurrentTimeSelect(date: Date?): String {
                return ""
            }
        }, selectedDate, startDate, endDate, "选择生日").show()
    }

    /**
     * Last step of the confirm chain. It sends the avatar, nickname, sex and birthday; on success
     * it opens LoginDealActivity.
     */
    private fun requestUpdateData() {
        mContext.showDialogLoading(true)
        val sdf = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val updateBody = BaseRequestBody.UpdateUserInfo()
        // By now headIcon is the OSS file name, an http URL, or empty, depending on which branch
        // of uploadPhoto ran.
        updateBody.headPortrait = headIcon
        // Debug builds send "1" and other builds "0", the same switch the token request uses.
        updateBody.noCheckHeadPortrait = if (LogUtil.DEBUG) "1" else "0"
        updateBody.nickName = mView.nicheng_edit.text.toString()
        // 性别 as BaseInfoFragment sends it: with "是" selected, "2" for male and "3" for female, else sexSelect.
        updateBody.sex = if (mView.xingbie_tongzhi_shi_text.isSelected) (sexSelect + 2).toString() else sexSelect.toString()
        // Formats birthdayLong in the default locale, so the same instant sent for every path
        // through confirm uses one format.
        updateBody.birthday = sdf.format(birthdayLong)
        BaseRequestUtil.requestApiString(BaseRequestUtil.httpApi.updateUserInfo(updateBody), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragmentNew, null, 1)
                LoginDealActivity.newInstance(mContext, "完善资料", 9, 1)
            }

            override fun error(errorInfo: String?) {
                BaseRequestUtil.errorInfoCommon(mContext, this@BaseInfoFragmentNew, errorInfo, null, 1)
            }
        })
    }

    private fun requestData() {
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.userInfoMine(), mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                t.data?.let { initViewData(it) }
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

    private fun initViewData(data: PersonInfoBean) {
        setUserInfo(mContext, data)
    }

    /**
     * The avatar tap uses request code 188, which onActivityResult matches to read the picked
     * image.
     */
    private fun initClickPhoto() {
        //头像修改
        mView.header_icon_layout.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            initPictureSelector(188)
        }
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null result Intent returns here for every request code.
        if (data == null) return
        if (requestCode == 188 && resultCode == Activity.RESULT_OK) {
            val selectList = PictureSelector.obtainMultipleResult(data)
            // The selector is in single mode, but if several entries came back each image would
            // overwrite headIcon and the last one would win.
            for (bean in selectList) {
                if (bean.pictureType.contains("image", true)) {
                    // A cropped image's cutPath is used in place of the original path.
                    headIcon = if (bean.isCut) bean.cutPath else bean.path
                    val file = File(headIcon)
                    LogUtil.show("大小提示 maxFileSize:" + FileUtils.getFormatSize(1048576), "fileSize")
                    LogUtil.show("压缩前size:" + FileUtils.getFormatSize(file) + "  headIcon:" + headIcon, "fileSize")
                    // For a 3 MB file (over 1048576, not over 5242880) the bitmap is sampled at 2.
                    // A 6 MB file is sampled at 4, and an 800 KB file is decoded unsampled. Every
                    // bitmap then goes through quality 50 and is re-encoded as PNG.
                    val fileSize = FileUtils.getFileSize(file)
                    var bitmap: Bitmap? = null
                    //超过 1M 按采样率压缩，超过 5M 压缩更多
                    if (fileSize > 1048576) {
                        bitmap = ImageUtils.compressBySampleSize(ImageUtils.getBitmap(headIcon), if (fileSize > 5242880) 4 else 2, true)
                    } else {
                        LogUtil.show("不需要压缩:" + FileUtils.getFormatSize(file), "fileSize")
                        bitmap = ImageUtils.getBitmap(headIcon)
                    }
                    val mateBtyes = ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(bitmap, 50, true))
                    val picBytes = ImageUtils.bitmap2Bytes(mateBtyes, Bitmap.CompressFormat.PNG, 100)//把bitmap转成PNG格式的byte[]数组
                    // If encoding yields no bytes, or the write below fails, headIcon keeps the
                    // picked file's path, so that file is the one later uploaded.
                    if (picBytes != null) {
                        LogUtil.show("压缩后size:" + FileUtils.getFormatSize(picBytes.size), "fileSize")
                        // The compressed copy goes to a "photo" folder under
                        // CrashHandler.getIndividualFileDirectoryRoot, named by the current
                        // millis, so each pick makes a new file.
                        val filePath = File(CrashHandler.getIndividualFileDirectoryRoot(mContext), "photo")
                        if (!filePath.exists()) {
                            filePath.mkdirs()
                        }
                        val newFile = File(filePath, "${System.currentTimeMillis()}.png")
                        if (!newFile.exists()) {
                            newFile.createNewFile()
                        }
                        val isSuccess = FileIOUtils.writeFileFromBytesByStream(newFile, picBytes)
                        if (isSuccess) {
                            LogUtil.show("新路径:" + newFile.getAbsolutePath(), "fileSize")
                            headIcon = newFile.getAbsolutePath()
                        }
                    }
                    // The preview shows whichever path headIcon ended on, compressed copy or
                    // original.
                    mView.header_icon.setCircleImageUrl(headIcon, R.drawable.tx_weishangchuan)
                }
            }
        }
    }


    /**
     * 图片选择
     */
    private fun initPictureSelector(requestCode: Int) {
        // Asks for both storage permissions before opening the gallery; a denial shows the storage
        // settings dialog instead.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // Single image, with the camera, preview and free-ratio crop enabled. Selector
                // compression is off because onActivityResult compresses the result itself.
                PictureSelector.create(this@BaseInfoFragmentNew)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style)
                        .selectionMode(1)//单选
                        .previewImage(true)
                        .imageSpanCount(3)
                        .isCamera(true)
                        .isGif(false)
                        .isZoomAnim(true)
                        .enableCrop(true)
                        .freeStyleCropEnabled(true)//自由裁剪比例
                        .showCropFrame(true)//是否显示背景外框 true | false
                        .showCropGrid(false)//是否显示背景网格 true | false
                        .compress(false)//不压缩
                        .synOrAsy(true) //同步true或异步false 压缩
                        .minimumCompressSize(100)                       // 小于 100 kb 的图片不压缩
                        .forResult(requestCode)
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.quanxian_cunchu_str))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.quanxian_cunchu_str))
            }
        }, "选择图片,上传头像，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Decides whether the avatar needs uploading before the profile update. An empty path goes
     * straight to the update, and so does a path starting with "http" (in any case).
     */
    fun uploadPhoto(path: String) {
        mContext.showDialogLoading(true)
        if (path.isEmpty()) {
            requestUpdateData()
            return
        }
        if (path.startsWith("http", true)) {
            requestUpdateData()
        } else {
            // A local file is uploaded to OSS under Constant.DIR_IMG. The update waits until
            // onSuccess has replaced headIcon with the returned fileName.
            OSSUploadUtil.uploadOss(mContext as Activity, path, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "========" + Thread.currentThread().name, this@BaseInfoFragmentNew)
                    headIcon = fileName
                    requestUpdateData()
                }

                // On failure the dialog is closed and the chain stops. Pressing confirm again
                // reruns the whole chain from validation.
                override fun onFail() {
                    LogUtil.show("========" + Thread.currentThread().name, this@BaseInfoFragmentNew)
                    mContext.showDialogLoading(false)
                    (mContext as Activity).showToast("上传图片失败")
                }

                override fun onUploading(current: Int, currentSize: String, totalSize: String) {

                }
            })
        }
    }

    companion object {
        /**
         * Stores entryType in the arguments Bundle, which onCreate reads back.
         */
        fun newInstance(entryType: Int): BaseInfoFragmentNew {
            val fragment = BaseInfoFragmentNew()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            fragment.arguments = bundle
            return fragment
        }
    }
}
