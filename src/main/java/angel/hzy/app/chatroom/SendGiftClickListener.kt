/*
 * Click handler that opens a SendGiftDialogFragment for the owner's chat room and user. It passes
 * 1, the room id, the user id, the room info and the clicked person's bean. It also wires the gift
 * dialog's confirm callback back to the owner, which then opens its openChongzhiJinbiDialog.
 */
package angel.hzy.app.chatroom

import android.view.View

import angel.hzy.app.custom.SendGiftDialogFragment

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

internal class SendGiftClickListener(
    private val owner: UserInfoDialogFragment,
    private val info: PersonInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        val fragment = SendGiftDialogFragment.newInstance(
            1,
            owner.chatRoomId,
            owner.objectId,
            owner.chatRoomInfo,
            info
        )
        fragment.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick() {
                // This is called on the gift dialog before the owner opens its next dialog.
                fragment.setClearAlpha(false)
                owner.openChongzhiJinbiDialog()
            }

            // Intentionally ignored for the gift dialog.
            override fun onConfirmClick(info: BaseDataBean) {
            }
        }
        fragment.show(
            owner.mContext.supportFragmentManager,
            SendGiftDialogFragment::class.java.name
        )
    }
}
