/*
 * Opens the mic-mode dialog on a click, passing the room's current wheatServingType, and routes
 * the confirmed choice through ShangmaimoshiDismissListener to the fragment's
 * requestUpdateShangmaiMoshi.
 */
package angel.hzy.app.chatroom

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class ShangmaimoshiClickListener(
    val fragment: ChatRoomFragment,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        val shagmaiMoshiDialogFragment = ShangmaimoshiDialogFragment.newInstance(info.chatRoomDetails.wheatServingType)
        // The listener holds this object to reach its fragment when the dialog confirms.
        shagmaiMoshiDialogFragment.mOnDismissListener = ShangmaimoshiDismissListener(this)
        shagmaiMoshiDialogFragment.show(fragment.mContext.supportFragmentManager, ShangmaimoshiDialogFragment::class.java.name)
    }
}
