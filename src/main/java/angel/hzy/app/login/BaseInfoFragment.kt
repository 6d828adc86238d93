/*
 * Collects a first-profile form: an avatar chosen through PictureSelector, a two-way sex choice
 * with a dependent yes/no pair, a birthday from a time picker, an entry from a fixed list, and a
 * nickname of up to 10 characters. The confirm button checks the avatar and nickname, then hands
 * headIcon to uploadPhoto. A local image is sent to OSS first and replaced by the returned file
 * name. After that, requestUpdateData posts the update and, on success, opens LoginDealActivity.
 * headIcon is shared along this path: it holds the picked path, then the compressed copy's path,
 * then the OSS name. The sex field sent to the server is derived from sexSelect together with the
 * selected state of the yes/no views.
 */
package angel.hzy.app.login

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.graphics.Bitmap
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView

import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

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
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.FileUtils
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.setUserInfo
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.image.setCircleImageUrl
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

/**
 * A lazily initialised fragment. Its views are bound in initView, and its root layout is built on
 * first visibility, either from onCreateView or from setUserVisibleHint.
 */
class BaseInfoFragment: BaseFragment() {

    /**
     * 0 while xingbie_nan_layout is selected and 1 while xingbie_nv_layout is selected.
     * requestUpdateData combines it with the tongzhi pair to build body.sex.
     */
    var sexSelect: Int = 0
    /**
     * Empty until an image is picked. onActivityResult stores a local file path here, and the OSS
     * success callback replaces it with the uploaded file name. The confirm click rejects an empty
     * value only while header_icon_layout is visible.
     */
    var headIcon = ""

    /**
     * Index pre-selected when the list picker opens. It is set to 3 the first time the list is
     * filled and afterwards follows the last pick.
     */
    private var optionXueli: Int = 0
    /**
     * Filled once, on the first call to changenXueli, so later calls reuse the same seven entries.
     */
    private val mListnXueli: MutableList<String> = mutableListOf()

    /**
     * Birthday in epoch milliseconds. initView seeds it, and the time picker overwrites it;
     * changeDate opens the picker on this value whenever it is non-zero.
     */
    private var birthdayLong: Long = 0L

    /**
     * Written only by eventInfo, and only for events whose entryType is 0.
     */
    private var userInfo: PersonInfoBean? = null

    override fun getEmptyLayout(): View {

        // Relies on mView having been created already; if it is null, the !! throws.
        return mView!!.findViewById<FrameLayout>(R.id.root_layout)
    }


