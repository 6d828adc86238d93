/*
 * Builds and sends group chat messages (location, image, video and voice) from this activity,
 * keeping the on-screen list in mList. Each send first appends a local ChatInfoBean, refreshes the
 * list and scrolls to the end, then posts a DeleteChatInfo body with isFamily "1" and the group id
 * to sendChatContent. Media goes through two steps: a local path is uploaded to OSS, and only when
 * the upload succeeds is the returned file name written into the list entry and sent to the
 * server. A path starting with "http" skips the upload. The list size read before the append is
 * the new message's index; it is handed to the upload callbacks and the observers, so mList must
 * keep its order while a send is in flight.
 */
package angel.hzy.app.custom

import android.app.Activity
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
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
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 群聊
 */
class ChatGroupActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * Nullable; every scroll and per-row refresh checks it first, so sends still update mList
     * before the adapter exists.
     */
    var mAdapter: ChatRecyclerAdapterCustom? = null
    /**
     * Sent as familyId in every request body; starts empty until set elsewhere.
     */
    private var conversationId = "" //群id（聊天室id）
    /**
     * Shared by every send path; entries are addressed by the index captured at append time.
     */
    val mList: ArrayList<ChatInfoBean> = ArrayList()

    /**
     * Set from the last SearchAddressEvent; becomes empty when the event carries no city.
     */
    private var city = ""

    /**
     * 发送位置信息
     */
    private fun requestSendLocation(latitude: Double, longitude: Double, addressInfo: SearchAddressEvent) {
        // Returns before anything is added or sent when sending is not allowed.
        if (!isAllowSendMessage())return
        // Read before the add, so it equals the new entry's index. For example, with 3 messages
        // the location message lands at index 3, and SendLocationObserver gets 3.
        val size = mList.size
        showEmptyContentView()
        val data = ChatInfoBean()
        // 5 is the type code this class uses for location; images use 2, video 3 and voice 4.
        data.msgType = 5
        data.sendUserId = mContext.getUserId()
        data.sendUserHeadIcon = getUrl()
        data.sendUserNickname = getName()
        val ext = ChatInfoExtBean()
        ext.addressInfo = addressInfo
        ext.content = "[位置消息]"
        data.content = AppUtil.toJsonCustom(ext)
        data.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(data)
        notifyDataSetChanged()
        // itemCount - 1 is the last row, which is the message just added.
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view)
                    .smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // The same body type is used for every message kind; isFamily "1" together with familyId
        // routes the message to this group.
        val iOsChatBean = BaseRequestBody.DeleteChatInfo()
        iOsChatBean.isFamily = "1"
        iOsChatBean.familyId = conversationId
        iOsChatBean.msgType = data.msgType.toString()
        iOsChatBean.content = data.content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(iOsChatBean),
                mContext,
                this,
                SendLocationObserver(this, size, mContext))
        // Runs as soon as the request is issued, not when the server answers.
        sendMsgSuccess()
    }

    /**
     * 发送图片
     * 接口拼装
     */
    private fun requestSendImg(imgPath: String, isYuantu: Boolean = true) {
        if (!isAllowSendMessage())return
        // Images and videos pass a second check that voice and location do not.
        if (!isAllowSendImgVod())return
        showEmptyContentView()
        val size = mList.size

        val messageData = ChatInfoBean()
        messageData.msgType = 2
        messageData.sendUserId = mContext.getUserId()
        messageData.sendUserHeadIcon = getUrl()
        messageData.sendUserNickname = getName()
        messageData.content = imgPath
        messageData.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        // Status 2 stays until an observer or the upload failure path changes it. Failure sets it
        // to 1.
        messageData.messageStatus = 2 // 添加到列表时候，消息状态默认为发送中
        mList.add(messageData)
        notifyDataSetChanged()
        if (mAdapter != null){
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // The index is passed along so the asynchronous upload result can find this entry.
        uploadPhotoChat(imgPath, size)

        // Called before the upload finishes.
        sendMsgSuccess()
    }
    //上传图片
    private fun uploadPhotoChat(imageUrl: String, position: Int) {
        // An empty path goes to requestSendPhoto, which returns at once on an empty string, so no
        // request is made.
        if (imageUrl.isEmpty()){
            requestSendPhoto(imageUrl, position)
            return
        }
        if (imageUrl.startsWith("http", ignoreCase = true)) {
            requestSendPhoto(imageUrl, position)
        } else {
            // Needs mContext to be an Activity; otherwise the cast throws a ClassCastException.
            OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize=====", this@ChatGroupActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath=====", this@ChatGroupActivityCustom)
                    // The fileName from the upload, not the local filePath, becomes the message
                    // content.
                    requestSendPhoto(fileName, position)
                }

                override fun onFail() {
                    showToast("上传图片失败")
                    //上传失败，刷新图片界面
                    if (position >= 0 && position <= mList.size - 1){
                        mList[position].messageStatus = 1
                        if (mAdapter != null){ mAdapter!!.notifyItemChanged(position) }
                    }
                }
            })
        }
    }

    private fun requestSendPhoto(uploadImgUrl: String, position: Int) {
        if (uploadImgUrl.isEmpty()) return
        // Replaces the local path with the uploaded name so the row shows the remote image.
        if (position >= 0 && position <= mList.size - 1){
            mList[position].content = uploadImgUrl
        }

        val iOsChatBean = BaseRequestBody.DeleteChatInfo()
        iOsChatBean.isFamily = "1"
        iOsChatBean.familyId = conversationId
        // Converts 2 to "2"; the appended "" changes nothing.
        iOsChatBean.msgType = 2.toString() + ""
        iOsChatBean.content = uploadImgUrl
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(iOsChatBean),
                mContext,
                this,
                SendPhotoObserver(this, position, mContext))
    }

    /**
     * 发送视频
     */
    private fun requestSendVideo(videoPath: String, imgPath: String, videoLength: Int) {
        if (!isAllowSendMessage())return
        if (!isAllowSendImgVod())return
        showEmptyContentView()
        val size = mList.size

        val messageData = ChatInfoBean()
        messageData.msgType = 3
        messageData.sendUserId = mContext.getUserId()
        messageData.sendUserHeadIcon = getUrl()
        messageData.sendUserNickname = getName()
        val chatInfoExtBean = ChatInfoExtBean()
        chatInfoExtBean.content = videoPath
        // Integer division turns milliseconds into whole seconds, for example 4500 becomes 4.
        chatInfoExtBean.seconds = videoLength / 1000
        // This first content still holds the local path; requestSendVod rebuilds it with the
        // uploaded name.
        messageData.content = AppUtil.toJsonCustom(chatInfoExtBean)
        messageData.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        messageData.messageStatus = 2 // 添加到列表时候，消息状态默认为发送中
        mList.add(messageData)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(messageData),"环信")
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // Receives the raw milliseconds; requestSendVod divides by 1000 again when it builds the
        // sent JSON.
        uploadVod(videoPath, size, videoLength)
        sendMsgSuccess()
    }
    //上传视频
    private fun uploadVod(imageUrl: String, position: Int, videoLength: Int) {
        if (imageUrl.isEmpty()){
            requestSendVod(imageUrl, position, videoLength)
            return
        }
        if (imageUrl.startsWith("http", ignoreCase = true)) {
            requestSendVod(imageUrl, position, videoLength)
        } else {
            // Video goes to the DIR_VOD folder; the callbacks otherwise follow the image flow.
            OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_VOD, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize=====", this@ChatGroupActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath=====", this@ChatGroupActivityCustom)
                    requestSendVod(fileName, position, videoLength)
                }

                override fun onFail() {
                    showToast("上传视频失败")
                    //上传失败，刷新视频界面
                    if (position >= 0 && position <= mList.size - 1){
                        mList[position].messageStatus = 1
                        if (mAdapter != null){ mAdapter!!.notifyItemChanged(position) }
                    }
                }
            })
        }
    }

    private fun requestSendVod(uploadVodUrl: String, position: Int, videoLength: Int) {
        // Nothing is sent for an empty URL, and the entry keeps its sending status.
        if (uploadVodUrl.isEmpty()) return
        val chatInfoExtBean = ChatInfoExtBean()
        chatInfoExtBean.content = uploadVodUrl
        chatInfoExtBean.seconds = videoLength / 1000
        // Same seconds as the local entry, but content now holds the uploaded name.
        val vodInfo = AppUtil.toJsonCustom(chatInfoExtBean)

        if (position >= 0 && position <= mList.size - 1){
            mList[position].content = vodInfo
        }

        val iOsChatBean = BaseRequestBody.DeleteChatInfo()
        iOsChatBean.isFamily = "1"
        iOsChatBean.familyId = conversationId
        iOsChatBean.msgType = 3.toString() + ""
        iOsChatBean.content = vodInfo
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(iOsChatBean),
                mContext,
                this,
                SendVodObserver(this, position, mContext))
    }

    /**
     * 发送语音
     */
    private fun requestSendVoice(voicePath: String, voiceSeconds: Int) {
        if (!isAllowSendMessage())return
        showEmptyContentView()
        val size = mList.size
        val data = ChatInfoBean()
        data.msgType = 4
        data.sendUserId = mContext.getUserId()
        data.sendUserHeadIcon = getUrl()
        data.sendUserNickname = getName()
        val ext = ChatInfoExtBean()
        ext.content = voicePath
        // Voice seconds are stored as given, with no unit conversion, unlike video.
        ext.seconds = voiceSeconds
        data.content = AppUtil.toJsonCustom(ext)
        data.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(data)
        LogUtil.show("====mList.indexOf(data)======setMessageStatusCallback==" + mList.indexOf(data),"环信")
        notifyDataSetChanged()
        if (mAdapter != null){
            findViewById<HeaderRecyclerView>(R.id.recycler_view)
                .smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        // The uploaded result is later stored and sent through the three-argument
        // requestSendVoice.
        uploadVoice(voicePath, size, voiceSeconds)

        sendMsgSuccess()
    }
    //上传语音
    private fun uploadVoice(imageUrl: String, position: Int,  voiceSeconds: Int) {
        if (imageUrl.isEmpty()){
            // Three arguments choose the (String, Int, Int) overload, not the two-argument method
            // that starts a new send.
            requestSendVoice(imageUrl, position, voiceSeconds)
            return
        }
        if (imageUrl.startsWith("http", ignoreCase = true)) {
            requestSendVoice(imageUrl, position, voiceSeconds)
        } else {
            // Voice goes to the DIR_AUDIO folder.
            OSSUploadUtil.uploadOss(mContext as Activity, imageUrl, Constant.DIR_AUDIO, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======$current===========currentSize======$currentSize==========totalSize=======$totalSize=====", this@ChatGroupActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====$fileName=======filePath=======$filePath=====", this@ChatGroupActivityCustom)
                    // Same three-argument overload, so no second list entry is created.
                    requestSendVoice(fileName, position, voiceSeconds)
                }

                override fun onFail() {
                    showToast("上传语音失败")
                    //上传失败，刷新语音界面
                    if (position >= 0 && position <= mList.size - 1){
                        mList[position].messageStatus = 1
                        if (mAdapter != null){ mAdapter!!.notifyItemChanged(position) }
                    }
                }
            })
        }
    }

    /**
     * Differs from the two-argument requestSendVoice only in parameter count, and Kotlin picks the
     * overload by arity.
     */
    private fun requestSendVoice(uploadVoiceUrl: String, position: Int, voiceSeconds: Int) {
        if (uploadVoiceUrl.isEmpty()) return
        val chatInfoExtBean = ChatInfoExtBean()
        chatInfoExtBean.content = uploadVoiceUrl
        chatInfoExtBean.seconds = voiceSeconds
        val voiceInfo = AppUtil.toJsonCustom(chatInfoExtBean)

        if (position >= 0 && position <= mList.size - 1){
            // Overwrites the local JSON so the row points to the uploaded file.
            mList[position].content = voiceInfo
        }

        val iOsChatBean = BaseRequestBody.DeleteChatInfo()
        iOsChatBean.isFamily = "1"
        iOsChatBean.familyId = conversationId
        iOsChatBean.msgType = 4.toString() + ""
        iOsChatBean.content = voiceInfo
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(iOsChatBean),
                mContext,
                this,
                SendVoiceObserver(this, position, mContext))
    }

    /**
     * 选择位置后发送位置消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SearchAddressEvent) {
        // Runs on the main thread because of ThreadMode.MAIN, so the list updates in
        // requestSendLocation are made on the UI thread.
        val addressName = event.addressName
        val latitude = event.latitude
        val longitude = event.longitude
        val address = event.address
        val addressProvince = event.addressProvince
        // A null city is stored as "", so city is never null.
        city = event.addressCity ?: ""
        val addressArea = event.addressArea
        // The whole event is passed and stored as the address info; the coordinates are passed
        // separately.
        requestSendLocation(latitude, longitude, event)
    }

    private fun error(message: String): Throwable {
        // Always throws, so the declared Throwable return value is never produced.
        throw Exception(message)
    }
}
