/*
 * Shows a withdrawal estimate built from four values that newInstance packs into the arguments.
 * onCreateView builds the root layout, and initView then writes the formatted points, fee and
 * payout into three texts and wires up the two buttons. Cancel only dismisses. Confirm notifies
 * mOnDismissListener and then dismisses. onStart sizes the dialog to its content.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * The estimate of a withdrawal (points, fee, amount paid out); 确认提现 answers onConfirmClick().
 */
class TixianResultTipDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(entryType: Int, withdrawPoints: Double, serviceCharge: Double, actualAmount: Double): TixianResultTipDialogFragment =
            TixianResultTipDialogFragment().apply {
                arguments = Bundle().apply {
                    putInt("entryType", entryType)
                    putDouble("withdrawPoints", withdrawPoints)
                    putDouble("serviceCharge", serviceCharge)
                    putDouble("actualAmount", actualAmount)
                }
            }
    }

    override fun getLayoutId(): Int = R.layout.mine_fragment_dialog_tixian_result_tip

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // When there are no arguments, each getDouble falls back to 0.0, so the texts still fill
        // in instead of throwing.
        val args = arguments ?: Bundle()
        mView.findViewById<TextViewApp>(R.id.tixian_num_text).text = "提现积分：${AppUtil.formatPrice(args.getDouble("withdrawPoints"))}"
        mView.findViewById<TextViewApp>(R.id.shouxufei_text).text = "手续费：${AppUtil.formatPrice(args.getDouble("serviceCharge"))}元"
        mView.findViewById<TextViewApp>(R.id.daozhang_text).text = "实际到账：${AppUtil.formatPrice(args.getDouble("actualAmount"))}元"
        mView.findViewById<TextViewApp>(R.id.cancel_text).setOnClickListener { dismiss() }
        mView.findViewById<TextViewApp>(R.id.confirm_text).setOnClickListener {
            // isFastClick drops a quick second tap, so the confirm callback cannot fire twice.
            if (AppUtil.isFastClick()) return@setOnClickListener
            // The callback runs before dismiss(), so the caller hears the confirmation while the
            // dialog is still open.
            mOnDismissListener.onConfirmClick()
            dismiss()
        }
    }

    override fun onStart() {
        super.onStart()
        // This is done in onStart, when the dialog window exists, so the dialog is only as tall as
        // its content.
        setDialogHeight(ViewGroup.LayoutParams.WRAP_CONTENT)
    }
}
