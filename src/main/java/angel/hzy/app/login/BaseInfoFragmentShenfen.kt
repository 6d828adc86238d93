/*
 * A profile form fragment that collects a two-way shenfen choice, sex and a yes/no answer, a
 * birthday, a xueli level, a nickname and an avatar image, then submits. initView sets defaults
 * and listeners; the submit button calls requestUpdateData, which sends only the standing value
 * from the two shenfen layouts. When entryType is 13, initData first loads the current user's data
 * to preselect standing. On success, entry 13 posts an UpdateUserInfoEvent and closes the host
 * activity; any other entry marks base info as filled and opens MainActivity. The avatar flow runs
 * from permission request to gallery/crop, then local compression into a new file whose path is
 * kept in headIcon.
 */
package angel.hzy.app.login

import android.Manifest
import android.app.Activity
import android.graphics.Bitmap
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import angel.hzy.app.MainActivity
import angel.hzy.app.R
import angel.hzy.app.util.ModuleUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import com.blankj.utilcode.util.FileIOUtils
import com.blankj.utilcode.util.ImageUtils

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

import kotlinx.android.synthetic.main.login_fragment_base_info_shenfen.view.*

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * Selection state lives mostly in the views' isSelected flags; only birthdayLong, sexSelect,
 * optionXueli and headIcon are kept as fields.
 */
class BaseInfoFragmentShenfen: BaseFragment() {

    /**入口类型 13：修改个人资料*/
    private var entryType: Int=0
    /**
     * Written only by eventInfo, and only for events whose entryType is 0.
     */
    private var userInfo: PersonInfoBean? = null


    /**
     * Casts mView, so this needs the view to be inflated already; the base fragment shows its
     * empty state inside root_layout.
     */
    override fun getEmptyLayout(): View? {
        return (mView as View).findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing "entryType" key yields 0 from Bundle.getInt, which counts as the non-edit
        // entry.
        arguments?.let {
            entryType = it.getInt("entryType")
        }
    }

