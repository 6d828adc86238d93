/*
 * Builds a one-button notice from its arguments alone. newInstance packs the entry type, text,
 * cancel flag and ban details into a Bundle. initView reads them back to set the title, the body
 * and whether the dialog can be cancelled. For every entry type, confirm calls the dismiss
 * listener's no-argument onConfirmClick and then closes.
 */
package angel.hzy.app.main

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * A one-button notice. Entry type 3 tells of a banned account (its cause and end time); its
 * confirm goes to onConfirmClick(). With isCancel false neither back nor a tap outside closes it.
 */
class LocationTipDialogFragment : BaseDialogFragment() {

    companion object {
        const val ENTRY_TYPE_FENGHAO = 3

        fun newInstance(entryType: Int, content: String?, isCancel: Boolean = true, bannedEndTime: String? = null, bannedCause: String? = null): LocationTipDialogFragment {
            val fragment = LocationTipDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt("entryType", entryType)
                putString("content", content)
                putBoolean("isCancel", isCancel)
                putString("bannedEndTime", bannedEndTime)
                putString("bannedCause", bannedCause)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.main_fragment_dialog_location_tip

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // A missing Bundle is treated as empty: entry type 0, no content, and the dialog can be
        // cancelled.
        val args = arguments ?: Bundle()
        isCancelable = args.getBoolean("isCancel", true)
        // Only entry type 3 gets the ban title and the built ban text. Every other type gets
        // "温馨提示".
        val isFenghao = args.getInt("entryType") == ENTRY_TYPE_FENGHAO
        mView.findViewById<TextViewApp>(R.id.title_text).text = if (isFenghao) "账号封禁提示" else "温馨提示"
        // Non-null content always wins. Only when content is null does type 3 build the ban text.
        // Example: type 3 with cause and end time both null shows 因「违规」 and 解封时间：永久. Any other
        // type with null content shows an empty body.
        mView.findViewById<TextViewApp>(R.id.content_text).text = args.getString("content")
            ?: if (isFenghao) "你的账号因「${args.getString("bannedCause") ?: "违规"}」已被封禁\n解封时间：${args.getString("bannedEndTime") ?: "永久"}" else ""
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener.onConfirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER, -1, android.R.style.Animation_Dialog)
    }
}
