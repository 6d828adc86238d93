package angel.hzy.app.custom

import android.Manifest
import android.app.Activity
import android.content.Intent
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.ModuleUtil

import cn.luck.picture.lib.PictureSelector
import cn.luck.picture.lib.config.PictureMimeType

import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import java.util.ArrayList

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    val mList = ArrayList<ChatInfoBean>()                    //记录信息实体集合
    var conversationId: String = ""                          //聊天对方userId
    var mAdapter: ChatRecyclerAdapterCustom? = null          //聊天内容适配器
    private var city: String = ""
    private val requestCodeHeader: Int

    /**发送视频*/
    private fun requestSendVideo(videoPath: String, imgPath: String?, videoLength: Int) {
        if (!isAllowSendMessage()) {
            return
        }
        if (!isAllowSendImgVod()) {
            return
        }
        showEmptyContentView()
        // The list size taken before the add is the index the new message will get. It is passed
        // through the upload so the send observer can update that same row.
        val oldSize = mList.size

        val chatInfoBean = ChatInfoBean()
        chatInfoBean.setMsgType(3)
        //设置发送方信息
        chatInfoBean.setSendUserId(getUserId(mContext))
        chatInfoBean.setSendUserHeadIcon(getUrl())
        chatInfoBean.setSendUserNickname(getName())

        val infoExtBean = ChatInfoExtBean()
        infoExtBean.setContent(videoPath)
        // The duration arrives in milliseconds and is truncated to whole seconds, so 2500 ms gives
        // 2. The voice path already passes seconds.
        infoExtBean.setSeconds(videoLength.div(1000))
        val content = AppUtil.toJsonCustom(infoExtBean)
        chatInfoBean.setContent(content)
        chatInfoBean.setSendTime(System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")))
        // The message is shown at once with status 2, before the upload or the send request has
        // finished.
        chatInfoBean.setMessageStatus(2)

        mList.add(chatInfoBean)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==${mList.indexOf(chatInfoBean)}", "环信")
        notifyDataSetChanged()
        // The list scrolls to the newest row only when an adapter exists.
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // This bean keeps the local file path. The server request built after the upload carries
        // the remote name instead.
        uploadVod(videoPath, oldSize, videoLength)
        sendMsgSuccess()
    }

    /**上传视频*/
    private fun uploadVod(imageUrl: String, position: Int, videoLength: Int) {
        // An empty path is handed on, and requestSendVod returns at once, so nothing reaches the
        // server and the row already added stays in the list.
        if (imageUrl.isNullOrEmpty()) {
            requestSendVod(imageUrl, position, videoLength)
        } else {
            //将path中的文件上传至oss云存储
            if (imageUrl.startsWith("http", true)) {
                requestSendVod(imageUrl, position, videoLength)
            } else {
                OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_VOD, object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}=====", this@ChatActivityCustom)
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}=====", this@ChatActivityCustom)
                        requestSendVod(fileName, position, videoLength)
                    }

                    // On upload failure only a toast is shown. The row already added to mList is
                    // not removed or updated.
                    override fun onFail() {
                        showToast("上传视频失败")
                    }
                })
            }
        }
    }

    /**请求发送视频*/
    private fun requestSendVod(uploadVodUrl: String, position: Int, videoLength: Int) {
        // An empty URL ends the send silently. This is the exit for the empty-path case in
        // uploadVod.
        if (uploadVodUrl.isNullOrEmpty()) {
            return
        }
        val infoExtBean = ChatInfoExtBean()
        infoExtBean.setContent(uploadVodUrl)
        infoExtBean.setSeconds(videoLength.div(1000))
        val content = AppUtil.toJsonCustom(infoExtBean)

        val deleteChatInfo = BaseRequestBody.DeleteChatInfo()
        deleteChatInfo.receiveUserId = conversationId
        // Type 3 matches the msgType set on the local bean in requestSendVideo.
        deleteChatInfo.msgType = 3.toString()
        deleteChatInfo.content = content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().sendChatContent(deleteChatInfo), mContext, this,
                SendVodObserver(this, position, content, mContext))
    }

    /**发送语音*/
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        // Unlike video, voice skips the isAllowSendImgVod check and sets no message status on the
        // bean.
        if (!isAllowSendMessage()) {
            return
        }
        showEmptyContentView()
        val oldSize = mList.size

        val chatInfoBean = ChatInfoBean()
        chatInfoBean.setMsgType(4)
        //设置发送方信息
        chatInfoBean.setSendUserId(getUserId(mContext))
        chatInfoBean.setSendUserHeadIcon(getUrl())
        chatInfoBean.setSendUserNickname(getName())

        val infoExtBean = ChatInfoExtBean()
        infoExtBean.setContent(voicePath)
        infoExtBean.setSeconds(voiceSeconds)
        val content = AppUtil.toJsonCustom(infoExtBean)
        chatInfoBean.setContent(content)
        chatInfoBean.setSendTime(System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss")))

        mList.add(chatInfoBean)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==${mList.indexOf(chatInfoBean)}", "环信")
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // This calls the three-argument overload. The two-argument requestSendVoice is the entry
        // point that adds the row.
        uploadVoice(voicePath, oldSize, voiceSeconds)
        sendMsgSuccess()
    }

    /**上传语音*/
    private fun uploadVoice(imageUrl: String, position: Int, voiceSeconds: Int) {
        if (imageUrl.isNullOrEmpty()) {
            requestSendVoice(imageUrl, position, voiceSeconds)
        } else {
            //将path中的文件上传至oss云存储
            if (imageUrl.startsWith("http", true)) {
                requestSendVoice(imageUrl, position, voiceSeconds)
            } else {
                OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_AUDIO, object : OSSUploadProgressCallback {
                    override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                        LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}=====", this@ChatActivityCustom)
                    }

                    override fun onSuccess(fileName: String, filePath: String) {
                        LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}=====", this@ChatActivityCustom)
                        requestSendVoice(fileName, position, voiceSeconds)
                    }

                    override fun onFail() {
                        showToast("上传语音失败")
                    }
                })
            }
        }
    }

    /**请求发送语音*/
    private fun requestSendVoice(uploadVoiceUrl: String, position: Int, voiceSeconds: Int) {
        if (uploadVoiceUrl.isNullOrEmpty()) {
            return
        }
        val infoExtBean = ChatInfoExtBean()
        infoExtBean.setContent(uploadVoiceUrl)
        infoExtBean.setSeconds(voiceSeconds)
        val content = AppUtil.toJsonCustom(infoExtBean)

        val deleteChatInfo = BaseRequestBody.DeleteChatInfo()
        deleteChatInfo.receiveUserId = conversationId
        // Type 4 matches the msgType set on the local bean in the two-argument requestSendVoice.
        deleteChatInfo.msgType = 4.toString()
        deleteChatInfo.content = content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().sendChatContent(deleteChatInfo), mContext, this,
                SendVoiceObserver(this, position, content, mContext))
    }

    /**
     *EventBus处理工作
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        val addressName = event.getAddressName()
        val latitude = event.getLatitude()
        val longitude = event.getLongitude()
        val address = event.getAddress()
        val province = event.getAddressProvince()
        // A null city becomes "", so the field is never null.
        city = event.getAddressCity() ?: ""
        val area = event.getAddressArea()

        //发送位置
        requestSendLocation(latitude, longitude, event)
    }

    /**
     * This always throws, so the declared Throwable is never returned.
     */
    private fun error(message: String): Throwable {
        throw Exception(message);
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // A null intent or any result other than RESULT_OK is ignored for every request code.
        if (data != null && resultCode == Activity.RESULT_OK) {
            when (requestCode) {
                // 188 is the code that initVodSelector passes to forResult.
                188 -> {
                    // 图片/视频选择
                    val localMedias = PictureSelector.obtainMultipleResult(data)
                    localMedias.forEach {
                        if (it.pictureType.contains("image", true)) {
                            // The compressed file is used only when the selector reports
                            // compression; otherwise the original path is used.
                            val path = if (it.isCompressed) it.compressPath else it.path
                            //开始发送(发送图片消息)
                            requestSendImg(path)
                        } else if (it.pictureType.contains("video", true)) {
                            val path = if (it.isCompressed) it.compressPath else it.path
                            //开始发送(发送视频消息)
                            requestSendVideo(path, null, AppUtil.getLocalVideoDuration(path))
                        }
                    }
                }
                requestCodeHeader -> {
                    // 图片选择
                    val localMedias = PictureSelector.obtainMultipleResult(data)
                    localMedias.forEach {
                        if (it.pictureType.contains("image", true)) {
                            // For this request the cropped file is preferred when the image was
                            // cut.
                            val path = if (it.isCut) it.cutPath else it.path
                            //开始上传
                            uploadPhoto(path)
                        }
                    }
                }
            }
        }
    }

    /**上传图片*/
    private fun uploadPhoto(imageUrl: String) {
        // The loading dialog is opened before both branches. onFail closes it here.
        showDialogLoading(true)
        // Remote URLs skip the upload and go straight to the head-icon update.
        if (imageUrl.startsWith("http", true)) {
            requestUpdateHeadIcon(imageUrl)
        } else {
            OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======${current}===========currentSize======${currentSize}==========totalSize=======${totalSize}========${Thread.currentThread().getName()}", this@ChatActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====${fileName}=======filePath=======${filePath}========${Thread.currentThread().getName()}", this@ChatActivityCustom)
                    requestUpdateHeadIcon(fileName)
                }

                override fun onFail() {
                    LogUtil.show("========${Thread.currentThread().getName()}", this@ChatActivityCustom)
                    showDialogLoading(false)
                    showToast("上传图片失败")
                }
            })
        }
    }

    /**初始化视频选择器*/
    private fun initVodSelector() {
        // The picker opens only after storage permission is granted. Both kinds of denial show the
        // same dialog.
        ModuleUtil.requestPermissions(mContext, object : BasePermission {
            override fun grantPermission(name: String) {
                // The picker is limited to videos, has no camera button and applies no cropping or
                // compression. Its result returns through onActivityResult with code 188.
                PictureSelector
                        .create(mContext as Activity)
                        .openGallery(PictureMimeType.ofVideo())
                        .theme(R.style.picture_QQ_style)// 主题样式
                        .previewImage(true)// 是否可预览图片 true or false
                        .previewVideo(true)// 是否可预览视频 true or false
                        .minSelectNum(1)
                        .imageSpanCount(3)// 每行显示个数
                        .selectionMode(2)
                        .isCamera(false)// 是否显示拍照按钮
                        .isGif(true)// 是否显示gif图片
                        .isZoomAnim(true)// 图片列表点击 放大特效
                        .enableCrop(false)// 是否裁剪
                        .compress(false)// 是否压缩
                        .synOrAsy(true)//同步true或异步false 压缩
                        .videoMaxSize(10)// 视频大小
                        .minimumCompressSize(100)// 小于?kb的图片不压缩
                        .forResult(188)//结果回调onActivityResult code
            }

            override fun deniedAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }

            override fun deniedNoAskPermission(name: String) {
                PermissionUtil.showPermissionDialog(mContext as Activity, mContext.getString(R.string.duxie_quxian_jujue_tip_text))
            }
        }, "选择视频，需要访问 \"手机存储权限\"", Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE)
    }
}
