/*
 * Handles a tap on the gift quantity control by opening a preset-quantity dialog and writing the
 * chosen count into the num_text view. The num_text view is marked selected while that dialog
 * lives and is unselected when the dialog is destroyed. Choosing type 6 opens a free-text input
 * dialog, whose confirmed value is written back and passed to the owning fragment's calcPrice.
 */
package angel.hzy.app.custom

import android.view.View

import angel.hzy.app.R
import angel.hzy.app.common.InputContentDialogFragment

import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 显示数量
 */
internal class NumClickListener(
    private val view: View,
    private val fragment: SendGiftDialogFragment
) :
    View.OnClickListener {
    override fun onClick(v: View?) {
        // Returns early when AppUtil.isFastClick reports a rapid repeat tap.
        if (AppUtil.isFastClick()) {
            return
        }
        val app = view.findViewById<TextViewApp>(R.id.num_text)
        // The selected state is cleared again in the dialog's onDestroy callback.
        app.isSelected = true
        // Both branches pass the same second dp value. Only the first differs, chosen by whether
        // the gift dialog comes from a chat room with chatRoomInfo set.
        val numFragment = if (fragment.isFromChatRoom() && fragment.chatRoomInfo != null) {
            SendGiftNumDialogFragment.newInstance(AppUtil.dp2px(100f), AppUtil.dp2px(70f))
        } else {
            SendGiftNumDialogFragment.newInstance(AppUtil.dp2px(20f), AppUtil.dp2px(70f))
        }
        numFragment.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(type: Int) {
                // Types 1 to 5 set fixed counts, for example 4 gives "188", without calling
                // calcPrice. Only type 6 recalculates the price here.
                when (type) {
                    1 -> {
                        view.findViewById<TextViewApp>(R.id.num_text).text = "1"
                    }
                    2 -> {
                        view.findViewById<TextViewApp>(R.id.num_text).text = "10"
                    }
                    3 -> {
                        view.findViewById<TextViewApp>(R.id.num_text).text = "66"
                    }
                    4 -> {
                        view.findViewById<TextViewApp>(R.id.num_text).text = "188"
                    }
                    5 -> {
                        view.findViewById<TextViewApp>(R.id.num_text).text = "520"
                    }
                    6 -> {
                        numFragment.setClearAlpha(false)
                        val app = view.findViewById<TextViewApp>(R.id.num_text)
                        val inputFragment = InputContentDialogFragment.newInstance(
                            "",
                            "自定义礼物数量",
                            app.text.toString(),
                            6,
                            true,
                            false,
                            false,
                            true,
                            1.0
                        )
                        inputFragment.setClearAlpha(false)
                        inputFragment.setMOnDismissListener(object :
                            BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick(content: String) {
                                // An empty confirmation falls back to "1". The count is then
                                // reread from the view, so empty input ends as calcPrice(1).
                                if (content.isEmpty()) {
                                    view.findViewById<TextViewApp>(R.id.num_text).text = "1"
                                } else {
                                    view.findViewById<TextViewApp>(R.id.num_text).text = content
                                }
                                val num =
                                    Integer.parseInt(view.findViewById<TextViewApp>(R.id.num_text).text.toString())
                                fragment.calcPrice(num)
                            }
                        })
                        // The input dialog is shown through the gift fragment's
                        // childFragmentManager, while the quantity dialog below goes through
                        // fragment.mContext.supportFragmentManager.
                        inputFragment.show(
                            fragment.childFragmentManager,
                            InputContentDialogFragment::class.java.name
                        )
                    }
                }
            }

            override fun onDestroy() {
                val app = view.findViewById<TextViewApp>(R.id.num_text)
                app.isSelected = false
            }
        })
        numFragment.show(fragment.mContext.supportFragmentManager,
            SendGiftNumDialogFragment::class.java.name)
    }

}
