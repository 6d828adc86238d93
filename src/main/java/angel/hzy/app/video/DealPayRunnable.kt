/*
 * Runs an Alipay payment with the given order string and posts the outcome to the UI thread as a
 * DealPayResultRunnable.
 */
package angel.hzy.app.video

import android.app.Activity

import com.alipay.sdk.app.PayTask

internal class DealPayRunnable(val fragment: TxVideoPlayFragment, val data: String?) : Runnable {

    override fun run() {
        // 构造PayTask对象
        val aliPay = PayTask(fragment.mContext as Activity)
        // 调用支付接口，获取支付结果
        val result = aliPay.payV2(data, true)

        // payV2 blocks until the payment ends, and any other status, including a missing one,
        // counts as failure.
        val resultStatus = result["resultStatus"]

        // 判断resultStatus 为"9000"则代表 支付成功
        fragment.mContext.runOnUiThread(DealPayResultRunnable(this, resultStatus == "9000"))

    }
}
