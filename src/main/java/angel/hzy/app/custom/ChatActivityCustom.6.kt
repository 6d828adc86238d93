package angel.hzy.app.custom

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.ViewPagerListActivity
import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

class ChatActivityCustom : AppBaseActivity(),
    KeyboardHeightProvider.KeyboardHeightObserver {

    private val mList: ArrayList<ChatInfoBean> = ArrayList()


    var conversationId = ""


    private fun requestSendHongbao(
        info: RedPacketInfo,
        msgType: Int,
        content: String,
        chatInfo: ChatInfoBean? = null
    ) {
        if (!isAllowSendMessage()) {
            return
        }
        // Index the optimistic entry will occupy; the server reply later replaces the entry at
        // this index, or is appended when nothing was added locally.
        val position = mList.size
        showEmptyContentView()
        val mInfo = ChatInfoBean()
        // The outer message type is always 5; the caller's msgType travels only inside the JSON
        // content built below.
        mInfo.msgType = 5
        mInfo.sendUserId = getUserId(mContext)
        mInfo.sendUserHeadIcon = getUrl()
        mInfo.sendUserNickname = getName()

        val infoExt = ChatInfoExtBean()
        infoExt.redPacketInfo = info//红包
        if (null != chatInfo) {
            infoExt.chatInfo = chatInfo//回复的内容
        }
        infoExt.msgType = msgType
        infoExt.content = content
        // The ext bean is serialised to JSON, so red packet, reply and inner type reach the server
        // as one content string.
        mInfo.content = AppUtil.toJsonCustom(infoExt)
        // Local send time, e.g. "2024-01-05 09:30:12" for a message sent at that moment.
        mInfo.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        // Only types 8 and 9 are shown before the request; for other types the list gains the
        // message only when the server answers.
        if ((msgType == 8) or (msgType == 9)) {
            mList.add(mInfo)
            notifyDataSetChanged()
            mAdapter?.let {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(it.itemCount - 1)
            }
        }
        val body = BaseRequestBody.DeleteChatInfo()
        body.receiveUserId = conversationId
        body.msgType = mInfo.msgType.toString()
        body.content = mInfo.content
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.sendChatContent(
                body
            ), mContext, this, object : HttpObserver<ChatInfoBean>(
                mContext
            ) {
                override fun next(t: BaseResponse<ChatInfoBean>) {
                    // A reply without data leaves the list unchanged, so a locally added entry
                    // stays in place.
                    val data = t.data ?: return
                    // Replace the locally added message, or append the one returned by the server
                    if (position < mList.size) {
                        mList[position] = data
                    } else {
                        mList.add(data)
                    }
                    notifyDataSetChanged()
                }
            })
    }

    private fun requestGetHongbao(info: RedPacketInfo, chatInfo: ChatInfoBean) {
        openHongbaoJinbiDialog()
    }

    private var mFragmentChongzhiTip: ChongzhiTipDialogFragment? = null

    fun openChongzhiJinbiDialog() {
        mFragmentChongzhiTip?.run {
            // Returns early while the dialog is visible, so repeated calls never stack a second
            // copy.
            if (mFragmentChongzhiTip?.dialog?.isShowing == true) {
                return
            }
        }
        LogUtil.show("openChongzhiJinbiDialog", "openChongzhiJinbiDialog")
        mFragmentChongzhiTip = ChongzhiTipDialogFragment.newInstance()
        mFragmentChongzhiTip?.let {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {
                    // Clearing the reference on destroy lets the next call build a fresh dialog.
                    mFragmentChongzhiTip = null
                }

                override fun onConfirmClick() {
                    ViewPagerListActivity.newInstance(mContext, 17, "钱包")
                }
            }
        }

        mFragmentChongzhiTip?.run {
            show(mContext.supportFragmentManager, ChongzhiTipDialogFragment::class.java.name)
        }
    }

    private var mFragmentHongbaoTip: HongbaoTipDialogFragment? = null
    private var mFragmentHongbaoTip2: HongbaoTipDialogFragment2? = null
    private fun openHongbaoJinbiDialog() {
        mFragmentHongbaoTip?.run {
            if (mFragmentHongbaoTip?.dialog?.isShowing == true) {
                return
            }
        }
        // Either tip dialog being visible blocks opening another, so only one shows at a time.
        if (mFragmentHongbaoTip2?.dialog?.isShowing == true) {
            return
        }

        mFragmentHongbaoTip = HongbaoTipDialogFragment.newInstance()
        mFragmentHongbaoTip?.let {
            it.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {
                    mFragmentHongbaoTip = null
                }

                override fun onConfirmClick() {
                    mFragmentHongbaoTip?.clearAlpha = false
                    openHongbaoJinbiDialog2(10, 0)
                }
            }
        }
        mFragmentHongbaoTip?.run {
            show(mContext.supportFragmentManager, HongbaoTipDialogFragment::class.java.name)
        }
    }


    var mAdapter: ChatRecyclerAdapterCustom? = null
}