    /**
     * Read from the "entryType" argument in onCreate. Bundle.getInt yields 0 when the key is
     * absent, so newInstance is the way to pass another value.
     */
    private var entryType = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseInfoEvent) {
        // Only entryType 0 is handled; events carrying any other value leave userInfo unchanged.
        when (event.entryType) {
            0 ->{
                userInfo = event.userInfo
            }
        }
    }
    override fun onStart() {
        super.onStart()
        EventBusUtil.removeAllSticky()
    }

    // 页面刷新
    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if(!isInitRoot()) return
    }


    /**
     * Deferred initialisation. Nothing happens until the view exists. After that, the root layout
     * is built the first time the fragment becomes visible, and the isInitRoot check stops it from
     * being built again.
     */
    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (!isInitView()) return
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

        // When the fragment is already visible at creation, the root is built here instead of
        // waiting for setUserVisibleHint.
        if (isUserVisible()) {
            initRootLayout()
        }

        // mView must have been set by the super call, otherwise the !! throws.
        return mView!!
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_base_info
    }

    override fun initData() {
    }

    /**
     * Binds every form control. It must run with the inflated view, because each listener looks
     * its views up through the captured mView.
     */
    override fun initView(mView: View) {

        initClickPhoto()

        // 性别选择
        mView.findViewById<TextViewApp>(R.id.xingbie_nan_tip_text).setBoldBySelected(true)
        mView.findViewById<TextViewApp>(R.id.xingbie_nv_tip_text).setBoldBySelected(true)
        // Default state: the nan layout is selected at full opacity and the nv icon is dimmed to
        // 0.4, with the fou text selected. This matches the state a nan click produces.
        sexSelect = 0
        mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = true
        mView.findViewById<ImageView>(R.id.xingbie_nan_tip_img).alpha = 1f
        mView.findViewById<ImageView>(R.id.xingbie_nv_tip_img).alpha = 0.4f
        mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = false

        mView.findViewById<TextViewApp>(R.id.title_tip_text_sex).text = "是否同志"
        mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_shi_text).isSelected = false
        mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_fou_text).isSelected = true

        mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Clicking the already selected option returns early. Otherwise the two layouts
                // swap selection, alpha and sexSelect, and the title changes. The tongzhi pair is
                // also reset to fou, so an earlier shi choice is cleared on every sex change.
                if (mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected) return
                mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = true
                mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = false
                mView.findViewById<ImageView>(R.id.xingbie_nan_tip_img).alpha = 1f
                mView.findViewById<ImageView>(R.id.xingbie_nv_tip_img).alpha = 0.4f
                sexSelect = 0

                mView.findViewById<TextViewApp>(R.id.title_tip_text_sex).text = "是否同志"
                mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_shi_text).isSelected = false
                mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_fou_text).isSelected = true
            }
        })

        mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Mirror of the nan handler: it sets sexSelect to 1, dims the nan icon and changes
                // the title. It too resets the tongzhi pair to fou.
                if (mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected) return
                mView.findViewById<LinearLayout>(R.id.xingbie_nan_layout).isSelected = false
                mView.findViewById<LinearLayout>(R.id.xingbie_nv_layout).isSelected = true
                mView.findViewById<ImageView>(R.id.xingbie_nan_tip_img).alpha = 0.4f
                mView.findViewById<ImageView>(R.id.xingbie_nv_tip_img).alpha = 1f
                sexSelect = 1

                mView.findViewById<TextViewApp>(R.id.title_tip_text_sex).text = "是否拉拉"
                mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_shi_text).isSelected = false
                mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_fou_text).isSelected = true
            }
        })
        // 选择性取向
        mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_shi_text).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // The shi and fou texts act as a radio pair. Exactly one is selected, and clicking
                // the selected one does nothing.
                if (mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_shi_text).isSelected) return
                mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_fou_text).isSelected = false
                mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_shi_text).isSelected = true

            }
        })
        mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_fou_text).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                // Selecting fou deselects shi. Only shi's selected state is read later, in
                // requestUpdateData.
                if (mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_fou_text).isSelected) return
                mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_shi_text).isSelected = false
                mView.findViewById<TextViewApp>(R.id.xingbie_tongzhi_fou_text).isSelected = true
            }
        })
        // 头像
        setCircleImageUrl(
            mView.findViewById<CircleImageView>(R.id.header_icon),
            R.drawable.tx_nan,
            R.drawable.morentouxiang_update)

        //生日
        val sdfYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val sdfMonth = SimpleDateFormat("MM", Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd", Locale.getDefault())
        val calendar = Calendar.getInstance()
        // Calendar months are zero-based, so 5 means June: the seed is 15 June 1998. Hour, minute
        // and second keep their current values, so birthdayLong is not midnight.
        calendar.set(1998, 5, 15)
        birthdayLong = calendar.time.time
        // The seed date is shown only as a hint; the texts stay empty until the user picks a date.
        mView.findViewById<TextViewApp>(R.id.year_text).hint = "${sdfYear.format(calendar.time)}"
        mView.findViewById<TextViewApp>(R.id.month_text).hint = "${sdfMonth.format(calendar.time)}"
        mView.findViewById<TextViewApp>(R.id.day_text).hint = "${sdfDay.format(calendar.time)}"

        mView.findViewById<LinearLayout>(R.id.birthday_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // The fast-click guard stops several picker dialogs from opening on a double tap.
                if (AppUtil.isFastClick()) return
                changeDate()
            }
        })

        // 学历
        mView.findViewById<LinearLayout>(R.id.xueli_layout).setOnClickListener(object :
            View.OnClickListener {
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                changenXueli(mView.findViewById<TextViewApp>(R.id.xueli_text) as TextView)
            }
        })

        // 昵称

        mView.findViewById<TextViewApp>(R.id.nicheng_num_tip_text).text = "0/10"
        // Caps input at 10 characters, which keeps the counter's denominator in step with the real
        // limit.
        AppUtil.setLengthInputFilter(
            mView.findViewById<EditTextApp>(R.id.nicheng_edit) as EditText,
            10
        )

        mView.findViewById<EditTextApp>(R.id.nicheng_edit).addTextChangedListener(
            object :
                LayoutTextWithContent.LayoutTextWatch(mView.findViewById<EditTextApp>(R.id.nicheng_edit) as TextView, true) {
                // Rewrites the counter after each edit. For example, typing "abc" shows "3/10",
                // and clearing the field shows "0/10".
                override fun afterTextChanged(s: Editable?) {
                    super.afterTextChanged(s)
                    if (s.isNullOrEmpty()) {
                        mView.findViewById<TextViewApp>(R.id.nicheng_num_tip_text).text = "0/10"
                    } else {
                        mView.findViewById<TextViewApp>(R.id.nicheng_num_tip_text).text =
                            "${mView.findViewById<EditTextApp>(R.id.nicheng_edit).text.length}/10"
                    }
                }
            })

        // 学历
        mView.findViewById<TextViewApp>(R.id.xueli_text).addTextChangedListener(
            object :
                LayoutTextWithContent.LayoutTextWatch(mView.findViewById<TextViewApp>(R.id.xueli_text) as TextView, true) {
            })
        // 生日
        mView.findViewById<TextViewApp>(R.id.birthday_text).addTextChangedListener(
            object :
                LayoutTextWithContent.LayoutTextWatch(mView.findViewById<TextViewApp>(R.id.birthday_text) as TextView, true) {
            })

        mView.findViewById<TextViewApp>(R.id.year_text).addTextChangedListener(
            object :
                LayoutTextWithContent.LayoutTextWatch(mView.findViewById<TextViewApp>(R.id.year_text) as TextView, true) {
            })
        mView.findViewById<TextViewApp>(R.id.month_text).addTextChangedListener(
            object :
                LayoutTextWithContent.LayoutTextWatch(mView.findViewById<TextViewApp>(R.id.month_text) as TextView, true) {
            })
        mView.findViewById<TextViewApp>(R.id.day_text).addTextChangedListener(
            object :
                LayoutTextWithContent.LayoutTextWatch(mView.findViewById<TextViewApp>(R.id.day_text) as TextView, true) {
            })

        // 确认提交
        mView.findViewById<LinearLayout>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                // Checks run in order: avatar, then nickname. The first failure shows a toast and
                // stops, so no upload or request is made.
                if (AppUtil.isFastClick()) return

                // 判断头像
                if(mView.findViewById<LinearLayout>(R.id.header_icon_layout).visibility == View.VISIBLE){
                    if(headIcon.isEmpty()){
                        showToast(mContext as Activity,"请上传头像")
                        return
                    }
                }
                // 判断昵称
                if(mView.findViewById<EditTextApp>(R.id.nicheng_edit).visibility == View.VISIBLE){
                    if(mView.findViewById<EditTextApp>(R.id.nicheng_edit).text.isNullOrEmpty()){
                        showToast(mContext as Activity,"请输入昵称")
                        return
                    }
                }
                // The loading dialog starts inside uploadPhoto. It is stopped on OSS failure or by
                // the request helpers in requestUpdateData.
                uploadPhoto(headIcon)
            }
        })
    }

    /**
     * Hides the keyboard, then shows a single-column string picker starting at optionXueli. On the
     * first call the seventh-entry list is built and index 3, the fourth entry, is pre-selected. A
     * pick at index 5 writes mListnXueli[5] into textView and makes 5 the next starting index.
     * Only options1 is used; the other option indices and the view are ignored.
     */
    internal fun changenXueli(textView: TextView) {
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
        PickerDialogUtil.initStringPickerView(mContext as Context, optionXueli,
            mListnXueli, object: OptionsPickerView.OnOptionsSelectListener{
                override fun onOptionsSelect(
                    options1: Int,
                    options2: Int,
                    options3: Int,
                    options4: Int,
                    v: View?
                ) {
                    textView.text = mListnXueli[options1]
                    optionXueli = options1
                }
            }, "选择学历", R.color.black).show()
    }

    // 时间选择
    private fun changeDate() {

        // The keyboard is hidden first so it does not cover the picker.
        AppUtil.hideInput(mContext as Activity)

        val selected = Calendar.getInstance()
        selected.set(1998, 5, 15)

        // After initView, birthdayLong is non-zero, so the picker opens on the last chosen or
        // seeded date rather than on this local default.
        if (birthdayLong != 0L) {
            selected.timeInMillis = birthdayLong
        }

        // The selectable range runs from 1 January 1900 to the moment the picker is opened;
        // endDate is the current time.
        val startDate = Calendar.getInstance()
        startDate.set(1900, 0, 1)

        val endDate = Calendar.getInstance()
        val sdfYearBirthday = SimpleDateFormat("yyyy-MM-dd", Locale.getDefault())
        val sdfYear = SimpleDateFormat("yyyy", Locale.getDefault())
        val sdfMonth = SimpleDateFormat("MM", Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd", Locale.getDefault())

        PickerDialogUtil.initTimePickView(mContext as Context,
            object : TimePickerView.OnTimeSelectListener {
                override fun onTimeSelect(date: Date?, v: View?) {
                    // A null date is ignored and leaves birthdayLong and the texts unchanged.
                    if (date == null) return
                    // One pick fills four texts from the same millis value. For 7 March 2000 the
                    // texts read "2000", "03", "07" and "2000-03-07".
                    birthdayLong = date.time
                    (mView as View).findViewById<TextViewApp>(R.id.year_text).text =
                        "${sdfYear.format(birthdayLong)}"
                    (mView as View).findViewById<TextViewApp>(R.id.month_text).text =
                        "${sdfMonth.format(birthdayLong)}"
                    (mView as View).findViewById<TextViewApp>(R.id.day_text).text =
                        "${sdfDay.format(birthdayLong)}"
                    (mView as View).findViewById<TextViewApp>(R.id.birthday_text).text =
                        "${sdfYearBirthday.format(birthdayLong)}"

                }

                // Returns an empty string for the picker's current-time text.
                override fun onCurrentTimeSelect(date: Date?): String {
                    return ""
                }
            }, selected, startDate, endDate, "选择生日").show()
    }

    /**
     * 完善用户信息
     */
    private fun requestUpdateData() {
        // Builds the update from headIcon, which by now is an http URL, the OSS file name or
        // empty, together with the nickname and the derived sex code.
        mContext.showDialogLoading(true)
        val body = BaseRequestBody.UpdateUserInfo()
        body.headPortrait = headIcon
        //debug 模式 客户端屏蔽审核
        body.noCheckHeadPortrait = if(LogUtil.DEBUG) "1" else "0"
        body.nickName = (mView as View).findViewById<EditTextApp>(R.id.nicheng_edit).text.toString()
        // 性别
        val temptong = (mView as View).findViewById<TextViewApp>(R.id.xingbie_tongzhi_shi_text).isSelected
        // Mapping: shi selected with sexSelect 0 gives "2", and shi with sexSelect 1 gives "3".
        // With fou selected, sexSelect is sent as is, giving "0" or "1".
        body.sex = if(temptong){
            if(sexSelect == 0){
                "2"
            }else{
                "3"
            }
        }else{
            sexSelect.toString()
        }
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateUserInfo(body),
            mContext,
            this,
            object : HttpObserver<String>(mContext) {
                // On success the common helper is called with 1, and LoginDealActivity is then
                // opened with the title text, 9 and 1.
                override fun next(baseResponse: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@BaseInfoFragment, null, 1)

                    LoginDealActivity.newInstance(mContext as Context, "完善资料", 9, 1)
                }

                override fun error(errorInfo: String?) {
                    // Errors go to the shared helper with the same trailing 1 as the success path.
                    BaseRequestUtil.errorInfoCommon(mContext, this@BaseInfoFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * 获取人员信息
     */
    private fun requestData() {
        // Loads the current user's info. initViewData is reached only when the response carries
        // data; errors are ignored.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfoMine(),
            mContext,
            this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(baseResponse: BaseResponse<PersonInfoBean>) {
                    val data = baseResponse.data
                    if (data != null) {
                        initViewData(data)
                    }
                }

                override fun error(errorInfo: String?) {
                }
            })
    }

    override fun onResume() {
        super.onResume()
        if(!isInitRoot()) return
    }

    override fun onDestroy() {
        super.onDestroy()

    }

    private fun initViewData(personInfoBean: PersonInfoBean) {
        // Passes the fetched bean to setUserInfo with the fragment's context.
        setUserInfo(mContext, personInfoBean)
    }

    private fun initClickPhoto() {

        // Uses request code 188. onActivityResult accepts only this code, so the two values must
        // stay in step.
        mView!!.findViewById<LinearLayout>(R.id.header_icon_layout).setOnClickListener(object : View.OnClickListener{
            override fun onClick(v: View?) {
                if (AppUtil.isFastClick()) return
                initPictureSelector(188)
            }
        })
    }

    /**
     * Acts only when data is present, the request code is 188 and the result is RESULT_OK.
     * Anything else leaves headIcon unchanged.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        if (data != null && requestCode == 188) {
            if (resultCode == Activity.RESULT_OK) {
                // 图片选择结果回调
                val selectList = PictureSelector.obtainMultipleResult(data)

                // Only entries whose pictureType contains "image", ignoring case, are handled.
                // Each one overwrites headIcon, so the last image in the list wins.
                for (media in selectList) {
                    if (media.pictureType.contains("image", true)) {
                        // 图片
                        headIcon = if (media.isCut) {
                            // 是否裁剪
                            media.cutPath
                        } else {
                            media.path
                        }
                        val imageFile = File(headIcon)
                        LogUtil.show("大小提示 maxFileSize:" + FileUtils.getFormatSize(1048576), "fileSize")
                        LogUtil.show("压缩前size:" + FileUtils.getFormatSize(imageFile) + "  headIcon:"+headIcon, "fileSize")
                        val fileSize = FileUtils.getFileSize(imageFile)

                        // Files over 1,048,576 bytes are downsampled with sample size 2, and files
                        // over 5,242,880 bytes with sample size 4. For example, a 3,000,000-byte
                        // file gets sample size 2, while a 900,000-byte file is decoded without
                        // downsampling. If decoding fails, imageBitmap is null.
                        var imageBitmap = if (fileSize > 1048576) {
                            // 压缩
                            var sampleSize = 2
                            if (fileSize > 5242880) {
                                sampleSize = 4
                            }
                            ImageUtils.getBitmap(headIcon)?.let {
                                ImageUtils.compressBySampleSize(it,sampleSize,true)
                            }
                        } else {
                            LogUtil.show("不需要压缩:"+FileUtils.getFormatSize(imageFile), "fileSize")
                            ImageUtils.getBitmap(headIcon)
                        }
                        // 压缩质量
                        imageBitmap = imageBitmap?.let { ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(it, 50,true)) }

                        // The final bytes are encoded as PNG at quality 100; they are what gets
                        // written to disk and uploaded.
                        val byteArray = ImageUtils.bitmap2Bytes(imageBitmap, Bitmap.CompressFormat.PNG, 100)
                        byteArray?.let {

                            LogUtil.show("压缩后size:" + FileUtils.getFormatSize(it.size), "fileSize")
                            // The copy goes into a "photo" subfolder of the CrashHandler root
                            // directory, which is created when missing.
                            val dir = File(CrashHandler.getIndividualFileDirectoryRoot(mContext as Context),"photo")
                            if (!dir.exists()) {// 判断文件目录是否存在
                                dir.mkdirs()
                            }
                            // The name comes from the current millis, so each pick writes a new
                            // file instead of overwriting an earlier one.
                            val imageFile = File(dir, "${System.currentTimeMillis()}.png")
                            if(!imageFile.exists()) imageFile.createNewFile()

                            val result = FileIOUtils.writeFileFromBytesByStream(imageFile, it)
                            // headIcon switches to the compressed copy only when the write
                            // succeeds. Otherwise it keeps the picked path, which is then
                            // previewed and uploaded as is.
                            if (result) {
                                LogUtil.show("新路径:"+imageFile.absolutePath, "fileSize")
                                headIcon = imageFile.absolutePath
                            }
                        }
                        // The preview shows whichever path headIcon ends up holding.
                        setCircleImageUrl(
                            (mView as View).findViewById<CircleImageView>(R.id.header_icon),
                            headIcon,
                            R.drawable.morentouxiang_update)
                    }

                }
            }
        }
    }

    private fun initPictureSelector(requestCode: Int) {
        // Asks for both storage permissions with an explanatory message. The gallery opens only
        // from grantPermission; either kind of denial shows the same storage-permission dialog.
        ModuleUtil.requestPermissions(
            mContext, object : BasePermission {
                override fun grantPermission(name: String) {
                    // A single-choice gallery with camera and cropping. Built-in compression is
                    // off, so size reduction happens only in onActivityResult. The result returns
                    // under requestCode.
                    PictureSelector.create(this@BaseInfoFragment)
                        .openGallery(PictureMimeType.ofImage())
                        .theme(R.style.picture_QQ_style) // 主题样式
                        .selectionMode(1) // 单选
                        .previewImage(true) // 是否可预览图片
                        .imageSpanCount(3) // 每行显示个数
                        .isCamera(true) // 是否显示拍照按钮
                        .isGif(false) // gif图片是否可选择
                        .isZoomAnim(true)
                        .enableCrop(true)//是否裁剪
                        .freeStyleCropEnabled(true)//自由裁剪
                        .showCropFrame(true)//显示裁剪框
                        .showCropGrid(false)//显示裁剪网格
                        .compress(false)//不进行压缩
                        .synOrAsy(true)//同步或异步
                        .minimumCompressSize(100) // 小于100kb的图片不压缩
                        .forResult(requestCode)
                }

                override fun deniedAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.quanxian_cunchu_str))
                }

                override fun deniedNoAskPermission(name: String) {
                    PermissionUtil.showPermissionDialog(mContext as Activity, getString(R.string.quanxian_cunchu_str))
                }
            }, "选择图片,上传头像，需要访问 \"手机存储权限\"",
            "android.permission.WRITE_EXTERNAL_STORAGE", "android.permission.READ_EXTERNAL_STORAGE"
        )
    }

    // 上传照片
    internal fun uploadPhoto(imageUrl: String) {
        mContext.showDialogLoading(true)
        if (imageUrl.isNotEmpty()) {
            if (imageUrl.startsWith("http", true)) {
                // 网络图片，不需要上传
                requestUpdateData()
            } else {

                // 上传oss
                OSSUploadUtil.uploadOss(mContext as Activity, imageUrl,Constant.DIR_IMG, object : OSSUploadProgressCallback {
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====" + fileName + "=======" + "filePath=======" + filePath + "========" + Thread.currentThread().name, this@BaseInfoFragment)
                        // headIcon must hold the server file name before requestUpdateData reads
                        // it into body.headPortrait.
                        headIcon = fileName
                        // 将图片的服务器端的路径，更新到个人信息中
                        requestUpdateData()
                    }

                    override fun onFail() {
                        LogUtil.show("========" + Thread.currentThread().name, this@BaseInfoFragment)
                        // On failure the loading dialog is closed and a toast is shown. No update
                        // request is sent, and headIcon keeps the local path, so confirming again
                        // retries the upload.
                        mContext.showDialogLoading(false)
                        showToast(mContext as Activity, "上传图片失败")
                    }

                    // Progress reports are ignored.
                    override fun onUploading(
                        current: Int,
                        currentSize: String,
                        totalSize: String
                    ) {

                    }
                })
            }
        } else {
            requestUpdateData()
        }
    }

    companion object {
        /**
         * Stores entryType in the arguments, where onCreate reads it back after the fragment is
         * recreated.
         */
        fun newInstance(entryType: Int) =
            BaseInfoFragment().apply {
                arguments = Bundle().apply {
                    putInt("entryType",entryType)
                }
            }
    }

    /**
     * Event payload for eventInfo. Only entryType 0 results in userInfo being copied.
     */
    class BaseInfoEvent(){
        var entryType = 0
        var userInfo: PersonInfoBean? = null
    }

}
