/*
 * Sends the selected gift in the quantity shown in num_text via the owning fragment's
 * requestSendGift.
 */
package angel.hzy.app.custom

import android.view.View

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.GiftListInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 发送礼物
 */
internal class SendGiftClickListener(
    private val view: View,
    private val fragment: SendGiftDialogFragment
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        var bean: GiftListInfoBean.GiftListBean? = null
        // There is no break: with several selected items the last one wins, and with none, nothing
        // is sent.
        for (b in fragment.mList) {
            if (b.isSelectBase) {
                bean = b
            }
        }
        bean?.let {
            // The parsed count is stored on the bean and also passed to the request.
            it.num = Integer.parseInt(view.findViewById<TextViewApp>(R.id.num_text).text.toString())
            fragment.requestSendGift(
                it.giftId,
                Integer.parseInt(view.findViewById<TextViewApp>(R.id.num_text).text.toString())
            )
        }
    }

}
