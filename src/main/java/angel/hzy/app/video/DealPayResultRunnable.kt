/*
 * Runs on the UI thread after an Alipay payment: success calls paySuccess, and failure shows a
 * toast.
 */
package angel.hzy.app.video

import android.app.Activity

import hzy.app.networklibrary.util.showToast

internal class DealPayResultRunnable(val owner: DealPayRunnable, val isSuccess: Boolean) :
    Runnable {

    override fun run() {
        if (isSuccess)
        //如果返回成功
            owner.fragment!!.paySuccess()
        else
            (owner.fragment.mContext as Activity).showToast("支付失败")
    }
}
