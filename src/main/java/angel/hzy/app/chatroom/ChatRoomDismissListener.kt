/*
 * Supplies a dismiss listener for base dialog fragments, reacting to the confirm callback that
 * carries a data bean.
 */
package angel.hzy.app.chatroom

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment

/**
 * Dialog消失的监听
 */
class ChatRoomDismissListener : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(info: BaseDataBean) {
        val isKindInfo = info is KindInfoBean
    }
}
