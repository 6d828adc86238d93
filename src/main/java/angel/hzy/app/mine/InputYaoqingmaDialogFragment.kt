/*
 * A dialog for entering an invite code. Its title, hint and starting text come in through the
 * fragment arguments, under the keys title, hint and content. Confirm trims the input, and an
 * empty result shows the hint as a toast and keeps the dialog open. Otherwise it hides the
 * keyboard, passes the trimmed text to onConfirmClick and closes. Cancel closes without calling
 * the listener.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

/**
 * Asks for an invite code: title, hint and the text already there; 确定 answers
 * onConfirmClick(code) with a code that is not empty.
 */
class InputYaoqingmaDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(title: String, hint: String, content: String): InputYaoqingmaDialogFragment =
            InputYaoqingmaDialogFragment().apply {
                // The three strings are stored as arguments, so initView reads them back from the
                // same keys.
                arguments = Bundle().apply {
                    putString("title", title)
                    putString("hint", hint)
                    putString("content", content)
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_input_yaoqingma

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // With no arguments, an empty Bundle is used and each getString returns null. The title,
        // hint and text are then set from null.
        val args = arguments ?: Bundle()
        val edit = mView.findViewById<EditTextApp>(R.id.content_edit)
        mView.findViewById<TextViewApp>(R.id.title_text).text = args.getString("title")
        edit.hint = args.getString("hint")
        edit.setText(args.getString("content"))
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener { dismiss() }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The text is trimmed, so input made only of spaces counts as empty and is never
            // passed on.
            val content = edit.text.toString().trim()
            if (content.isEmpty()) {
                // The hint is used as the error message. If the hint is empty, the toast has no
                // text.
                mContext.showToast(edit.hint.toString())
                return@setOnClickListener
            }
            // The keyboard is hidden before the listener runs and the dialog is dismissed.
            AppUtil.hideInput(mContext)
            mOnDismissListener.onConfirmClick(content)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
