/*
 * Implements the screen where a logged-in user creates a voice chat room. It can prefill the form
 * from the user's last room, and it picks an avatar and a background. On confirm it checks the
 * texts for banned words and sends the room to the server. The two image fields `headIcon` and
 * `headIconBg` hold the shared state. Each holds either nothing, a remote address or a local
 * picked file. Confirm runs a fixed chain: `uploadPhoto` → `uploadPhotoBg` → `requestUpdateData`.
 * Each step replaces a local path with the uploaded file name before the next step reads it. A
 * successful create opens the new room and closes this screen.
 */
package angel.hzy.app.chatroom

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.float_.FloatUtil
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.util.ModuleUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType
import cn.luck.picture.lib.entity.LocalMedia

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 说明： 创建语音房
 */
class CreateChatRoomActivity : AppBaseActivity() {

    /**
     * Request code that `initPictureSelector` passes to the picker for the avatar;
     * `onActivityResult` compares against it to route the result into `headIcon`.
     */
    private val requestCodePhoto=90
    /**
     * Request code that `onActivityResult` matches to route a picker result into `headIconBg` and
     * the background previews instead of the avatar.
     */
    private val requestCodePhotoBg=91
    /**
     * Avatar source: empty, an address beginning with "http" (kept as is), or a local picker path
     * that `uploadPhoto` uploads and then overwrites with the returned file name before it is sent
     * as `avatarUrl`.
     */
    private var headIcon = ""
    /**
     * Background source with the same three possible forms as `headIcon`; it is set from the
     * last-room data, the background dialog's event or a picker result, and is sent as
     * `backgroundUrl` after `uploadPhotoBg` runs.
     */
    private var headIconBg = ""

    companion object {
        /**
         * Opens the create screen only after two gates: it returns silently when
         * `isNoLoginToLogin()` is false, and it shows a toast and returns when
         * `FloatUtil.chatRoomInfo` is non-null, i.e. the user is already in a room.
         */
        fun newInstance(mContext: BaseActivity) {
            if (!mContext.isNoLoginToLogin()) {
                return
            }
            if(FloatUtil.chatRoomInfo!=null){
                mContext.showToast("你已经进入其他语音房了")
                return
            }
            val intent = Intent(mContext, CreateChatRoomActivity::class.java)
            mContext.startActivity(intent)
        }
    }

    override fun getEmptyLayout(): View {
        //一般传入 外层最底层的view
        return findViewById<View>(R.id.root_layout)
    }

