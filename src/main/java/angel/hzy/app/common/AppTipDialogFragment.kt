/*
 * newInstance packs every option into the arguments Bundle. initView reads the options back to
 * fill and style the title, content, tip, buttons and bottom link, and connects the three clicks
 * to mOnDismissListener. onStart then sizes the window. Each click reads the listener when it
 * happens and skips the callback if the listener is null, so set it before showing the dialog.
 */
package angel.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.TextView

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

/**
 * The app's confirm dialog: a title, a message and confirm/cancel buttons, with an optional tip line and an
 * optional link under the buttons. Confirm calls onConfirmClick(), cancel onDismissClick(), the link
 * onConfirmClick(1); with autoDismiss the dialog then closes.
 */
class AppTipDialogFragment : BaseDialogFragment() {

    companion object {
        /**
         * Colours and backgrounds of 0 keep the layout's own; contentTextSize 0 keeps the layout's size;
         * contentGravity is a Gravity value (16 = left, 17 = centre).
         */
        fun newInstance(
            content: String,
            title: String = "",
            contentColor: Int = R.color.gray_3,
            autoDismiss: Boolean = true,
            showSubTitle: Boolean = true,
            tvConfirmText: String = "确定",
            tvcancelText: String = "取消",
            confirmTextColor: Int = 0,
            cancelTextColor: Int = 0,
            confirmBg: Int = 0,
            cancelBg: Int = 0,
            isHideCancel: Boolean = false,
            contentTextSize: Int = 0,
            contentGravity: Int = Gravity.CENTER,
            isShowTip: Boolean = false,
            tipText: String = "",
            isShowBottomText: Boolean = false,
            bottomTextColor: Int = 0,
            bottomText: String = ""
        ): AppTipDialogFragment {
            val fragment = AppTipDialogFragment()
            fragment.arguments = Bundle().apply {
                putString("content", content)
                putString("title", title)
                putInt("contentColor", contentColor)
                putBoolean("autoDismiss", autoDismiss)
                putBoolean("showSubTitle", showSubTitle)
                putString("tvConfirmText", tvConfirmText)
                putString("tvcancelText", tvcancelText)
                putInt("confirmTextColor", confirmTextColor)
                putInt("cancelTextColor", cancelTextColor)
                putInt("confirmBg", confirmBg)
                putInt("cancelBg", cancelBg)
                putBoolean("isHideCancel", isHideCancel)
                putInt("contentTextSize", contentTextSize)
                putInt("contentGravity", contentGravity)
                putBoolean("isShowTip", isShowTip)
                putString("tipText", tipText)
                putBoolean("isShowBottomText", isShowBottomText)
                putInt("bottomTextColor", bottomTextColor)
                putString("bottomText", bottomText)
            }
            return fragment
        }
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_app_tip

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val args = arguments ?: Bundle()
        // The fallbacks match newInstance's defaults, so a fragment built without arguments still
        // closes after each click and centres its content.
        val autoDismiss = args.getBoolean("autoDismiss", true)
        val title = args.getString("title") ?: ""
        mView.findViewById<TextView>(R.id.title_text).run {
            text = title
            // The title is hidden when showSubTitle is false or the title is empty. The default
            // title "" is therefore always hidden.
            visibility = if (args.getBoolean("showSubTitle", true) && title.isNotEmpty()) View.VISIBLE else View.GONE
        }
        mView.findViewById<TextView>(R.id.content_text).run {
            text = args.getString("content") ?: ""
            // The default is Gravity.CENTER (17), matching newInstance.
            gravity = args.getInt("contentGravity", Gravity.CENTER)
            setColorRes(this, args.getInt("contentColor"))
            // The setter takes the value in sp. A value of 0 or below keeps the size set in the
            // layout.
            if (args.getInt("contentTextSize") > 0) textSize = args.getInt("contentTextSize").toFloat()
        }
        mView.findViewById<TextView>(R.id.tip_text).run {
            text = args.getString("tipText") ?: ""
            visibility = if (args.getBoolean("isShowTip")) View.VISIBLE else View.GONE
        }
        val confirmText = mView.findViewById<TextView>(R.id.confirm_text)
        // The fallback applies only when the key is missing. An empty string passed in shows an
        // empty button.
        confirmText.text = args.getString("tvConfirmText") ?: "确定"
        setColorRes(confirmText, args.getInt("confirmTextColor"))
        // A background of 0 keeps the layout's drawable. Any other value is used as a drawable
        // resource id.
        if (args.getInt("confirmBg") != 0) confirmText.setBackgroundResource(args.getInt("confirmBg"))
        val cancelText = mView.findViewById<TextView>(R.id.cancel_text)
        cancelText.text = args.getString("tvcancelText") ?: "取消"
        // isHideCancel removes the cancel button from the layout, so confirm is the only way to
        // close by button.
        cancelText.visibility = if (args.getBoolean("isHideCancel")) View.GONE else View.VISIBLE
        setColorRes(cancelText, args.getInt("cancelTextColor"))
        if (args.getInt("cancelBg") != 0) cancelText.setBackgroundResource(args.getInt("cancelBg"))
        val bottomText = mView.findViewById<TextView>(R.id.bottom_text)
        bottomText.text = args.getString("bottomText") ?: ""
        bottomText.visibility = if (args.getBoolean("isShowBottomText")) View.VISIBLE else View.GONE
        setColorRes(bottomText, args.getInt("bottomTextColor"))

        confirmText.setOnClickListener {
            // Fast repeat taps are dropped before the listener runs, so one tap gives at most one
            // callback.
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onConfirmClick()
            // With autoDismiss false, the dialog stays open and the listener must close it.
            if (autoDismiss) dismiss()
        }
        cancelText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            mOnDismissListener?.onDismissClick()
            if (autoDismiss) dismiss()
        }
        bottomText.setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The bottom link reuses the Int confirm with 1, so a listener tells it apart from the
            // plain confirm by which overload is called.
            mOnDismissListener?.onConfirmClick(1)
            if (autoDismiss) dismiss()
        }
    }

    /**
     * 0 means keep the layout's colour. Any other value must be a colour resource id, not a raw
     * colour value.
     */
    private fun setColorRes(textView: TextView, colorRes: Int) {
        if (colorRes != 0) textView.setTextColor(textView.resources.getColor(colorRes))
    }

    override fun onStart() {
        super.onStart()
        // Runs in onStart, when the dialog window exists. It sets wrap-content height, centres the
        // dialog and uses the platform dialog animation.
        setDialogHeight(
            ViewGroup.LayoutParams.WRAP_CONTENT,
            Gravity.CENTER,
            -1,
            android.R.style.Animation_Dialog
        )
    }
}
