/*
 * Title, text and editability travel in the arguments written by setText, and initView reads them
 * back; editable is the default. Editable mode limits input to 50 characters, shows cancel, and on
 * 确定 hides the keyboard and passes the text to the listener before closing. Read-only mode
 * disables the field, hides cancel and makes 知道了 only close the dialog. The dialog is centred.
 */
package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.EditTextApp
import hzy.app.networklibrary.view.TextViewApp

/**
 * 房间公告 and the room's other texts: shows the text, editable or read-only. Confirming an editable
 * text hands it to onConfirmClick(content).
 */
open class GonggaoDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * This is the editable variant, used to change the notice.
         */
        fun newInstance(noticeText: String) = GonggaoDialogFragment().apply { setText("房间公告", noticeText) }
    }

    /**
     * Replaces the whole arguments bundle; it must be called before the dialog is shown.
     */
    fun setText(title: String, content: String, isEditable: Boolean = true) {
        arguments = Bundle().apply {
            putString("title", title)
            putString("content", content)
            putBoolean("isEditable", isEditable)
        }
    }

    override fun getLayoutId(): Int = R.layout.chatroom_fragment_dialog_gonggao

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = arguments ?: Bundle()
        val isEditable = args.getBoolean("isEditable", true)
        val contentEdit = mView.findViewById<EditTextApp>(R.id.content_edit)
        mView.findViewById<TextViewApp>(R.id.title_text).text = args.getString("title") ?: ""
        contentEdit.setText(args.getString("content") ?: "")
        contentEdit.isEnabled = isEditable
        // The 50-character limit applies only when the text can be edited.
        if (isEditable) AppUtil.setLengthInputFilter(contentEdit, 50)
        mView.findViewById<TextViewApp>(R.id.cancel_text).visibility = if (isEditable) View.VISIBLE else View.GONE
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener { dismiss() }
        mView.findViewById<TextViewApp>(R.id.confirm_text).text = if (isEditable) "确定" else "知道了"
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            if (isEditable) {
                AppUtil.hideInput(mContext)
                // The text is passed as typed and may be empty.
                mOnDismissListener.onConfirmClick(contentEdit.text.toString())
            }
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.CENTER)
    }
}
