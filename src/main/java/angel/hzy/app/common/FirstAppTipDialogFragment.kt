/*
 * initView locks the dialog against cancelling, outside touches and the back key. It then builds
 * the message as a spannable string with two clickable links that open XieyiActivity with type 1
 * or 2. Finally it connects agree and refuse to mOnDismissListener, each followed by a dismiss.
 * onStart sizes and centres the window.
 */
package angel.hzy.app.common

import android.os.Bundle
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextPaint
import android.text.method.LinkMovementMethod
import android.text.style.ClickableSpan
import android.view.Gravity
import android.view.KeyEvent
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

/**
 * The privacy dialog of the first start. The user agreement and the privacy policy open from the text;
 * agreeing calls onConfirmClick(), refusing onDismissClick(). It cannot be closed any other way.
 */
class FirstAppTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): FirstAppTipDialogFragment = FirstAppTipDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_first_app_tip

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // Both isCancelable and the key listener are set. The key listener returns true for back,
        // consuming it, and returns false for other keys so they pass on.
        isCancelable = false
        dialog?.setCanceledOnTouchOutside(false)
        dialog?.setOnKeyListener { _, keyCode, _ -> keyCode == KeyEvent.KEYCODE_BACK }

        val appName = getString(R.string.app_name)
        val content = SpannableStringBuilder("欢迎使用$appName！我们非常重视你的个人信息和隐私保护。在使用前，请仔细阅读")
        // Type 1 is passed for the agreement and 2 for the policy, each with its title, to
        // XieyiActivity.
        appendLink(content, "《用户协议》", 1, "用户协议")
        content.append("和")
        appendLink(content, "《隐私政策》", 2, "隐私政策")
        content.append("，了解我们如何收集、使用和保护你的信息。点击“同意”即表示你已阅读并同意上述内容。")
        mView.findViewById<TextView>(R.id.content_text).run {
            text = content
            // Without LinkMovementMethod, the ClickableSpans would not receive taps.
            movementMethod = LinkMovementMethod.getInstance()
        }

        mView.findViewById<TextView>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick()
            // The dialog is dismissed after either button whether or not a listener is set, so the
            // choice cannot be repeated from this dialog.
            dismiss()
        }
        mView.findViewById<TextView>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onDismissClick()
            dismiss()
        }
    }

    private fun appendLink(builder: SpannableStringBuilder, text: String, type: Int, title: String) {
        // The span covers exactly the appended text. start is the length before the append and the
        // end is the length after it, so a six-character link appended at 10 spans 10 to 16.
        val start = builder.length
        builder.append(text)
        builder.setSpan(object : ClickableSpan() {
            override fun onClick(widget: View) {
                if (AppUtil.isFastClick()) return
                XieyiActivity.newInstance(mContext, type, title)
            }

            override fun updateDrawState(ds: TextPaint) {
                // The link colour is main_color without underline, and it is reapplied whenever
                // the span is drawn.
                ds.color = resources.getColor(R.color.main_color)
                ds.isUnderlineText = false
            }
        }, start, builder.length, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }
}
