/*
 * A form for sending a red packet: the user types a coin count and an optional message, and the
 * send button calls sendHongbaoChatMsg with conversationId as toUserId. The count must parse as a
 * positive Int before any request goes out. On success the returned RedPacketInfo is posted on the
 * EventBus twice, once as the private chat's SendHongbaoEvent and once as the group chat's, both
 * stamped with eventType, and then the screen closes. On failure the shared error handler runs and
 * the form stays open for another try.
 */
package angel.hzy.app.custom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.basbean.RedPacketInfo
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import org.greenrobot.eventbus.EventBus

/**
 * 发红包: sends a red packet of coins to conversationId; the chat screen whose context hash is
 * eventType then shows it as a red packet message.
 */
class FahongbaoActivity : AppBaseActivity() {

    companion object {
        /**
         * eventType is not used here; it is handed back unchanged in both events.
         */
        fun newInstance(mContext: Context, conversationId: String, eventType: String) {
            mContext.startActivity(Intent(mContext, FahongbaoActivity::class.java)
                .putExtra("conversationId", conversationId)
                .putExtra("eventType", eventType))
        }
    }

    private var conversationId = ""
    private var eventType = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing conversation id becomes "0", and a missing eventType becomes the empty string.
        conversationId = intent?.getStringExtra("conversationId") ?: "0"
        eventType = intent?.getStringExtra("eventType") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.custom_chat_activity_fahongbao

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("发红包")
        findViewById<TextViewApp>(R.id.fasong_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Empty or non-numeric input becomes 0, so "", "abc" and "-5" all stop at the toast,
            // while "100" sends 100.
            val num = findViewById<EditTextApp>(R.id.num_edit).text.toString().toIntOrNull() ?: 0
            if (num <= 0) {
                showToast("请输入红包金币数")
                return@setOnClickListener
            }
            requestSendHongbao(num, findViewById<EditTextApp>(R.id.content_edit).text.toString())
        }
    }

    private fun requestSendHongbao(num: Int, content: String) {
        showDialogLoading(true)
        val body = BaseRequestBody.ChatRoomInfo().apply {
            toUserId = conversationId
            this.num = num.toString()
            // An empty message is replaced by the default greeting, and the count is sent as text.
            this.content = content.ifEmpty { "恭喜发财，大吉大利" }
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendHongbaoChatMsg(body), mContext, this,
            object : HttpObserver<RedPacketInfo>(mContext) {
                override fun next(t: BaseResponse<RedPacketInfo>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@FahongbaoActivity, null, 1)
                    // If the response has no data, no event is posted and the activity stays open.
                    val info = t.data ?: return
                    EventBus.getDefault().post(ChatActivityCustom.SendHongbaoEvent().also { it.evenType = eventType; it.info = info })
                    EventBus.getDefault().post(ChatGroupActivityCustom.SendHongbaoEvent().also { it.evenType = eventType; it.info = info })
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@FahongbaoActivity, errorInfo, null, 1)
                }
            })
    }
}
