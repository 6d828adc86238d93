/*
 * Opens the send-gift dialog when the chat room's gift button is tapped. It passes the fragment's
 * object and owner ids, the room data and the house user info. The dialog's no-argument confirm
 * callback clears its alpha flag and asks the fragment to open the coin top-up dialog.
 */
package angel.hzy.app.chatroom

import android.view.View

import angel.hzy.app.custom.SendGiftDialogFragment

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

/**
 * 送礼（点击）
 */
class ChatRoomGiftClickListener(
    private val fragment: ChatRoomFragment,
    private val info: DataInfoBean
) : View.OnClickListener {

    override fun onClick(v: View) {
        // Taps that AppUtil flags as fast repeats open no dialog.
        if (AppUtil.isFastClick()) {
            return
        }
        val giftDialog: SendGiftDialogFragment = SendGiftDialogFragment.newInstance(
            1, fragment.objectId, fragment.ownerId,
            info, info.chatRoomDetails.houseUserInfo
        )
        giftDialog.mOnDismissListener = object :
            BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                giftDialog.setClearAlpha(false)
                fragment.openChongzhiJinbiDialog()
            }

            // This confirm is left empty, so only the no-argument confirm leads to a top-up.
            override fun onConfirmClick(info: BaseDataBean) {}
        }
        giftDialog.show(
            fragment.mContext.supportFragmentManager,
            SendGiftDialogFragment::class.java.name
        )
    }
}
