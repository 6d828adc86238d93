/*
 * Shows the members of a family group chat and lets the user leave it. The conversation id arrives
 * as an intent extra and is used twice: as an Int for the member list fragment, and as familyId in
 * the leave request. Leaving goes through a confirm dialog and then tuichuJiesanJiazu. On success
 * a MessageEvent with isDelete set is posted on the EventBus and the screen closes. On failure the
 * shared error handler runs and the screen stays open.
 */
package angel.hzy.app.custom

import android.content.Context
import android.content.Intent
import android.os.Bundle
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.mine.JiazuPersonListFragment
import hzy.app.chatlibrary.chat.MessageEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.TextViewApp
import org.greenrobot.eventbus.EventBus

/**
 * 家族聊天设置: the family's members, and leaving the family (which closes the group chat).
 */
class ChatGroupSettingActivityCustom : AppBaseActivity() {

    companion object {
        /**
         * This only starts the activity; conversationId must be numeric text, because initView
         * turns it into an Int.
         */
        fun newInstance(mContext: Context, conversationId: String) {
            mContext.startActivity(Intent(mContext, ChatGroupSettingActivityCustom::class.java)
                .putExtra("conversationId", conversationId))
        }
    }

    private var conversationId = ""

    override fun onCreate(savedInstanceState: Bundle?) {
        // A missing extra becomes "0". It is read before super.onCreate, so it is already set if
        // the base class builds the view from there.
        conversationId = intent?.getStringExtra("conversationId") ?: "0"
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.custom_chat_activity_chat_group_setting

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("家族成员")
        // commitNowAllowingStateLoss attaches the member list at once, even after state has been
        // saved.
        supportFragmentManager.beginTransaction().add(R.id.content_layout,
            JiazuPersonListFragment.newInstance(JiazuPersonListFragment.ENTRY_TYPE_JIAZU_PERSON_LIST, conversationId.toInt()))
            .commitNowAllowingStateLoss()
        findViewById<TextViewApp>(R.id.tuichu_text).setOnClickListener {
            // Taps inside the fast-click window are ignored, so one tap opens only one confirm
            // dialog.
            if (AppUtil.isFastClick()) return@setOnClickListener
            AppTipDialogFragment.newInstance("确定退出家族吗？").apply {
                setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        requestTuichuJiazu()
                    }
                })
            }.show(supportFragmentManager, AppTipDialogFragment::class.java.name)
        }
    }

    private fun requestTuichuJiazu() {
        showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.tuichuJiesanJiazu(BaseRequestBody.JiazuInfo().apply { familyId = conversationId }),
            mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ChatGroupSettingActivityCustom, null, 1)
                    // isDelete tells subscribers that the conversation is gone, and the event is
                    // posted before finish.
                    EventBus.getDefault().post(MessageEvent().apply { isDelete = true })
                    finish()
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ChatGroupSettingActivityCustom, errorInfo, null, 1)
                }
            })
    }
}
