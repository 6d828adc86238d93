/*
 * Group chat screen logic that chains two red-packet tip dialogs, sends text messages
 * optimistically and writes red-packet or transfer state back into a stored message. A send passes
 * the permission and sensitive-word checks, appends a local ChatInfoBean to mList, refreshes and
 * scrolls the list, clears the input and then posts the text. RequestSendTextObserver later edits
 * mList by position, marking the row failed or swapping in the server's copy. The two dialog
 * fields hold the currently shown dialogs and are reset to null only when a dialog is destroyed.
 */
package angel.hzy.app.custom

import android.content.Context
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.MinganciUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView

class ChatGroupActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    /**
     * Sent as familyId with every text message; it starts empty.
     */
    private var conversationId = ""


    /**
     * Backing list for mAdapter; send observers read and replace entries in it by index.
     */
    private val mList = ArrayList<ChatInfoBean>()

    private var mAdapter: ChatRecyclerAdapterCustom? = null

    //避免重复弹窗
    private var mFragmentHongbaoTip: HongbaoTipDialogFragment? = null

    //避免重复弹窗
    private var mFragmentHongbaoTip2: HongbaoTipDialogFragment2? = null
    /**
     * Returns early if either tip dialog is showing, so repeated calls never stack a first dialog
     * on top of any open tip.
     */
    private fun openHongbaoJinbiDialog() {
        if (null != mFragmentHongbaoTip && mFragmentHongbaoTip!!.dialog != null && mFragmentHongbaoTip!!.dialog!!.isShowing) {
            return
        }
        if (null != mFragmentHongbaoTip2 && mFragmentHongbaoTip2!!.dialog != null && mFragmentHongbaoTip2!!.dialog!!.isShowing) {
            return
        }
        mFragmentHongbaoTip = HongbaoTipDialogFragment.newInstance()

        // Clearing the field in onDestroy lets the next call create a fresh instance; confirming
        // opens the second dialog with the values 10 and 0.
        mFragmentHongbaoTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {
                mFragmentHongbaoTip = null
            }

            override fun onConfirmClick() {
                mFragmentHongbaoTip?.clearAlpha = false
                openHongbaoJinbiDialog2(10, 0)
            }

        }

        mFragmentHongbaoTip?.show(
            mContext.supportFragmentManager,
            HongbaoTipDialogFragment::class.java.name
        )
    }

    /**
     * Only the second dialog is checked here, so it can open while the first is still shown, which
     * is exactly the path taken from onConfirmClick.
     */
    private fun openHongbaoJinbiDialog2(jifenNum: Int, entryType: Int) {
        if (null != mFragmentHongbaoTip2 && mFragmentHongbaoTip2!!.dialog != null && mFragmentHongbaoTip2!!.dialog!!.isShowing) {
            return
        }
        mFragmentHongbaoTip2 = HongbaoTipDialogFragment2.newInstance(jifenNum, entryType)

        mFragmentHongbaoTip2?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onDestroy() {
                mFragmentHongbaoTip2 = null
            }

            // Confirming does nothing; only onDestroy resets the field.
            override fun onConfirmClick() {

            }

        }

        mFragmentHongbaoTip2?.show(
            mContext.supportFragmentManager,
            HongbaoTipDialogFragment2::class.java.name
        )
    }

    /**
     * 更新对应的聊天内容(记录红包或转账的消息状态)
     */
    private fun requestUpdateChatContent(
        transferInfo: RedPacketInfo?,
        redPacketInfo: RedPacketInfo?,
        chatGroupBean: ChatInfoBean?
    ) {

        // No request is made unless the message exists and at least one of the two infos is given.
        if ((transferInfo == null && redPacketInfo == null) || chatGroupBean == null) {
            return
        }

        // Non-null infos overwrite the parsed extension data; a null argument leaves that part of
        // the stored content as it was.
        val bean = AppUtil.getChatExtBean(chatGroupBean.content)
        if (bean != null) {
            if (redPacketInfo != null) {
                bean.redPacketInfo = redPacketInfo
            }
            if (transferInfo != null) {
                bean.transferInfo = transferInfo
            }
        }

        // Both callbacks are empty, so the update result is ignored and mList is not changed.
        val requestObserver =
            object : HttpObserver<ChatInfoBean>(mContext) {
                override fun error(errorInfo: String) {

                }

                override fun next(t: BaseResponse<ChatInfoBean>) {

                }
            }

        // The id and the re-serialized content are what updateChatContent receives.
        val jsonBody = BaseRequestBody.DeleteChatInfo()
        jsonBody.id = chatGroupBean!!.id.toString()
        jsonBody.content = AppUtil.toJsonCustom(bean)

        BaseRequestUtil.requestApiEntity(
            requestObserver = requestObserver,
            observable = BaseRequestUtil.httpApi.updateChatContent(jsonBody),
            mContext = mContext,
            baseView = this
        )
    }

    /**
     * Holds the activity and the index of the pending message so the response can update that row.
     */
    private class RequestSendTextObserver(
        val act: ChatGroupActivityCustom,
        val size: Int,
        mContext: Context
    ) :
        HttpObserver<ChatInfoBean>(mContext, false, null) {
        override fun error(errorInfo: String) {
            // size is the index the message got when appended, so only that row is marked failed.
            act.mList[size].isSending = false
            act.mList[size].isSendFailed = true
            act.notifyDataSetChanged()
        }

        override fun next(t: BaseResponse<ChatInfoBean>) {
            t.result?.let {
                // The last row is replaced by the server's bean; when result is null the list
                // keeps its local copy.
                act.mList[act.mList.size - 1] = it
                act.notifyDataSetChanged()
            }
        }

    }

    private fun requestSendText(str: String) {
        // Either check failing returns before anything is added or the input is cleared, so the
        // typed text stays in the edit box.
        if (!isAllowSendMessage()) {
            return
        }

        if (MinganciUtil.isContainMinganci(mContext, str)) {
            mContext.showToast("含违禁内容请重新输入")
            return
        }
        // Taken before the add, so it equals the new message's index: with 3 messages size is 3
        // and the bean lands at index 3.
        val size = mList.size
        showEmptyContentView()

        var bean = ChatInfoBean()
        // Type 1 is copied into the request below.
        bean.msgType = 1
        bean.sendUserId = mContext.getUserId()
        bean.sendUserHeadIcon = getUrl()
        bean.sendUserNickname = getName()
        bean.content = str
        // Local send time in the same pattern, shown until a server result replaces the bean.
        bean.sendTime =
            System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
        mList.add(bean)

        notifyDataSetChanged()
        // Scrolls to itemCount - 1 only when an adapter exists.
        if (mAdapter != null) {
            //刷新到底部
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        findViewById<MsgEditText>(R.id.chat_edit).setText("")

        val jsonBody = BaseRequestBody.DeleteChatInfo()
        // isFamily "1" plus familyId send the text to this group conversation.
        jsonBody.isFamily = "1"
        jsonBody.familyId = conversationId
        jsonBody.msgType = bean.msgType.toString()
        jsonBody.content = bean.content

        BaseRequestUtil.requestApiEntity(
            requestObserver = RequestSendTextObserver(
                this,
                size,
                mContext,
            ),
            observable = BaseRequestUtil.httpApi.sendChatContent(jsonBody),
            mContext = mContext,
            baseView = this
        )

        // Called right after the request is issued rather than from the observer, so it does not
        // depend on the request's outcome.
        sendMsgSuccess()

    }

}
