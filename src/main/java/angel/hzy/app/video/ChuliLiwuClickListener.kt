/*
 * Shows a gift-acceptance confirmation dialog on click and links its buttons to
 * ChuliLiwuDismissListener, which sends the acceptance through the owning TxVideoPlayFragment.
 */
package angel.hzy.app.video

import android.view.View

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.util.AppUtil

// 礼物处理确认弹窗
internal class ChuliLiwuClickListener(val fragment: TxVideoPlayFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        val appTipDialogFragment = AppTipDialogFragment.newInstance(
            "确定同意接收礼物吗？若同意，需扣除对方送出的等额金币，并可在我的名片夹中查看对方联系方式。",
            "礼物处理", R.color.gray_3, true, true, "确定", "去充值",
            R.color.white, R.color.gray_6,
            R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false, 0, 16
        )
        // The dismiss listener keeps this object so the confirm handler can reach fragment and its
        // giftInfo; it is attached before show() so it is in place when a button is pressed.
        appTipDialogFragment.mOnDismissListener = ChuliLiwuDismissListener(this)
        appTipDialogFragment.show(
            fragment.mContext.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }
}
