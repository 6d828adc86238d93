/*
 * A bottom menu whose rows come from menuList(), so subclasses change only that list. initView
 * inflates one row per pair, in order. Tapping a row passes its type to onConfirmClick(type) and
 * then closes the menu, while cancel closes it without calling the listener.
 */
package angel.hzy.app.custom

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import angel.hzy.app.R
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 更多操作 bottom menu: each row hands its type to onConfirmClick(type) and closes; type 1 deletes.
 */
open class ChatMoreDialogFragment : BaseDialogFragment() {

    /** The rows shown, as (type, text). */
    open fun menuList(): List<Pair<Int, String>> = listOf(1 to "删除")

    override fun getLayoutId(): Int = R.layout.custom_chat_fragment_dialog_more

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        val menuLayout = mView.findViewById<LinearLayout>(R.id.menu_layout)
        for ((type, text) in menuList()) {
            // Each row is inflated with attachToRoot false and then added by hand, which keeps the
            // menuList order.
            val item = LayoutInflater.from(mContext).inflate(R.layout.custom_chat_item_more_menu, menuLayout, false) as TextViewApp
            item.text = text
            item.setOnClickListener {
                if (AppUtil.isFastClick()) return@setOnClickListener
                // The listener runs before dismiss, and taps inside the fast-click window are
                // dropped, so a type is not delivered twice.
                mOnDismissListener.onConfirmClick(type)
                dismiss()
            }
            menuLayout.addView(item)
        }
        mView.findViewById<View>(R.id.cancel_text).setOnClickListener { dismiss() }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.BOTTOM)
    }
}
