/*
 * Shows a confirm/cancel dialog whose body text is fetched from the server as a string once the
 * view is built. Confirm notifies mOnDismissListener and dismisses; cancel only dismisses, and
 * both ignore quick repeat taps. The fetch does not block the buttons, so the user can confirm
 * before the text arrives.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 注销账号: shows the server's cancellation notice (agreement type 9); 确定注销 answers
 * onConfirmClick(). type 0 is the notice that comes before the verification code.
 */
class ZhuxiaoTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(type: Int): ZhuxiaoTipDialogFragment = ZhuxiaoTipDialogFragment().apply {
            arguments = Bundle().apply { putInt("type", type) }
        }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_zhuxiao_tip

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The callback runs before dismiss(), so the caller hears it while the dialog is still
            // open.
            mOnDismissListener.onConfirmClick()
            dismiss()
        }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            dismiss()
        }
        // Agreement 9 is requested each time initView runs; the body text fills in only on
        // success.
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().getXieyi(9), mContext, this, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // The shared handlers get no refresh layout (null) and 1 as their last argument.
                BaseRequestUtil.nextInfoCommon(mContext, this@ZhuxiaoTipDialogFragment, null, 1)
                // A null body shows as empty text.
                mView.findViewById<TextViewApp>(R.id.content_text).text = t.data ?: ""
            }

            override fun error(errorInfo: String?) {
                // On failure, content_text keeps whatever the layout gave it.
                BaseRequestUtil.errorInfoCommon(mContext, this@ZhuxiaoTipDialogFragment, errorInfo, null, 1)
            }
        })
    }

    override fun onStart() {
        super.onStart()
        // Done in onStart, when the dialog window exists, so the dialog is only as tall as its
        // content.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
