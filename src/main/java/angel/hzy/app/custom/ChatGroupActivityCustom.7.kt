/*
 * Lets a user pick images or videos from the gallery for a group chat and sends each one, and lets
 * them pick and crop a single photo that is uploaded and then passed on as a head icon. Each
 * picker first asks for both storage permissions through ModuleUtil.requestPermissions, then
 * starts PictureSelector with a request code. onActivityResult reads that code back and routes
 * each selected item. Code 188 sends items as chat images or videos, while requestCodeHeader goes
 * through uploadPhoto and OSS. The companion newInstance checks login and the conversation id and
 * stores the id in a static field before starting the activity, and a horizontal list of
 * KindInfoBean items sends an item's name as text when it is tapped.
 */
package angel.hzy.app.custom

import android.Manifest
import android.app.Activity
import android.content.Intent
import android.media.MediaPlayer
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.util.ModuleUtil
import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureConfig
import cn.luck.picture.lib.config.PictureMimeType
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.showToast
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import java.lang.ref.WeakReference

/**
 * Relies on AppBaseActivity for mContext, showDialogLoading and getLayoutId, and registers as a
 * KeyboardHeightProvider.KeyboardHeightObserver.
 */
class ChatGroupActivityCustom : AppBaseActivity(),
    KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * Request code for the single, cropped photo picker. onActivityResult only routes to
     * uploadPhoto when the caller of initPictureSelectorHeader passes this value, and it must
     * differ from 188 because both codes are matched in the same when.
     */
    private val requestCodeHeader = 0

    /**
     * A null Intent, for example after the user backs out, returns before the result code is
     * checked, and only RESULT_OK is handled. Every selected item is processed in selection order,
     * so picking four images issues four separate requestSendImg calls.
     */
    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        data ?: return
        if (resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 188 is the code passed to forResult by initVodSelector, initPictureSelector and
                // initBothSelector, so images and videos from all three pickers arrive here.
                188 -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    // 例如 LocalMedia 里面返回三种path
                    // 1.media.getPath(); 为原图path
                    // 2.media.getCutPath();为裁剪后path，需判断media.isCut();是否为true
                    // 3.media.getCompressPath();为压缩后path，需判断media.isCompressed();是否为true
                    // 如果裁剪并压缩了，已取压缩路径为准，因为是先裁剪后压缩的
                    selectList.forEach {
                        // The type is matched case-insensitively by substring. An item whose
                        // pictureType contains neither "image" nor "video", such as audio, is
                        // skipped without any message.
                        when {
                            it.pictureType.contains("image", true) -> {
                                // The 188 pickers request compress(false), so the original path is
                                // used unless the item itself reports isCompressed.
                                when {
                                    //压缩后的
                                    it.isCompressed -> requestSendImg(it.compressPath)
                                    else -> requestSendImg(it.path)
                                }
                            }

                            it.pictureType.contains("video", true) -> {
                                // Videos choose their path the same way as images, and the
                                // duration is read from the local file at that chosen path before
                                // sending.
                                val videoPath = when {
                                    //压缩后的
                                    it.isCompressed -> it.compressPath
                                    else -> it.path
                                }
                                requestSendVideo(
                                    videoPath, null,
                                    AppUtil.getLocalVideoDuration(videoPath)
                                )
                            }
                        }
                    }
                }
                // initPictureSelectorHeader enables cropping, so the cropped file is preferred
                // when isCut is set. Only image items are acted on in this branch.
                requestCodeHeader -> {
                    // 图片、视频、音频选择结果回调
                    val selectList = PictureSelector.obtainMultipleResult(data)
                    selectList.forEach {
                        when {
                            it.pictureType.contains("image", true) -> {
                                uploadPhoto(
                                    when {
                                        //裁剪后的
                                        it.isCut -> it.cutPath
                                        else -> it.path
                                    }
                                )

                            }
                        }
                    }
                }
            }
        }
    }

    private fun uploadPhoto(imageUrl: String) {
        showDialogLoading(true)
        when {
            //已是网络地址
            imageUrl.startsWith("http", true)
            -> requestUpdateHeadIcon(imageUrl)
            else -> {
                //本地图片先上传oss
                OSSUploadUtil.uploadOss(mContext,
                    imageUrl,
                    Constant.DIR_IMG, object : OSSUploadProgressCallback {
                        override fun onUploading(
                            current: Int, currentSize: String,
                            totalSize: String
                        ) {
                            LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize========${Thread.currentThread().name}", this@ChatGroupActivityCustom)
                        }

                        override fun onSuccess(fileName: String, filePath: String) {
                            LogUtil.show("====fileName=====$fileName=======filePath=======$filePath========${Thread.currentThread().name}", this@ChatGroupActivityCustom)
                            // The OSS fileName, not the local filePath, is what gets passed on as
                            // the new head icon.
                            requestUpdateHeadIcon(fileName)
                        }

                        // On failure the dialog is closed and a toast is shown, and
                        // requestUpdateHeadIcon is not called.
                        override fun onFail() {
                            LogUtil.show("========${Thread.currentThread().name}", this@ChatGroupActivityCustom)
                            showDialogLoading(false)
                            showToast("上传图片失败")
                        }
                    })
            }
        }
    }

    //视频
    private fun initVodSelector() {
        // Opens a video-only gallery with multi-select, at least one item, no camera, no crop and
        // a per-video size limit of 10. No maxSelectNum is set here. Results come back under 188
        // and take the video branch.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofVideo())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif图片 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    //设置单个视频大小限制，单位M
                    .videoMaxSize(10)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            // Both denial callbacks show the same permission tip dialog, so "denied" and "denied,
            // don't ask again" look identical to the user.
            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text),
                )
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, "选择视频，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    //图片
    private fun initPictureSelector() {
        // Opens an image-only gallery with up to 9 selections, so one result can trigger up to 9
        // requestSendImg calls through the 188 branch.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .maxSelectNum(9)// 最大图片选择数量 int
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif图片 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    //设置单个视频大小限制，单位M
                    .videoMaxSize(10)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text),
                )
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    /**
     * Opens an image gallery in single-select mode, with the camera button and a draggable crop
     * frame. The result code comes from the caller and must equal requestCodeHeader to reach
     * uploadPhoto.
     */
    private fun initPictureSelectorHeader(requestCode: Int) {
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofImage())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .selectionMode(PictureConfig.SINGLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .previewImage(true)// 是否可预览图片 true or false
                    .imageSpanCount(3)// 每行显示个数 int
                    .isCamera(true)// 是否显示拍照按钮 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(true)// 是否裁剪 true or false
                    .isGif(false)// 是否显示gif图片 true or false
                    .freeStyleCropEnabled(true)// 裁剪框是否可拖拽 true or false
                    .showCropFrame(true)// 是否显示裁剪矩形边框 圆形裁剪时建议设为false   true or false
                    .showCropGrid(false)// 是否显示裁剪矩形网格 圆形裁剪时建议设为false    true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(requestCode)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, getString(R.string.duxie_quxian_jujue_tip_text),
                )
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, "选择图片，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }


    //视频+图片
    private fun initBothSelector() {
        // Opens a mixed gallery that allows up to 9 items of any type. onActivityResult then
        // splits them by pictureType, so a selection of 5 images and 2 videos produces 5 image
        // sends and 2 video sends.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(permissionName: String) {
                PictureSelector.create(mContext)
                    .openGallery(PictureMimeType.ofAll())// 全部.PictureMimeType.ofAll()、图片.ofImage()、视频.ofVideo()、音频.ofAudio()
                    .theme(R.style.picture_QQ_style)// 主题样式设置 具体参考 values/styles
                    .maxSelectNum(9)// 最大图片选择数量 int
                    .previewImage(true)// 是否可预览图片 true or false
                    .previewVideo(true)// 是否可预览视频 true or false
                    .minSelectNum(1)// 最小选择数量 int
                    .imageSpanCount(3)// 每行显示个数 int
                    .selectionMode(PictureConfig.MULTIPLE)// 多选 or 单选 PictureConfig.MULTIPLE or PictureConfig.SINGLE
                    .isCamera(false)// 是否显示拍照按钮 true or false
                    .isGif(true)// 是否显示gif图片 true or false
                    .isZoomAnim(true)// 图片列表点击 缩放效果 默认true
                    .enableCrop(false)// 是否裁剪 true or false
                    .compress(false)// 是否压缩 true or false
                    .synOrAsy(true)//同步true或异步false 压缩 默认同步
                    //设置单个视频大小限制，单位M
                    .videoMaxSize(10)
                    .minimumCompressSize(100)// 小于100kb的图片不压缩
                    .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text),
                )
            }

            override fun deniedNoAskPermission(permissionName: String) {
                PermissionUtil.showPermissionDialog(
                    mContext, mContext.getString(R.string.duxie_quxian_jujue_tip_text)
                )
            }
        }, "选择图片或视频，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }

    private var conversationId = ""
    private var toUserName =""
    private var entryType = 0

    /**
     * conversationId_ is shared across all instances and is only assigned in newInstance, before
     * startActivity runs. Other code can therefore read the id through the conversationId getter
     * without an activity instance, and the value stays set after the activity closes.
     */
    companion object {
        private var conversationId_ = ""
        val conversationId: String
            get() = conversationId_

        /**
         * Returns silently when isNoLoginToLogin gives false. A null id, "" or "0" shows a toast
         * and returns without starting anything, leaving the static id unchanged. A null
         * toUserName is sent as "" in the "nameTitle" extra.
         */
        fun newInstance(
            mContext: BaseActivity, toUserName: String?, conversationId: String?,
            entryType: Int=0
        ) {
            if (!isNoLoginToLogin(mContext)) return
            if (conversationId.isNullOrEmpty() || conversationId == "0") {
                (mContext as Activity).showToast("家族不存在")
                return
            }
            conversationId_ = conversationId ?: ""
            mContext.startActivity(
                Intent(mContext, ChatGroupActivityCustom::class.java)
                    .putExtra("nameTitle", toUserName?:"")
                    .putExtra("conversationId", conversationId?:"")
                    .putExtra("entryType",entryType)
            )
        }
    }

    /**
     * These predicates return fixed values, so any branch that depends on them always goes the
     * same way.
     */
    private fun isAllowSendImgVod() = true

    private fun isAllowSendMessage() = true

    private fun isKefuSelf() = false

    private fun isKefu() = false

    //头像上传
    private fun requestUpdateHeadIcon(headIcon: String) {
    }

    private fun requestSetChatYidu(id: Int) {

    }

    private fun requestUpdateHongbaoStatus(
        redPacketInfo: RedPacketInfo,
        chatInfo: ChatInfoBean,
        isFromGetHongbao: Boolean
    ) {
    }

    private fun sendMsgSuccess() {

    }

    /**
     * Builds a horizontal quick-phrase list. The same data list backs both the adapter and the
     * click lookup, so the clicked position indexes the tapped item directly, and the created
     * adapter is returned so the caller can refresh it.
     */
    private fun initMainChangyongyuRecyclerAdapter(
        recycler: RecyclerView,
        data: ArrayList<KindInfoBean>
    ): BaseRecyclerAdapter<KindInfoBean> {
        // With clipToPadding off, items stay drawn while they scroll through the RecyclerView's
        // padding instead of being cut at its edge.
        recycler.clipToPadding = false
        val mChangyongyuRecyclerAdapter = MainChangyongyuAdapter(
            data,
            R.layout.custom_chat_item_changyongyu_tip_list, data
        )
        mChangyongyuRecyclerAdapter.setOnItemClickListener(object :
            BaseRecyclerAdapter.OnItemClickListener {
            override fun onItemLongClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                super.onItemLongClickListener(position, holder)
            }

            // Tapping an item sends its name as a text message. The isNeedRenzheng and
            // AppUtil.isFastClick checks run first, so a quick double tap sends only once.
            override fun onItemClickListener(position: Int, holder: RecyclerView.ViewHolder) {
                if (isNeedRenzheng())return
                //快速点击，防多次点击
                if (AppUtil.isFastClick()) return
                //发送消息
                val bean = data[position]
                val name = bean.name
                requestSendText(name)
            }
        })
        val manager = LinearLayoutManager(mContext)
        manager.orientation = LinearLayoutManager.HORIZONTAL
        // Setting the change duration to 0 turns off the item-change animation, so updates to an
        // item redraw in place without a cross-fade.
        recycler.itemAnimator?.let {
            //关闭item变更动画
            it.changeDuration = 0
        }
        recycler.layoutManager = manager
        recycler.adapter = mChangyongyuRecyclerAdapter
        return mChangyongyuRecyclerAdapter
    }

    /**
     * Declared as a nested class rather than an inner class, so it holds no hidden reference to
     * the activity. The WeakReference lets the activity be garbage-collected while a MediaPlayer
     * still holds this listener, and once that happens a completion event does nothing.
     */
    private class CompletionListener(activity: ChatGroupActivityCustom) :
        MediaPlayer.OnCompletionListener {
        private val weakReference: WeakReference<ChatGroupActivityCustom> =
            WeakReference<ChatGroupActivityCustom>(activity)

        override fun onCompletion(mp: MediaPlayer?) {
            weakReference.get()?.stopPlay()
        }
    }

    /**
     * 红包消息
     */
    class SendHongbaoEvent {
        /**
         * The fields default to null, 0 and an empty string, so whoever receives this event has to
         * check info for null before using it.
         */
        var info: RedPacketInfo? = null
        var type: Int = 0
        var evenType = ""
    }

    //判断是否需要实名认证
    private fun isNeedRenzheng(): Boolean {
        // Returning false means the quick-phrase click handler never stops at this check.
        return false
    }

    /**
     * Gives the base activity the layout resource that this screen's views come from.
     */
    override fun getLayoutId(): Int {
        return R.layout.custom_chat_activity_chat_group
    }

}
