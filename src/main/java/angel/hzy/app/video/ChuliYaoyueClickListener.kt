/*
 * Same flow as the gift dialog, but for an invitation: confirm goes to ChuliYaoyueDismissListener,
 * which accepts the invitation through the fragment.
 */
package angel.hzy.app.video

import android.view.View

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.util.AppUtil

// 邀约处理确认弹窗
internal class ChuliYaoyueClickListener(val fragment: TxVideoPlayFragment) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // The text asks whether to accept the invitation, with confirm and cancel buttons; the
        // other arguments match the gift dialog except the last one.
        val appTipDialogFragment = AppTipDialogFragment.newInstance(
            "确定同意邀约吗？",
            "邀约处理", R.color.gray_3, true, true, "确定", "取消",
            R.color.white, R.color.gray_6,
            R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, false, 0, 17
        )
        appTipDialogFragment.mOnDismissListener = ChuliYaoyueDismissListener(this)
        appTipDialogFragment.show(
            fragment.mContext.supportFragmentManager,
            AppTipDialogFragment::class.java.name
        )
    }
}