    override fun getLayoutId(): Int {
        return R.layout.chatroom_activity_create_chatroom
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        // The header view is passed so the immersive full-screen setup can offset it; the flags
        // are passed through unchanged to `AppUtil`.
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), getMContext(), findViewById(R.id.layout_header), true, false)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("创建语音房")
        /**
         * 设置房间名称 最大字符
         */
        findViewById<TextViewApp>(R.id.content_num_tip_text).setText("0/"+ 20)
        // The input filter caps the name at 20 characters, so the counter below never exceeds
        // "20/20"; the hard-coded 20 here must match the counter text.
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.content_edit), 20)
        findViewById<EditTextApp>(R.id.content_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {
                // Rebuilds the counter from the field's current length after every edit, e.g.
                // typing "abc" shows "3/20" and clearing the field shows "0/20"; the non-empty
                // branch reads the length only after the empty check has failed.
                if (findViewById<EditTextApp>(R.id.content_edit).getText().isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.content_num_tip_text).setText("0/" + 20)
                } else {
                    findViewById<TextViewApp>(R.id.content_num_tip_text).setText(findViewById<EditTextApp>(R.id.content_edit).getText()!!.length.toString() + "/" + 20)
                }
            }

        })


        /**
         * 设置房间欢迎语 最大字符
         */
        findViewById<TextViewApp>(R.id.huanyingyu_num_tip_text).setText("0/"+ 50)
        // Greeting is capped at 50 characters; the counter text uses the same 50 and must change
        // with it.
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.huanyingyu_edit), 50)
        findViewById<EditTextApp>(R.id.huanyingyu_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {

                // Same counter rule as the name field, with the 50-character limit, e.g. 12
                // characters shows "12/50".
                if (findViewById<EditTextApp>(R.id.huanyingyu_edit).getText().isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.huanyingyu_num_tip_text).setText("0/" + 50)
                } else {
                    findViewById<TextViewApp>(R.id.huanyingyu_num_tip_text).setText(findViewById<EditTextApp>(R.id.huanyingyu_edit).getText()!!.length.toString()+"/" + 50)
                }
            }

        })


        /**
         * 设置房间公告 最大字符
         */
        findViewById<TextViewApp>(R.id.gonggao_num_tip_text).setText("0/"+ 50)
        // Notice is capped at 50 characters, matching its counter text.
        AppUtil.setLengthInputFilter(findViewById<EditTextApp>(R.id.gonggao_edit), 50)
        findViewById<EditTextApp>(R.id.gonggao_edit).addTextChangedListener(object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence, start: Int, count: Int, after: Int) {

            }
            override fun onTextChanged(s: CharSequence, start: Int, before: Int, count: Int) {

            }
            override fun afterTextChanged(s: Editable?) {

                // Same counter rule again, for the notice field against 50.
                if (findViewById<EditTextApp>(R.id.gonggao_edit).getText().isNullOrEmpty()) {
                    findViewById<TextViewApp>(R.id.gonggao_num_tip_text).setText("0/" + 50)
                } else {
                    findViewById<TextViewApp>(R.id.gonggao_num_tip_text).setText(findViewById<EditTextApp>(R.id.gonggao_edit).getText()!!.length.toString()+"/" + 50)
                }
            }

        })


        /**
         * 点击 事件 选择 头像
         */
        findViewById<LinearLayout>(R.id.header_icon_layout).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                // `isFastClick` drops rapid repeated taps, so a double tap does not open two
                // pickers.
                if(AppUtil.isFastClick())return
                initPictureSelector(requestCodePhoto)
            }

        })


        /**
         * 点击 事件 选择 背景
         */
        findViewById<LinearLayout>(R.id.header_icon_layout_beijing).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick())return
                // Background choice goes through a dialog rather than the picker; the chosen item
                // comes back through `eventInfo`.
                ChatRoomBgListDialogFragment.newInstance().show(getMContext().supportFragmentManager,ChatRoomBgListDialogFragment::class.java.name)
            }

        })


        findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener(object : View.OnClickListener {
            override fun onClick(v: View?) {
                if(AppUtil.isFastClick())return
                // Checks name, greeting and notice in that order; the first one with a banned word
                // shows its own toast and stops, so nothing is uploaded or sent unless all three
                // pass.
                if(MinganciUtil.isContainMinganci(getMContext(),findViewById<EditTextApp>(R.id.content_edit).getText().toString())){
                    getMContext().showToast("房间名称含违禁内容请重新输入")
                    return
                }

                if(MinganciUtil.isContainMinganci(getMContext(),findViewById<EditTextApp>(R.id.huanyingyu_edit).getText().toString())){
                    getMContext().showToast("房间欢迎语含违禁内容请重新输入")
                    return
                }

                if(MinganciUtil.isContainMinganci(getMContext(),findViewById<EditTextApp>(R.id.gonggao_edit).getText().toString())){
                    getMContext().showToast("房间公告含违禁内容请重新输入")
                    return
                }
              // Starts the upload chain with the avatar; the background upload and the create
              // request follow only through the callbacks of each step.
              uploadPhoto(headIcon)
            }

        })


        initData()
    }

    /**
     * 更新数据
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRoomBgListFragment.SelectBgInfoEvent){
        // Receives the background chosen in the dialog on the main thread. A null `info` leaves
        // everything unchanged, and a null `headIcon` becomes empty. An empty value hides the
        // small preview, shows the upload hint and resets the page background to the default
        // gradient.
        val data=event.info
        if (data!=null){
            headIconBg = data.headIcon ?: ""
            if(headIconBg.length > 0){
                // A non-empty address shows the preview with 10dp rounded corners and sets the
                // same image as the full page background, falling back to the gradient.
                findViewById<CircleImageView>(R.id.header_icon_beijing).setImageURLRound(headIconBg, AppUtil.dp2px(10f))
                findViewById<CircleImageView>(R.id.header_icon_beijing).visibility=View.VISIBLE
                findViewById<TextViewApp>(R.id.shangchuanbeijing_tip_text).visibility=View.GONE
                findViewById<ImageView>(R.id.create_room_bg).setImageURLRound(headIconBg,0,true,0,0, R.drawable.chatroom_default_bg_gradient)
            }else {
                findViewById<CircleImageView>(R.id.header_icon_beijing).visibility=View.GONE
                findViewById<TextViewApp>(R.id.shangchuanbeijing_tip_text).visibility=View.VISIBLE
                findViewById<ImageView>(R.id.create_room_bg).setImageURLRound(R.drawable.chatroom_default_bg_gradient,0,true,0,0, R.drawable.chatroom_default_bg_gradient)
            }

        }
    }



    /**
     * 初始化 数据
     */
    private fun initData() {
        // The only data loaded on start is the user's last room, used to prefill the form.
        requestData()
    }


    /**
     * 请求 上次 最后一次的 房间信息
     */
    private fun requestData() {
        // Fetches the last room. A null `data` leaves the form at its defaults, and the empty
        // `error` means a failed request also just leaves the form blank for the user to fill.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().roomInfoLast(), getMContext(), this,
            object : HttpObserver<DataInfoBean>(getMContext()) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    val data = t.getData()
                    if (data == null)
                        return
                    // Fills the form from the server values; calling `setText` also fires the text
                    // watchers, so the counters update to the prefilled lengths.
                    initViewData(data)
                }

                override fun error(errorInfo: String?) {
                }
            })
    }

    /**
     * 设置界面内容
     */
    private fun initViewData(info: DataInfoBean) {
        //房间名称
        findViewById<EditTextApp>(R.id.content_edit).setText(info.name?:"")
        // `post` runs `setSelection` on a later pass of the message queue, placing the cursor
        // after the prefilled text, e.g. at index 3 for the name "abc".
        findViewById<EditTextApp>(R.id.content_edit).post { findViewById<EditTextApp>(R.id.content_edit).setSelection(( info.name?:"").length) }

        //房间欢迎语
        findViewById<EditTextApp>(R.id.huanyingyu_edit).setText(info.greetingText?:"")
        findViewById<EditTextApp>(R.id.huanyingyu_edit).post { findViewById<EditTextApp>(R.id.huanyingyu_edit).setSelection(( info.greetingText?:"").length) }


        //房间公告
        findViewById<EditTextApp>(R.id.gonggao_edit).setText(info.noticeText?:"")
        findViewById<EditTextApp>(R.id.gonggao_edit).post { findViewById<EditTextApp>(R.id.gonggao_edit).setSelection((info.noticeText?:"").length) }

        /**
         * 头像
         */
        headIcon = info.avatarUrl ?: ""
        // An empty avatar address leaves the default avatar image in place; `headIcon` is still
        // set to empty so the upload chain skips it.
        if(headIcon.length > 0){
            findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(headIcon,R.drawable.morentouxiang_update)
        }

        /**
         * 背景
         */
        headIconBg = info.backgroundUrl ?: ""
        // Same three-way display as in `eventInfo`: preview plus page background when an address
        // exists, otherwise hint text and the default gradient.
        if(headIconBg.length > 0){
            findViewById<CircleImageView>(R.id.header_icon_beijing).setImageURLRound(headIconBg, AppUtil.dp2px(10f))
            findViewById<CircleImageView>(R.id.header_icon_beijing).visibility=View.VISIBLE
            findViewById<TextViewApp>(R.id.shangchuanbeijing_tip_text).visibility=View.GONE
            findViewById<ImageView>(R.id.create_room_bg).setImageURLRound(headIconBg,0,true,0,0, R.drawable.chatroom_default_bg_gradient)
        }else {
            findViewById<CircleImageView>(R.id.header_icon_beijing).visibility=View.GONE
            findViewById<TextViewApp>(R.id.shangchuanbeijing_tip_text).visibility=View.VISIBLE
            findViewById<ImageView>(R.id.create_room_bg).setImageURLRound(R.drawable.chatroom_default_bg_gradient,0,true,0,0, R.drawable.chatroom_default_bg_gradient)
        }
    }



    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent returns before the result code is checked, so both a cancelled picker and
        // a missing result change nothing.
        if (data == null) {
            return
        }
        if (resultCode == RESULT_OK) {
            if(requestCode==requestCodePhoto){
                // 图片选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                // Each image item overwrites `headIcon`, so if several are returned the last image
                // wins; items whose type does not contain "image" (case-insensitive) are ignored.
                for(localMedia in selectList){
                    when {
                        localMedia.pictureType.contains("image", true) -> {
                            // Uses `cutPath` when the picker marked the item as cropped and the
                            // original `path` otherwise; either way it is a local file that
                            // `uploadPhoto` will upload.
                            headIcon = if (localMedia.isCut) {
                                localMedia.cutPath
                            } else {
                                localMedia.path
                            }
                            findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(headIcon,R.drawable.morentouxiang_update)
                        }
                        else -> {

                        }
                    }
                }
            }else if(requestCode==requestCodePhotoBg){
                // 图片选择结果回调
                val selectList: List<LocalMedia> = PictureSelector.obtainMultipleResult(data)
                for(localMedia in selectList){
                    when {
                        localMedia.pictureType.contains("image", true) -> {
                            // Same path choice for the background. The display branch below
                            // mirrors `eventInfo` and `initViewData`, so an empty path shows the
                            // hint and the gradient.
                            headIconBg = if (localMedia.isCut) {
                                localMedia.cutPath
                            } else {
                                localMedia.path
                            }
                            if(headIconBg.length > 0){
                                findViewById<CircleImageView>(R.id.header_icon_beijing).setImageURLRound(headIconBg, AppUtil.dp2px(10f))
                                findViewById<CircleImageView>(R.id.header_icon_beijing).visibility=View.VISIBLE
                                findViewById<TextViewApp>(R.id.shangchuanbeijing_tip_text).visibility=View.GONE
                                findViewById<ImageView>(R.id.create_room_bg).setImageURLRound(headIconBg,0,true,0,0, R.drawable.chatroom_default_bg_gradient)
                            }else {
                                findViewById<CircleImageView>(R.id.header_icon_beijing).visibility=View.GONE
                                findViewById<TextViewApp>(R.id.shangchuanbeijing_tip_text).visibility=View.VISIBLE
                                findViewById<ImageView>(R.id.create_room_bg).setImageURLRound(R.drawable.chatroom_default_bg_gradient,0,true,0,0, R.drawable.chatroom_default_bg_gradient)
                            }
                        }
                        else -> {

                        }
                    }
                }
            }
        }
    }


    /**
     * 更新数据
     */
    private fun requestUpdateData() {
        // By the time this runs, the upload chain has already replaced any local image path with
        // the uploaded file name. The request therefore carries the current field texts plus
        // either a remote address, an uploaded name or empty for each image.
        getMContext().showDialogLoading(true)
        val chatRoomInfo=BaseRequestBody.ChatRoomInfo()
        chatRoomInfo.name=findViewById<EditTextApp>(R.id.content_edit).getText().toString()
        chatRoomInfo.greetingText=findViewById<EditTextApp>(R.id.huanyingyu_edit).getText().toString()
        chatRoomInfo.noticeText=findViewById<EditTextApp>(R.id.gonggao_edit).getText().toString()
        chatRoomInfo.avatarUrl=headIcon
        chatRoomInfo.backgroundUrl=headIconBg

        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().createRoom(chatRoomInfo), getMContext(), this,
            object : HttpObserver<String>(getMContext()) {
                override fun next(t: BaseResponse<String>) {
                    // The shared success handler runs before the payload is checked, so it is
                    // called even when `data` is null and the screen stays open.
                    BaseRequestUtil.nextInfoCommon(getMContext(),this@CreateChatRoomActivity,null,1)
                    val data = t.getData()
                    if (data == null)
                        return
                    // The server returns the new room id as a string, which is parsed to an Int
                    // here and passed with the flag 1 into `ChatRoomActivity`.
                    val roomId=data.toInt()
                    //传 进入的 房间 id 进入房间
                    ChatRoomActivity.newInstance(getMContext(),roomId,1)
                    // Closing this screen after entering the room keeps the create form off the
                    // back stack.
                    finish()
                }

                override fun error(errorInfo: String?) {
                    // On failure the shared error handler gets the message; the form keeps its
                    // values, and `headIcon` and `headIconBg` may already hold uploaded names, so
                    // a retry skips nothing that still needs uploading.
                    BaseRequestUtil.errorInfoCommon(getMContext(),this@CreateChatRoomActivity,errorInfo, null,1)
                }
            })
    }


    override fun onStart() {
        super.onStart()
    }

    override fun onPause() {
        super.onPause()
        // Hides the soft keyboard whenever the screen loses focus, e.g. when the picker or the
        // background dialog opens.
        AppUtil.hideInput(this)
    }




    /**
     * 选择 图片头像
     */
    private fun initPictureSelector(requestCode: Int) {
        // Asks for both storage permissions with a rationale text. Only a grant opens the gallery.
        // Both denial paths show the same permission dialog, and no picker opens.
        ModuleUtil.requestPermissions(getMContext(), object : BasePermission {
            override fun grantPermission(permissionName: String) {
                // Configures the gallery for images only, with the camera tile, no GIFs, no crop
                // and no compression. The picked result arrives in `onActivityResult` under the
                // given `requestCode`.
                PictureSelector.create(getMContext() as Activity)
                        .openGallery(PictureMimeType.ofImage())
                        //样式设置
                        .theme(R.style.picture_QQ_style)
                        //单选，
                        .selectionMode(1)
                        .previewImage(true)
                        .imageSpanCount(3)
                        .isCamera(true)
                        .isGif(false)
                        .isZoomAnim(true)
                        .enableCrop(false)
                        .freeStyleCropEnabled(true)
                        .showCropFrame(true)
                        .showCropGrid(false)
                        .compress(false)
                        .synOrAsy(true)
                        .minimumCompressSize(100)
                        .forResult(requestCode)

            }

            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(getMContext() as Activity, getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(getMContext() as Activity, getString(R.string.duxie_quxian_jujue_tip_text))
            }

        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE,Manifest.permission.READ_EXTERNAL_STORAGE)


    }


    /**
     * 上传图片
     */
    private fun uploadPhoto(imageUrl: String) {
        showDialogLoading(true)
        if(imageUrl.length == 0 ){
            uploadPhotoBg(headIconBg)
            return
        }
        if(imageUrl.startsWith("http",true)){
            uploadPhotoBg(headIconBg)
            return
        }
        OSSUploadUtil.uploadOss(
            getMContext() as Activity,
            imageUrl,
            Constant.DIR_IMG,
            object : OSSUploadProgressCallback{
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}========${Thread.currentThread().name}",this@CreateChatRoomActivity)
            }

            // Stores the returned `fileName`, not `filePath`, as the avatar before continuing.
            // Only this callback moves the chain on to the background step.
            override fun onSuccess(fileName: String, filePath: String) {
                LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}",this@CreateChatRoomActivity)
                headIcon = fileName
                uploadPhotoBg(headIconBg)
            }

            // A failed avatar upload hides the loading dialog, shows a toast and ends the chain.
            // `headIcon` keeps its local path, so the next confirm tries the upload again.
            override fun onFail() {
                LogUtil.show("========${Thread.currentThread().name}",this@CreateChatRoomActivity)
                showDialogLoading(false)
                showToast("上传图片失败")

            }

        })
    }


    /**
     * 上传图片
     */
    private fun uploadPhotoBg(imageUrl: String) {
        // Second link of the chain; it uses the same skip rule as `uploadPhoto`, but its every
        // success path ends in `requestUpdateData`. The loading dialog is requested again here,
        // since this step can be reached directly after a skipped avatar upload.
        showDialogLoading(true)
        if(imageUrl.length == 0 ){
            requestUpdateData()
            return
        }
        if(imageUrl.startsWith("http",true)){
            requestUpdateData()
            return
        }
        OSSUploadUtil.uploadOss(
            getMContext() as Activity,
            imageUrl,
            Constant.DIR_IMG,
            object : OSSUploadProgressCallback{
            override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}========${Thread.currentThread().name}",this@CreateChatRoomActivity)
            }

            override fun onSuccess(fileName: String, filePath: String) {
                LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().name}",this@CreateChatRoomActivity)
                // The uploaded background's file name replaces the local path, so
                // `requestUpdateData` sends the stored name.
                headIconBg = fileName
                requestUpdateData()
            }

            // A failed background upload stops before the create request, even if the avatar was
            // already uploaded; `headIcon` then holds the uploaded name and will be skipped on
            // retry.
            override fun onFail() {
                LogUtil.show("========${Thread.currentThread().name}",this@CreateChatRoomActivity)
                showDialogLoading(false)
                showToast("上传图片失败")

            }

        })
    }


}
