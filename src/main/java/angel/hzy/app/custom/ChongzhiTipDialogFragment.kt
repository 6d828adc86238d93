/*
 * A centered two-button dialog. Confirm calls onConfirmClick() with no argument and then closes,
 * while cancel only closes. Both buttons ignore taps inside the fast-click window.
 */
package angel.hzy.app.custom

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import angel.hzy.app.R
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

/**
 * 金币不足提示: confirm hands on to the caller (which opens the wallet), cancel only closes.
 */
class ChongzhiTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance() = ChongzhiTipDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.custom_chat_fragment_dialog_tip_chongzhi

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<View>(R.id.cancel_text).setOnClickListener {
            if (!AppUtil.isFastClick()) dismiss()
        }
        mView.findViewById<View>(R.id.confirm_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Cancel never reaches the listener, so only this path lets the caller act on the tip.
            mOnDismissListener.onConfirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // The dialog is placed in the center, and 290 dp, converted to pixels, is passed as the
        // size to setDialogHeight.
        setDialogHeight(0, Gravity.CENTER, AppUtil.dp2px(290f))
    }
}
