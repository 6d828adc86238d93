package angel.hzy.app.custom

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.basbean.SearchAddressEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import hzy.app.osslibrary.OSSUploadProgressCallback
import hzy.app.osslibrary.OSSUploadUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getName

class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    var conversationId = ""
    private val mList = ArrayList<ChatInfoBean>()
    private var mAdapter: ChatRecyclerAdapterCustom? = null
    private var mFragmentHongbaoTip2 : HongbaoTipDialogFragment2? = null

    private fun openHongbaoJinbiDialog2(jifenNum: Int, entryType: Int) {
        // Skips a second dialog while one is already showing.
        if (mFragmentHongbaoTip2 != null && mFragmentHongbaoTip2!!.dialog != null && mFragmentHongbaoTip2!!.dialog!!.isShowing) {
            return
        }
        mFragmentHongbaoTip2 = HongbaoTipDialogFragment2.newInstance(jifenNum, entryType)
        mFragmentHongbaoTip2?.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            // Clearing the reference on destroy lets the next call build a fresh dialog.
            override fun onDestroy() {
                mFragmentHongbaoTip2 = null
            }

            override fun onConfirmClick() {}
        })
        if (mFragmentHongbaoTip2 != null) {
            mFragmentHongbaoTip2!!.show(getMContext().supportFragmentManager, HongbaoTipDialogFragment2::class.java.name)
        }
    }

    /**
     * Only runs when chatInfo is set and at least one of the two infos is given. The response is
     * ignored, so the server copy may differ from what is shown.
     */
    private fun requestUpdateChatContent(transferInfo: RedPacketInfo?, redPacketInfo: RedPacketInfo?, chatInfo: ChatInfoBean?) {
        if ((transferInfo != null || redPacketInfo != null) && chatInfo != null) {
            val chatExtBean = AppUtil.getChatExtBean(chatInfo.content)
            // If the stored content does not parse to an ext bean, nothing is merged and
            // toJsonCustom receives null.
            if (chatExtBean != null) {
                if (redPacketInfo != null) {
                    chatExtBean.redPacketInfo = redPacketInfo
                }
                if (transferInfo != null) {
                    chatExtBean.transferInfo = transferInfo
                }
            }
            val requestUpdateContentBody = BaseRequestBody.DeleteChatInfo()
            requestUpdateContentBody.id = chatInfo.id.toString()
            requestUpdateContentBody.content = AppUtil.toJsonCustom(chatExtBean)
            BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.updateChatContent(requestUpdateContentBody), getMContext(), this, object : HttpObserver<ChatInfoBean>(getMContext()) {
                override fun error(errorInfo: String?) {
                }

                override fun next(t: BaseResponse<ChatInfoBean>) {
                }
            })
        }
    }

    private fun requestSendText(str: String) {
        if (!isAllowSendMessage()) {
            return
        }
        if (MinganciUtil.isContainMinganci(getMContext(), str)) {
            showToast(getMContext(), "含违禁内容请重新输入")
            return
        }
        // Index the local placeholder will take. The callbacks replace or remove exactly this
        // slot, so it must be read before the add.
        val position = mList.size
        showEmptyContentView()
        val text = ChatInfoBean()
        text.msgType = 1
        text.sendUserId = getUserId(getMContext())
        text.sendUserHeadIcon = getUrl(this)
        text.sendUserNickname = getName(this)
        text.content = str
        // Same format is used for the send time in every send path here.
        text.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(text)
        notifyDataSetChanged()
        if (mAdapter != null) {
            // itemCount - 1 targets the last adapter row, which holds the new placeholder.
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        //清空消息输入框
        findViewById<MsgEditText>(R.id.chat_edit).setText("")
        val requestSendContentBody = BaseRequestBody.DeleteChatInfo()
        requestSendContentBody.receiveUserId = conversationId
        requestSendContentBody.msgType = text.msgType.toString()
        requestSendContentBody.content = text.content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(requestSendContentBody), getMContext(), this, object : HttpObserver<ChatInfoBean>(getMContext()) {
            override fun error(errorInfo: String?) {
                // A network error rolls the placeholder back. The list is refreshed from the new
                // size.
                mList.removeAt(position)
                notifyDataSetChangedCustom(mList.size)
            }

            override fun next(t: BaseResponse<ChatInfoBean>) {
                if (t.code == ResultCode.SUCCESS) {
                    // Guards against the list having been emptied while the request was in flight,
                    // which would make mList[position] throw.
                    if (mList.size == 0) {
                        return
                    }
                    // A null result still replaces the placeholder, as a blank bean filled with
                    // local sender fields.
                    var requestInfo = t.result
                    if (requestInfo == null) {
                        requestInfo = ChatInfoBean()
                    }
                    requestInfo.msgType = 1
                    requestInfo.sendUserId = getUserId(getMContext())
                    requestInfo.sendUserHeadIcon = getUrl(getMContext())
                    requestInfo.sendUserNickname = getName(getMContext())
                    requestInfo.loadType = 1
                    // loadType 1 with messageStatus 0 marks the row as delivered. The send time is
                    // the local clock, not the server's.
                    requestInfo.messageStatus = 0
                    requestInfo.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                    mList[position] = requestInfo
                    notifyDataSetChangedCustom(position)
                } else if (t.code == "400") {
                    ToastUtil.show(getMContext(), "当前拉黑状态无法发送消息")
                    mList.removeAt(position)
                    notifyDataSetChangedCustom(mList.size)
                } else if (t.code == "796") {
                    openHongbaoJinbiDialog2(t.result?.freeMsgHint?.toInt()?:50, 1)
                } else if (t.code == "797") {
                    ToastUtil.show(getMContext(), "发送成功")
                    // 797 counts as sent. onResume() is called directly to rerun the screen's
                    // resume work.
                    onResume()
                }  else {
                    mList.removeAt(position)
                    notifyDataSetChangedCustom(mList.size)
                }
            }
        })
        // Runs as soon as the request is queued, before any response arrives.
        sendMsgSuccess()
    }

    private fun requestSendLocation (latitude: Double, longitude: Double, addressInfo: SearchAddressEvent) {
        if (!isAllowSendMessage()) {
            return
        }
        val position = mList.size
        showEmptyContentView()
        val text = ChatInfoBean()
        // Type 5 is location. The content is the ext bean as JSON with a fixed label, not plain
        // text.
        text.msgType = 5
        text.sendUserId = getUserId(getMContext())
        text.sendUserHeadIcon = getUrl(this)
        text.sendUserNickname = getName(this)
        val chatExtBean = ChatInfoExtBean()
        chatExtBean.addressInfo = addressInfo
        chatExtBean.content = "[位置消息]"
        text.content = AppUtil.toJsonCustom(chatExtBean)
        text.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(text)
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        val requestSendContentBody = BaseRequestBody.DeleteChatInfo()
        requestSendContentBody.receiveUserId = conversationId
        requestSendContentBody.msgType = text.msgType.toString()
        requestSendContentBody.content = text.content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(requestSendContentBody), getMContext(), this, object : HttpObserver<ChatInfoBean>(getMContext()) {
            override fun error(errorInfo: String?) {
                mList.removeAt(position)
                notifyDataSetChangedCustom(mList.size)
            }

            override fun next(t: BaseResponse<ChatInfoBean>) {
                if (t.code == ResultCode.SUCCESS) {
                    if (mList.size == 0) {
                        return
                    }
                    var requestInfo = t.result
                    if (requestInfo == null) {
                        requestInfo = ChatInfoBean()
                    }
                    requestInfo.msgType = 5
                    requestInfo.sendUserId = getUserId(getMContext())
                    requestInfo.sendUserHeadIcon = getUrl(getMContext())
                    requestInfo.sendUserNickname = getName(getMContext())
                    requestInfo.loadType = 1
                    requestInfo.messageStatus = 0
                    requestInfo.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                    mList[position] = requestInfo
                    notifyDataSetChangedCustom(position)
                } else if (t.code == "400") {
                    ToastUtil.show(getMContext(), "当前拉黑状态无法发送消息")
                    mList.removeAt(position)
                    notifyDataSetChangedCustom(mList.size)
                } else if (t.code == "796") {
                    openHongbaoJinbiDialog2(t.result?.freeMsgHint?.toInt()?:50, 1)
                } else if (t.code == "797") {
                    ToastUtil.show(getMContext(), "发送成功")
                    onResume()
                }else {
                    mList.removeAt(position)
                    notifyDataSetChangedCustom(mList.size)
                }
            }
        })
        sendMsgSuccess()
    }

    private fun requestSendImg(imgPath: String?, isYuantu: Boolean = true) {
        if (!isAllowSendMessage()) {
            return
        }
        // Images need both checks to pass.
        if (!isAllowSendImgVod()) {
            return
        }
        showEmptyContentView()
        // Here showEmptyContentView runs before position is read. That order is harmless only if
        // that call leaves mList unchanged.
        val position = mList.size
        val chatInfoBean = ChatInfoBean()
        chatInfoBean.msgType = 2
        chatInfoBean.sendUserId = getUserId(getMContext())
        chatInfoBean.sendUserHeadIcon = getUrl(this)
        chatInfoBean.sendUserNickname = getName(this)
        chatInfoBean.content = imgPath
        chatInfoBean.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        // messageStatus 2 marks the placeholder as still uploading. Its content is the local path
        // until the server reply replaces the row.
        chatInfoBean.messageStatus = 2
        mList.add(chatInfoBean)
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        uploadPhotoChat(imgPath, position)
        sendMsgSuccess()
    }

    private fun uploadPhotoChat(imageUrl: String?, position: Int) {
        // A null or empty path goes straight to requestSendPhoto, which returns without sending.
        if (imageUrl.isNullOrEmpty()) {
            requestSendPhoto(imageUrl, position)
            return
        }
        // A case-insensitive "http" prefix means the image is already remote, so the OSS upload is
        // skipped.
        if (imageUrl.startsWith("http", true)) {
            requestSendPhoto(imageUrl, position)
        } else {
            OSSUploadUtil.uploadOss(getMContext(), imageUrl, Constant.DIR_IMG, object : OSSUploadProgressCallback {
                override fun onUploading(current: Int, currentSize: String, totalSize: String) {
                    LogUtil.show("=======current=======" + current + "===========currentSize======" + currentSize + "==========totalSize=======" + totalSize + "=====", this@ChatActivityCustom)
                }

                override fun onSuccess(fileName: String, filePath: String) {
                    LogUtil.show("====fileName=====" + fileName + "=======filePath=======" + filePath + "=====", this@ChatActivityCustom)
                    // The OSS fileName, not the local filePath, becomes the message content.
                    requestSendPhoto(fileName, position)
                }

                override fun onFail() {
                    // Upload failure only shows a toast. No send request follows.
                    showToast(this@ChatActivityCustom, "上传图片失败")
                }
            })
        }
    }


    private fun requestSendPhoto(uploadImgUrl: String?, position: Int) {
        // Nothing is sent for a null or empty URL.
        if (uploadImgUrl.isNullOrEmpty()) {
            return
        }
        val requestSendPhotoBody = BaseRequestBody.DeleteChatInfo()
        requestSendPhotoBody.receiveUserId = conversationId
        // msgType 2 here matches the placeholder built in requestSendImg.
        requestSendPhotoBody.msgType = 2.toString()
        requestSendPhotoBody.content = uploadImgUrl
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatContent(requestSendPhotoBody), getMContext(), this, object : HttpObserver<ChatInfoBean>(getMContext()) {
            override fun next(t: BaseResponse<ChatInfoBean>) {
                //图片地址上传更新
                if (t.code == ResultCode.SUCCESS) {
                    if (mList.size == 0) {
                        return
                    }
                    var requestSendPhotoInfo = t.result
                    if (requestSendPhotoInfo == null) {
                        requestSendPhotoInfo = ChatInfoBean()
                    }
                    requestSendPhotoInfo.loadType = 1
                    requestSendPhotoInfo.messageStatus  = 0
                    requestSendPhotoInfo.sendUserHeadIcon = getUrl(getMContext())
                    requestSendPhotoInfo.sendUserNickname = getName(getMContext())
                    requestSendPhotoInfo.sendUserId = getUserId(getMContext())
                    requestSendPhotoInfo.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                    requestSendPhotoInfo.msgType = 2
                    mList[position] = requestSendPhotoInfo
                    notifyDataSetChangedCustom(position)
                } else if (t.code == "796") {
                    openHongbaoJinbiDialog2(t.result?.freeMsgHint?.toInt()?:50, 1)
                } else if (t.code == "797") {
                    ToastUtil.show(getMContext(), "发送成功")
                    onResume()
                } else {
                    // Any other code drops the placeholder at its original index.
                    mList.removeAt(position)
                    notifyDataSetChangedCustom(mList.size)
                }
            }

            override fun error(errorInfo: String?) {
                mList.removeAt(position)
                notifyDataSetChangedCustom(mList.size)
            }
        })
    }
}
