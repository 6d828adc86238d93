/*
 * A bottom sheet with two actions for the bound phone and a cancel row. Both actions go through
 * confirm, which debounces the click, reports a type code to the listener and then closes the
 * dialog. Cancel closes the dialog without calling the listener.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * The bound phone's menu: 解绑手机 answers onConfirmClick(1), 更换手机 onConfirmClick(2).
 */
class BindphoneMoreDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(): BindphoneMoreDialogFragment = BindphoneMoreDialogFragment()
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_bindphone_more

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    /**
     * The super call's return value is ignored. The view handed back is mView, after
     * initRootLayout has run on it.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<TextViewApp>(R.id.jiebang_text).setOnClickListener { confirm(1) }
        mView.findViewById<TextViewApp>(R.id.genghuan_text).setOnClickListener { confirm(2) }
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Cancel reports nothing to the listener, so the caller can only tell it apart from an
            // action by the missing onConfirmClick.
            dismiss()
        }
    }

    private fun confirm(type: Int) {
        if (AppUtil.isFastClick()) return
        // The listener runs first, so it may set clearAlpha before the dismiss reads it.
        mOnDismissListener.onConfirmClick(type)
        dismiss()
    }

    override fun onStart() {
        super.onStart()
        // The sheet takes only the height its content needs and sits at the bottom of the screen.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM)
    }
}
