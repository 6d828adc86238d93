package angel.hzy.app.custom

import android.os.Bundle
import android.view.Gravity
import hzy.app.networklibrary.util.AppUtil

/**
 * 礼物数量: types 1 to 5 are the counts 1, 10, 66, 188 and 520, type 6 asks for a count; placed
 * above the count field, x from the right edge and y from the bottom.
 */
class SendGiftNumDialogFragment : ChatMoreDialogFragment() {

    companion object {
        fun newInstance(x: Int, y: Int) = SendGiftNumDialogFragment().apply {
            arguments = Bundle().apply {
                putInt("x", x)
                putInt("y", y)
            }
        }
    }

    override fun menuList(): List<Pair<Int, String>> =
        listOf(1 to "1", 2 to "10", 3 to "66", 4 to "188", 5 to "520", 6 to "自定义")

    override fun onStart() {
        super.onStart()
        setDialogHeight(0, Gravity.BOTTOM or Gravity.END, AppUtil.dp2px(120f), android.R.style.Animation_Dialog,
            arguments?.getInt("x") ?: 0, arguments?.getInt("y") ?: 0, false)
    }
}
