package hzy.app.chatlibrary.chat

import android.app.AlertDialog
import android.view.View
import android.widget.TextView
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity

/**
 * Long press on a message: offers copy (text), recall (own), delete and save (photo); the choice goes
 * to DealLongClickDismissListener by its code 1 to 4.
 */
class DealLongClickListener(val mContext: BaseActivity, val info: ChatInfoBean, private val isLeft: Boolean) : View.OnLongClickListener {
    override fun onLongClick(v: View): Boolean {
        val types = ArrayList<Int>()
        if (v is TextView) types.add(1)
        if (info.id != 0 && !isLeft) types.add(2)
        if (info.id != 0) types.add(3)
        if (info.msgType == 2) types.add(4)
        if (types.isEmpty()) return false
        val names = arrayOf("", "复制", "撤回", "删除", "保存")
        AlertDialog.Builder(mContext).setItems(types.map { names[it] }.toTypedArray()) { _, which ->
            DealLongClickDismissListener(this).onConfirmClick(types[which])
        }.show()
        return true
    }
}
