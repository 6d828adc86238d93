/*
 * A bottom-sheet dialog that shows the formatted price and two selectable payment rows.
 * paymentType holds the chosen channel, and the local select function keeps the row selected
 * states in step with it. Confirm reports the channel together with the same formatted price
 * string shown on screen, then dismisses. Cancel dismisses without any callback.
 */
package angel.hzy.app.common

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

/**
 * Picks the payment channel for an amount: 1 WeChat, 2 Alipay (the default). Confirming calls
 * onConfirmClick(channel, price text) and closes.
 */
class ZhifuDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(price: Double): ZhifuDialogFragment {
            val fragment = ZhifuDialogFragment()
            fragment.arguments = Bundle().apply { putDouble("price", price) }
            return fragment
        }
    }

    /**
     * A recreated fragment starts again at 2, because the choice is kept only in this field.
     */
    private var paymentType = 2

    override fun getLayoutId(): Int = R.layout.common_fragment_dialog_zhifu

    override fun getEmptyLayout(): View = mView.findViewById<LinearLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // A missing price argument is formatted from 0.0.
        val price = AppUtil.formatPrice(arguments?.getDouble("price") ?: 0.0)
        mView.findViewById<TextView>(R.id.price_text).text = "¥$price"
        val weixin = mView.findViewById<LinearLayout>(R.id.weixin_layout)
        val zhifubao = mView.findViewById<LinearLayout>(R.id.zhifubao_layout)
        // Exactly one row is selected at any time. The call just below makes the default choice
        // visible when the dialog opens.
        fun select(type: Int) {
            paymentType = type
            weixin.isSelected = type == 1
            zhifubao.isSelected = type == 2
        }
        select(paymentType)
        weixin.setOnClickListener { select(1) }
        zhifubao.setOnClickListener { select(2) }
        mView.findViewById<TextView>(R.id.cancel_text).setOnClickListener { dismiss() }
        mView.findViewById<TextView>(R.id.confirm_text).setOnClickListener {
            // Repeated taps inside the fast-click window are dropped, so the callback does not
            // fire twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The listener receives the formatted price text, not the Double.
            mOnDismissListener?.onConfirmClick(paymentType, price)
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM, -1, android.R.style.Animation_InputMethod)
    }
}