    /**接收基础信息事件*/
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: BaseInfoEvent) {
        // Events carrying any other entryType are ignored and leave userInfo unchanged.
        if (event.entryType == 0)
            this.userInfo = event.userInfo
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so sticky events posted before this point are not delivered again
        // to later subscribers.
        EventBusUtil.removeAllSticky() //移除所有粘性事件
    }

    override fun clickBottomRefresh() {
        super.clickBottomRefresh()
        if (!isInitRoot()) {
        }
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // Lazy setup: nothing happens until the view exists, and the root layout is built only
        // once the page becomes visible and has not been built yet.
        if (!isInitView()) return
        if (isVisibleToUser && !isInitRoot()){
            initRootLayout()
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?,
                              savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // Covers the case where the page is already visible at creation; otherwise
        // setUserVisibleHint builds the root layout later.
        if (isUserVisible()){
            initRootLayout()
        }
        return mView
    }

    override fun getLayoutId(): Int {
        return R.layout.login_fragment_base_info_shenfen
    }

    override fun initView(mView: View) {
        initClickPhoto()
        // Both sex tip texts are switched into bold-when-selected mode, so their weight follows
        // the layouts' isSelected state.
        mView.xingbie_nan_tip_text.setBoldBySelected(true)
        mView.xingbie_nv_tip_text.setBoldBySelected(true)
        // The two shenfen layouts act as a radio pair, and t is the default. At submit, t selected
        // sends standing "1"; anything else sends "3".
        mView.shenfen_t_layout.isSelected=true
        mView.shenfen_p_layout.isSelected=false
        mView.shenfen_t_layout.setOnClickListener {
            // Clicking the already-selected item does nothing; clicking the other one swaps the
            // pair.
            if(mView.shenfen_t_layout.isSelected){
                return@setOnClickListener
            }
            mView.shenfen_t_layout.isSelected=true
            mView.shenfen_p_layout.isSelected=false
        }
        mView.shenfen_p_layout.setOnClickListener {
            if(mView.shenfen_p_layout.isSelected){
                return@setOnClickListener
            }
            mView.shenfen_t_layout.isSelected=false
            mView.shenfen_p_layout.isSelected=true
        }

        // Default sex is nan (sexSelect 0), with the nv icon dimmed to 0.4 alpha and the yes/no
        // pair reset to "fou".
        sexSelect=0
        mView.xingbie_nan_layout.isSelected=true
        mView.xingbie_nan_tip_img.alpha=1f
        mView.xingbie_nv_tip_img.alpha=0.4f
        mView.xingbie_nv_layout.isSelected=false
        mView.title_tip_text_sex.text="是否同志"
        mView.xingbie_tongzhi_shi_text.isSelected=false

        mView.xingbie_tongzhi_fou_text.isSelected=true

        // Switching sex also resets the yes/no pair to "fou" and changes the question label. A
        // previous "shi" answer is therefore lost on every sex change.
        mView.xingbie_nan_layout.setOnClickListener {
            if(mView.xingbie_nan_layout.isSelected){
                return@setOnClickListener
            }
            mView.xingbie_nan_layout.isSelected=true
            mView.xingbie_nv_layout.isSelected=false

            mView.xingbie_nan_tip_img.alpha=1f
            mView.xingbie_nv_tip_img.alpha=0.4f

            sexSelect=0
            mView.title_tip_text_sex.text="是否同志"
            mView.xingbie_tongzhi_shi_text.isSelected=false

            mView.xingbie_tongzhi_fou_text.isSelected=true
        }
        // Mirror of the nan handler: sexSelect becomes 1, the nan icon dims, and the label text
        // changes.
        mView.xingbie_nv_layout.setOnClickListener {
            if(mView.xingbie_nv_layout.isSelected){
                return@setOnClickListener
            }
            mView.xingbie_nan_layout.isSelected=false
            mView.xingbie_nv_layout.isSelected=true

            mView.xingbie_nan_tip_img.alpha=0.4f
            mView.xingbie_nv_tip_img.alpha=1f

            sexSelect=1
            mView.title_tip_text_sex.text="是否拉拉"
            mView.xingbie_tongzhi_shi_text.isSelected=false
            mView.xingbie_tongzhi_fou_text.isSelected=true
        }

        // The yes/no texts form another radio pair whose state is kept only in isSelected.
        mView.xingbie_tongzhi_shi_text.setOnClickListener {
            if(mView.xingbie_tongzhi_shi_text.isSelected){
                return@setOnClickListener
            }

            mView.xingbie_tongzhi_fou_text.isSelected=false
            mView.xingbie_tongzhi_shi_text.isSelected=true
        }
        mView.xingbie_tongzhi_fou_text.setOnClickListener {
            if(mView.xingbie_tongzhi_fou_text.isSelected){
                return@setOnClickListener
            }
            mView.xingbie_tongzhi_shi_text.isSelected=false
            mView.xingbie_tongzhi_fou_text.isSelected=true
        }
        // Shows the default drawable as the circular avatar until an image is picked.
        setCircleImageUrl(mView.header_icon,R.drawable.tx_nan,R.drawable.morentouxiang_update)
        val sdfYear = SimpleDateFormat("yyyy",Locale.getDefault()) //默认
        val sdfMonth = SimpleDateFormat("MM",Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd",Locale.getDefault())
        val calendarI = Calendar.getInstance()
        // Calendar months are zero-based, so 5 means June: the preset date is 1998-06-15 at the
        // current time of day. The year, month and day fields receive it only as hints ("1998",
        // "06", "15"), so their texts stay empty until a date is picked.
        calendarI.set(1998,5,15)
        this.birthdayLong=calendarI.time.time
        mView.year_text.hint=sdfYear.format(calendarI.time)
        mView.month_text.hint=sdfMonth.format(calendarI.time)
        mView.day_text.hint=sdfDay.format(calendarI.time)

        // isFastClick drops rapid repeat taps so the picker is not opened twice.
        mView.birthday_layout.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            changeDate()
        }

        mView.xueli_layout.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            changenXueli(mView.xueli_text)
        }

        // The input filter caps the nickname at 10 characters, and the counter tracks the length.
        // For example, typing "abc" shows "3/10", and clearing the field shows "0/10".
        mView.nicheng_num_tip_text.text="0/10"
        AppUtil.setLengthInputFilter(mView.nicheng_edit,10)
        mView.nicheng_edit.addTextChangedListener(object: LayoutTextWithContent.LayoutTextWatch(mView.nicheng_edit,true){
            override fun afterTextChanged(s: Editable?) {
                super.afterTextChanged(s)
                if (s==null || s.isEmpty()){
                    mView.nicheng_num_tip_text.text="0/10"
                }else{
                    mView.nicheng_num_tip_text.text="${mView.nicheng_edit.text.length}/10"
                }
            }
        })

        mView.xueli_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(mView.xueli_text,true))
        mView.birthday_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(mView.birthday_text,true))

        mView.year_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(
            mView.year_text,true))
        mView.month_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(
            mView.month_text,true))

        mView.day_text.addTextChangedListener(LayoutTextWithContent.LayoutTextWatch(
            mView.day_text,true))

        // Submission goes straight to requestUpdateData without any local validation of the form
        // fields.
        mView.confirm_text.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            requestUpdateData()
        }
    }

    /**
     * Milliseconds of the chosen birthday. initView presets it, so changeDate's zero check only
     * matters if that preset is skipped.
     */
    private var birthdayLong:Long=0
    internal var sexSelect:Int=0
    /**
     * Filled with seven options on the first picker open. The default index 3 preselects the
     * fourth entry; afterwards the last choice is reopened.
     */
    private val mListnXueli= arrayListOf<String>()
    private var optionXueli: Int = 0
    private fun changenXueli(textView: TextView){
        // The keyboard is hidden first so it does not cover the picker dialog.
        AppUtil.hideInput(mContext!!)
        if (mListnXueli.isEmpty()){
            optionXueli=3
            mListnXueli.add("中专")
            mListnXueli.add("高中")
            mListnXueli.add("大专")
            mListnXueli.add("本科")
            mListnXueli.add("硕士")
            mListnXueli.add("博士")
            mListnXueli.add("博士后")
        }

        // The chosen entry is written into the given TextView, and its index is stored so the next
        // open starts on the same item.
        PickerDialogUtil.initStringPickerView(mContext,optionXueli,mListnXueli, OptionsPickerView.OnOptionsSelectListener { options1, option2, options3, option4, v ->
            textView.text="${mListnXueli[options1]}"
            optionXueli = options1
        },"选择学历",R.color.black).show()
    }

    /**
     * 设置生日
     */
    private fun changeDate(){
        AppUtil.hideInput(mContext!!)
        // The picker opens on 1998-06-15 unless a birthday has already been stored.
        val selectedDate = Calendar.getInstance()
        selectedDate.set(1998,5,15)
        if (birthdayLong != 0L){
            selectedDate.timeInMillis=birthdayLong
        }
        val startDate = Calendar.getInstance()
        // Selectable range runs from 1900-01-01 to the current moment, since endDate is left at
        // now.
        startDate.set(1900,0,1)   //设置开始时间
        val endDate = Calendar.getInstance()
        val sdfYearBirthday = SimpleDateFormat("yyyy-MM-dd",Locale.getDefault()) //默认
        val sdfYear = SimpleDateFormat("yyyy",Locale.getDefault()) //默认
        val sdfMonth = SimpleDateFormat("MM",Locale.getDefault())
        val sdfDay = SimpleDateFormat("dd",Locale.getDefault())
        PickerDialogUtil.initTimePickView(mContext,object : TimePickerView.OnTimeSelectListener {
            override fun onTimeSelect(date: Date?, v: View?) {
                // A null date is ignored. Otherwise all four fields are filled from the same
                // millis: a pick of 2000-03-07 gives "2000", "03", "07" and "2000-03-07".
                date?.let {
                    birthdayLong = it.time
                    mView.year_text.text=sdfYear.format(birthdayLong)
                    mView.month_text.text=sdfMonth.format(birthdayLong)
                    mView.day_text.text=sdfDay.format(birthdayLong)
                    mView.birthday_text.text=sdfYearBirthday.format(birthdayLong)
                }
            }

            override fun onCurrentTimeSelect(date: Date?): String {
                return ""
            }
        },selectedDate,startDate,endDate,"选择生日").show()
    }
    /**是否为从修改用户信息进入注册*/
    private fun isFromUpdateUserInfo():Boolean{
        // 13 is the entry type used when editing an existing profile rather than first-time setup.
        return entryType == 13
    }
    /**
     * 提交个人信息
     */
    private fun requestUpdateData(){
        // The loading dialog is shown before the request; the common next/error helpers receive
        // the fragment, presumably to end that state.
        mContext!!.showDialogLoading(true)
        val params= BaseRequestBody.UpdateUserInfo().apply {
            // Only standing is put into the request body; the other form fields are not sent.
            standing = if(mView.shenfen_t_layout.isSelected) "1" else "3"
        }

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().updateUserInfo(params),mContext!!,this,
            object : HttpObserver<String>(mContext!!){
                override fun next(t: BaseResponse<String>) {
                    // Shared success handling runs first, then the branch decides where the user
                    // goes next.
                    BaseRequestUtil.nextInfoCommon(mContext!!,this@BaseInfoFragmentShenfen,null,1)

                    // Edit entry: notify listeners via UpdateUserInfoEvent, show the server
                    // message and finish. First-time entry: set the base-info flag to 1 and open
                    // MainActivity.
                    if (isFromUpdateUserInfo()){
                        val event = UpdateUserInfoEvent()
                        EventBusUtil.post(event)
                        mContext!!.showToastCenterText(t.msg)
                        mContext!!.finish()
                    }else{
                        setHasBaseInfo(mContext!!,1)
                        MainActivity.newInstance(mContext!!)
                    }
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!,this@BaseInfoFragmentShenfen,errorInfo,null,1)
                }
            }
        )
    }

    override fun initData() {
        // Only the edit entry fetches the current profile; first-time entry keeps the defaults
        // from initView.
        if(isFromUpdateUserInfo()) requestData()
    }
    /**
     * 请求用户数据
     */
    private fun requestData(){
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().userInfoMine(),mContext!!,this,
            object : HttpObserver<PersonInfoBean>(mContext!!){
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // A response without data leaves the form at its defaults.
                    t.data?.let {
                        initViewData(it)
                    }
                }
                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext!!,this@BaseInfoFragmentShenfen,errorInfo,null,1)
                }
            }
        )
    }

    override fun onResume() {
        super.onResume()
        if (!isInitRoot())return
    }

    override fun onDestroy() {
        super.onDestroy()
    }
    /**
     * 设置界面
     */
    private fun initViewData(userInfo: PersonInfoBean){
        // Stores the fetched profile locally before reflecting it. Standing 1 selects t and 3
        // selects p; any other value leaves both unselected, which then submits "3".
        setUserInfo(mContext!!,userInfo)
        mView.shenfen_t_layout.isSelected=userInfo.standing==1
        mView.shenfen_p_layout.isSelected=userInfo.standing==3
    }
    /**
     * 点击修改头像
     */
    private fun initClickPhoto() {
        mView.header_icon_layout.setOnClickListener {
            if (AppUtil.isFastClick()){
                return@setOnClickListener
            }
            // 188 is the request code that onActivityResult matches for the avatar result.
            initPictureSelector(188)
        }
    }

    /**图片处理*/
    private var headIcon:String=""
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null Intent ends processing before the request code is even checked, e.g. when the
        // picker is cancelled.
        if (data == null) return
        when(requestCode){
            //头像修改
            188->{
                if (resultCode == Activity.RESULT_OK){
                    val selectPictures = PictureSelector.obtainMultipleResult(data)
                    // Every returned item is processed in turn, so with several images the last
                    // one wins headIcon.
                    for (coverCutBean in selectPictures) {
                        val pictureType = coverCutBean.pictureType
                        if (pictureType.contains("image", true)){
                            // When the user cropped the image, the cropped file is used instead of
                            // the original.
                            headIcon = if(coverCutBean.isCut) coverCutBean.cutPath else coverCutBean.path
                            val file = File(headIcon)
                            LogUtil.show("大小提示 maxFileSize:${FileUtils.getFormatSize(1024 * 1024)}","fileSize")
                            LogUtil.show("压缩前size:${FileUtils.getFormatSize(file)}  headIcon:${headIcon}","fileSize")

                            //开始压缩
                            var bitmap: Bitmap? = null
                            val fileLength = FileUtils.getFileSize(file)
                            // Sampling by size: files over 1 MiB are downsampled by 2, over 5 MiB
                            // by 4; others load unchanged. For example, a 3 MiB file uses 2 and a
                            // 6 MiB file uses 4. The bitmap is then re-encoded at quality 50 and
                            // turned into PNG bytes.
                            if (fileLength > 1024 * 1024){
                                //如果图片超过大小
                                bitmap =
                                    ImageUtils.compressBySampleSize(
                                        ImageUtils.getBitmap(headIcon),
                                        if (fileLength > (5 * 1024 * 1024)) 4 else 2,
                                        true
                                    )
                            }else{
                                LogUtil.show("不需要压缩:${FileUtils.getFormatSize(file)}","fileSize")
                                bitmap = ImageUtils.getBitmap(headIcon)
                            }
                            //缩放质量
                            bitmap = ImageUtils.bytes2Bitmap(ImageUtils.compressByQuality(bitmap,50,true))
                            //转换byte[]
                            val bytes = ImageUtils.bitmap2Bytes(bitmap,Bitmap.CompressFormat.PNG, 100)
                            bytes?.let {
                                LogUtil.show("压缩后size:${FileUtils.getFormatSize(it.size)}","fileSize")
                                // The compressed image goes into a "photo" folder under the app's
                                // file root, named by the current millis with a .png suffix.
                                val fileUpload = File(CrashHandler.getIndividualFileDirectoryRoot(mContext!!),"photo")
                                if (!fileUpload.exists()){
                                    fileUpload.mkdirs()
                                }

                                val newfile = File(fileUpload,"${System.currentTimeMillis()}.png")
                                if (!newfile.exists()){
                                    newfile.createNewFile()
                                }

                                // If writing fails, headIcon keeps the picked path, and the
                                // original image is shown instead of the compressed one.
                                if (!FileIOUtils.writeFileFromBytesByStream(newfile,bytes)) return@let
                                LogUtil.show("新路径:${newfile.absolutePath}","fileSize")
                                headIcon = newfile.absolutePath
                            }
                            // The avatar view shows whichever path headIcon ends with.
                            setCircleImageUrl(mView.header_icon,headIcon,R.drawable.morentouxiang_update)
                        }
                    }
                }
            }
            else->{}
        }
    }
    /**
     * 获取图片
     */
    private fun initPictureSelector(requestCode:Int){
        // Storage read/write permission is required first. Both denial callbacks show the same
        // explanation dialog, and only a grant opens the gallery.
        ModuleUtil.requestPermissions(mContext!!,object : BasePermission{
            override fun grantPermission(permissionName: String) {
                // Single image selection with the camera offered, GIFs hidden and free-style
                // cropping enabled. The library's own compression is turned off because
                // onActivityResult compresses the result itself.
                PictureSelector.create(this@BaseInfoFragmentShenfen)
                    .openGallery(PictureMimeType.ofImage())
                    .theme(R.style.picture_QQ_style)
                    .selectionMode(1)
                    .previewImage(true)//图片放大预览
                    .imageSpanCount(3)// 每行显示个数
                    .isCamera(true)//显示相机
                    .isGif(false)// 是否显示gif
                    .isZoomAnim(true) // 图片列表点击 是否缩放图片
                    .enableCrop(true)//是否裁剪
                    .freeStyleCropEnabled(true) //裁剪框是否可拖拽
                    .showCropFrame(true)//是否显示裁剪框
                    .showCropGrid(false)//是否显示裁剪网格
                    .compress(false)//是否压缩
                    .synOrAsy(true) //同步or异步压缩
                    .minimumCompressSize(100)//小于100kb的图片不压缩
                    .forResult(requestCode)
            }

            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(mContext,getString(R.string.quanxian_cunchu_str))
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(mContext,getString(R.string.quanxian_cunchu_str))
            }
        },"选择图片,上传头像，需要访问 \"手机存储权限\"",Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)
    }
    /**
     * 上传文件 传图片名字和缓存路径
     */
    private fun uploadPhoto(imageUrl:String) {
        // An empty path or one starting with "http" (in any case) skips the upload and submits
        // directly. A local path is uploaded to OSS under Constant.DIR_IMG first.
        mContext!!.showDialogLoading(true)
        if (imageUrl.isEmpty()){
            requestUpdateData()
        }else{
            if (imageUrl.startsWith("http",true)){
                requestUpdateData()
            }else{
                //上传文件
                OSSUploadUtil.uploadOss(mContext!!,imageUrl,Constant.DIR_IMG,object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {

                    }
                    // On success, headIcon is replaced by the returned file name before the
                    // profile is submitted.
                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}",this@BaseInfoFragmentShenfen)
                        headIcon = fileName
                        requestUpdateData()
                    }
                    // On failure, the loading dialog is closed and a toast is shown; nothing is
                    // submitted.
                    override fun onFail() {
                        LogUtil.show("========${Thread.currentThread().name}",this@BaseInfoFragmentShenfen)
                        mContext!!.showDialogLoading(false)
                        mContext!!.showToast("上传图片失败")
                    }
                })
            }
        }
    }

    companion object {
        /**
         * Puts entryType into the arguments that onCreate reads back; pass 13 for the edit-profile
         * entry.
         */
        fun newInstance(entryType: Int): BaseInfoFragmentShenfen {
            val fragment =
                BaseInfoFragmentShenfen()
            val args = Bundle()
            args.putInt("entryType",entryType)
            fragment.arguments = args
            return fragment
        }
    }

    /**
     * Event payload consumed by eventInfo; only its entryType 0 instances update userInfo.
     */
    class BaseInfoEvent{
        var userInfo: PersonInfoBean? = null
        var entryType: Int=0
    }
}
