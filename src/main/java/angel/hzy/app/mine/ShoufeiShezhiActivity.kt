/*
 * Shows and edits the gold per minute charged for the user's voice and video calls. The current
 * values are fetched for the user's id and shown on two rows. Tapping a row opens a numeric input
 * dialog; the value entered is sent in an update body with only the matching field set. The
 * server's reply is shown directly, with no second fetch.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.view.View

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.common.InputContentDialogFragment
import angel.hzy.app.util.isNoLoginToLogin

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.LayoutTextWithContent

/**
 * 收费设置: the gold per minute that my voice and video calls cost the caller.
 */
class ShoufeiShezhiActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context) {
            if (mContext.isNoLoginToLogin()) {
                mContext.startActivity(Intent(mContext, ShoufeiShezhiActivity::class.java))
            }
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_activity_shoufei_shezhi

    override fun getEmptyLayout(): View? = findViewById(R.id.root_layout)

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById(R.id.layout_header), true, true)
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("收费设置")
        // One dialog handles both rows, and the Boolean decides the dialog title and which price
        // field the update sets.
        findViewById<LayoutTextWithContent>(R.id.yuyin_shoufei).setOnClickListener { inputPrice(true) }
        findViewById<LayoutTextWithContent>(R.id.shipin_shoufei).setOnClickListener { inputPrice(false) }
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    private fun inputPrice(isVoice: Boolean) {
        if (AppUtil.isFastClick()) return
        // The dialog is set to number input with content required. The value arrives at
        // onConfirmClick as a String and is passed on without checking.
        val dialog = InputContentDialogFragment.newInstance("shoufei", "请输入每分钟金币数", "", 8,
            isInputNumber = true, titleStr = if (isVoice) "语音通话收费" else "视频通话收费", isMustContent = true)
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                val body = BaseRequestBody.UpdateUserInfo()
                // Only one of the two price fields is set. The other stays at the body's default,
                // so one request changes one price.
                if (isVoice) body.voiceMinutesGold = content else body.videoMinutesGold = content
                requestUpdate(body)
            }
        })
        dialog.show(supportFragmentManager, InputContentDialogFragment::class.java.name)
    }

    private fun initViewData(info: PersonInfoBean) {
        // Both rows are always rewritten together from the same bean, whether it came from the
        // first load or from an update reply.
        findViewById<LayoutTextWithContent>(R.id.yuyin_shoufei).setContentStr("${AppUtil.formatPrice(info.voiceMinutesGold)}金币/分钟")
        findViewById<LayoutTextWithContent>(R.id.shipin_shoufei).setContentStr("${AppUtil.formatPrice(info.videoMinutesGold)}金币/分钟")
    }

    private fun requestData() {
        // The config is requested by the user id read from the context. The page's loading view
        // closes through nextInfoCommon or errorInfoCommon.
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().getTonghuaConfig(getUserId(mContext)), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ShoufeiShezhiActivity, null)
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ShoufeiShezhiActivity, errorInfo, null)
                }
            })
    }

    private fun requestUpdate(body: BaseRequestBody.UpdateUserInfo) {
        // The blocking dialog, not the page's empty layout, shows progress here, because the rows
        // are already on screen.
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().updateTonghuaConfig(body), mContext, this,
            object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@ShoufeiShezhiActivity, null, 1)
                    mContext.showToast(t.msg)
                    // The rows are refreshed from the bean in the reply. If the reply has no data,
                    // the toast still shows and the rows keep their old prices.
                    t.data?.let { initViewData(it) }
                }

                override fun error(errorInfo: String?) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@ShoufeiShezhiActivity, errorInfo, null, 1)
                }
            })
    }
}
