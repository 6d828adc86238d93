/*
 * Shows an input bar at the bottom with the keyboard open, filled with the content argument and
 * the cursor at its end. Send trims the text, refuses an empty one, marks the dialog as sent and
 * hands the values to mOnDismissListener before dismissing. onDismiss then checks isSent, so a
 * sent text is not also stored as a draft. Both paths call mOnDismissListener, which the caller
 * sets before show, as CommentListFragment does.
 */
package angel.hzy.app.video.comment

import android.content.DialogInterface
import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import android.widget.EditText

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.view.TextViewApp

/**
 * The input bar for a comment, a reply (replyId) or a room message. Send hands
 * onConfirmClick(objectId, replyId, content, ateId, objectType) to the caller; closing unsent hands
 * the draft back with onConfirmClick(content) when isSaveContent, so it shows again next time.
 */
class PinglunDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(
            objectType: Int, objectId: Int, replyId: Int, content: String, contentHint: String, isSaveContent: Boolean
        ): PinglunDialogFragment {
            val fragment = PinglunDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt("objectType", objectType)
                putInt("objectId", objectId)
                putInt("replyId", replyId)
                putString("content", content)
                putString("contentHint", contentHint)
                putBoolean("isSaveContent", isSaveContent)
            }
            return fragment
        }
    }

    /**
     * Set only by a valid send; it keeps onDismiss from also handing back the sent text as a
     * draft.
     */
    private var isSent = false

    override fun getLayoutId(): Int = R.layout.video_fragment_dialog_pinglun

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = arguments ?: Bundle()
        val edit = mView.findViewById<EditText>(R.id.content_edit_pinglun)
        edit.hint = args.getString("contentHint")
        edit.setText(args.getString("content"))
        // Puts the cursor after any restored draft.
        edit.setSelection(edit.text.length)
        edit.requestFocus()
        mView.findViewById<TextViewApp>(R.id.send_text_pinglun).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Text of only whitespace trims to empty and is refused. This dialog always passes ""
            // as ateId.
            val content = edit.text.toString().trim()
            if (content.isEmpty()) {
                mContext.showToast("请输入内容")
                return@setOnClickListener
            }
            isSent = true
            mOnDismissListener.onConfirmClick(args.getInt("objectId"), args.getInt("replyId"), content, "", args.getInt("objectType"))
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The keyboard is opened with SOFT_INPUT_STATE_VISIBLE, and ADJUST_RESIZE lifts the bar
        // above it.
        setDialogHeight(0, Gravity.BOTTOM, -1, R.style.AnimToUp, isAlpha = false)
        dialog?.window?.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE or WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE)
    }

    override fun onDismiss(dialog: DialogInterface) {
        // The draft goes back only if nothing was sent and isSaveContent is true. The isInitRoot
        // check keeps the EditText from being read when the view was never built.
        if (!isSent && arguments?.getBoolean("isSaveContent") == true && isInitRoot()) {
            mOnDismissListener.onConfirmClick(mView.findViewById<EditText>(R.id.content_edit_pinglun).text.toString())
        }
        super.onDismiss(dialog)
    }
}
