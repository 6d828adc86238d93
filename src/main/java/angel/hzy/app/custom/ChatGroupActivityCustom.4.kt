/*
 * Runs a family group chat screen that sends gift, red-packet and call messages to the
 * conversation held in conversationId. Each outgoing message is a ChatInfoBean whose content is a
 * ChatInfoExtBean serialized to JSON. It is appended to mList, the adapter is refreshed and the
 * list scrolls to it, and then it is posted to sendChatContent with isFamily "1". The HttpObserver
 * callbacks find the entry again through the list size captured before the append. EventBus
 * delivers call messages and red-packet requests on the main thread, and the recharge tip dialog
 * is kept in one field so that only one shows at a time.
 */
package angel.hzy.app.custom

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.chatcall.ChatCallInfoFragment
import angel.hzy.app.common.ViewPagerListActivity
import hzy.app.chatlibrary.chat.ChatRecyclerAdapterCustom
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.ChatInfoExtBean
import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.getName
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.view.MsgEditText
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.util.ArrayList
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatGroupActivityCustom: AppBaseActivity(),KeyboardHeightProvider.KeyboardHeightObserver {
    /**
     * Sent as familyId on every request, so it must be set before any message is posted.
     */
    private var conversationId = ""
    private var mFragmentChongzhiTip: ChongzhiTipDialogFragment? = null

    /**
     * Builds a type-5 message holding the gift and text, appends it, clears the input box and
     * posts it. On success the server id is copied onto the local entry, and on failure the entry
     * stays but gets status "2". Example: with 3 messages, size is 3 and the bean lands at index
     * 3. The callbacks touch mList[3] only if the list still has more than 3 entries.
     */
    private fun requestSendGiftInfo(giftInfo: GiftListInfoBean.GiftListBean?, content: String?) {

        // This is the index the new bean will take, and the async callbacks use it to find the
        // entry again.
        val size = mList.size

        showEmptyContentView()

        val bean = ChatInfoBean()
        bean.msgType = 5
        bean.sendUserId = mContext.getUserId()
        bean.sendUserHeadIcon = this.getUrl()
        bean.sendUserNickname = this.getName()
        val bean1 = ChatInfoExtBean()
        bean1.content = content
        bean1.giftInfo = giftInfo

        bean.content = AppUtil.toJsonCustom(bean1)
        // The local send time, formatted as "yyyy-MM-dd HH:mm:ss", is shown until the list is next
        // refreshed.
        bean.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))

        mList.add(bean)

        notifyDataSetChanged()

        if (mAdapter != null) {
            // The last adapter position is the message just appended.
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }

        findViewById<MsgEditText>(R.id.chat_edit).setText("")

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.sendChatContent(
                BaseRequestBody.DeleteChatInfo().apply {
                    this.isFamily = "1"
                    this.familyId = conversationId
                    this.msgType = bean.msgType.toString()
                    this.content = bean.content
                }
            ),
            mContext,
            this,
            object : HttpObserver<ChatInfoBean>(mContext) {

                override fun onSuccess(t: ChatInfoBean?) {
                    super.onSuccess(t)
                    if (t != null && mList.size > size) {
                        mList[size].id = t.id
                    }
                    notifyDataSetChanged()
                }

                override fun onFail(message: String?, code: Int) {
                    super.onFail(message, code)
                    // mark the pending message as failed
                    if (mList.size > size) {
                        mList[size].status = "2"
                        notifyDataSetChanged()
                    }
                }
            }
        )

        // Runs as soon as the request is started, without waiting for either callback.
        sendMsgSuccess()

    }

    /**
     * Backs the chat list, and entries are addressed by position from the request callbacks.
     */
    private val mList: ArrayList<ChatInfoBean> = arrayListOf()
    var mAdapter: ChatRecyclerAdapterCustom? = null

    /**
     * Receives call messages from ChatCallInfoFragment, and events with null data are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatCallInfoFragment.SendChatInfoEvent) {
        event.data?.let {
            requestSendYinshipin(it)
        }
    }

    /**
     * Only appends the given bean and refreshes locally, posting nothing, and it stops early when
     * isAllowSendMessage returns false.
     */
    private fun requestSendYinshipin(data: ChatInfoBean) {
        if (!isAllowSendMessage()) {
            return
        }
        showEmptyContentView()
        mList.add(data)
        notifyDataSetChanged()
        if (mAdapter != null) {
            findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
        }
        sendMsgSuccess()
    }

    /**
     * evenType holds the hashCode string of the context the event is meant for, and type 0 asks
     * for a red packet to be sent.
     */
    class SendHongbaoEvent {
        var type: Int = 0
        var evenType: String = "";
        var info: RedPacketInfo? = null
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: SendHongbaoEvent) {

        // Matching against this activity's context hashCode means other open chat screens ignore
        // the event. Only type 0 with non-null info sends, using message type 8 and the text
        // "[红包消息]".
        if (event.evenType.equals(mContext.hashCode().toString())) {
            event?.info?.let {
                if (event.type == 0) {
                    requestSendHongbao(it, 8, "[红包消息]")
                }
            }
        }

    }

    /**
     * The outer bean is always type 5, and the real kind travels inside the JSON as bean1.msgType.
     * Only types 8 and 9 are appended locally before the request. On success the id is copied and
     * sendMsgSuccess runs, and on failure the entry is removed again.
     */
    private fun requestSendHongbao(info: RedPacketInfo?, msgType: Int, text: String, chatInfo: ChatInfoBean? = null) {
        if (!isAllowSendMessage()) {
            return
        }

        val size = mList.size

        showEmptyContentView()

        val bean = ChatInfoBean()
        bean.msgType = 5
        bean.sendUserId = mContext.getUserId()
        bean.sendUserHeadIcon = this.getUrl()
        bean.sendUserNickname = this.getName()
        val bean1 = ChatInfoExtBean()
        bean1.redPacketInfo = info
        if (chatInfo != null) {
            bean1.chatInfo = chatInfo
        }
        bean1.msgType = msgType
        bean1.content = text

        bean.content = AppUtil.toJsonCustom(bean1)
        bean.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))

        if (msgType == 8 || msgType == 9) {

            mList.add(bean)

            notifyDataSetChanged()

            if (mAdapter != null) {
                findViewById<HeaderRecyclerView>(R.id.recycler_view).smoothScrollToPosition(mAdapter!!.itemCount - 1)
            }

        }

        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.sendChatContent(
                BaseRequestBody.DeleteChatInfo().apply {
                    this.isFamily = "1"
                    this.familyId = conversationId
                    this.msgType = bean.msgType.toString()
                    this.content = bean.content
                }
            ),
            mContext,
            this,
            object : HttpObserver<ChatInfoBean>(mContext) {

                override fun onSuccess(t: ChatInfoBean?) {
                    super.onSuccess(t)
                    if (t != null && mList.size > size) {
                        mList[size].id = t.id
                        sendMsgSuccess()
                    }
                    notifyDataSetChanged()
                }

                override fun onFail(message: String?, code: Int) {
                    super.onFail(message, code)
                    // drop the pending message again
                    if (mList.size > size) {
                        // Removing at the captured index shifts any later entries down by one.
                        mList.removeAt(size)
                        notifyDataSetChanged()
                    }
                }
            }
        )

    }

    private fun requestGetHongbao(info: RedPacketInfo?, chatInfo: ChatInfoBean?) {
        // Delegates to openHongbaoJinbiDialog.
        openHongbaoJinbiDialog()
    }


    /**
     * 充值领币对话框
     */
    fun openChongzhiJinbiDialog() {
        // Returns while the current dialog is still showing, so repeated calls do not stack
        // dialogs.
        if (mFragmentChongzhiTip != null && mFragmentChongzhiTip!!.dialog != null && mFragmentChongzhiTip!!.dialog!!.isShowing)
            return
        LogUtil.show("openChongzhiJinbiDialog", "openChongzhiJinbiDialog")
        mFragmentChongzhiTip = ChongzhiTipDialogFragment.newInstance()
        mFragmentChongzhiTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // On confirm it opens ViewPagerListActivity with 17 and the title "钱包" (wallet).
                ViewPagerListActivity.newInstance(
                    mContext,
                    17,
                    "钱包"
                )
            }

            override fun onDestroy() {
                // Clearing the field when the dialog is destroyed lets the next call create a
                // fresh one.
                mFragmentChongzhiTip = null
            }
        }
        mFragmentChongzhiTip?.show(mContext.supportFragmentManager, ChongzhiTipDialogFragment::class.java.name)
    }

}
