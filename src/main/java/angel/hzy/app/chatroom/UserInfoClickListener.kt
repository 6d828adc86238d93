/*
 * Opens a more-options dialog for the user shown in a UserInfoDialogFragment when clicked. It
 * passes that dialog's owner, admin, shield and care flags, and attaches a UserInfoDismissListener
 * that handles the option the user picks.
 */
package angel.hzy.app.chatroom

import android.view.View

import hzy.app.networklibrary.util.AppUtil

/**
 * 功能介绍：处理 dialog 点击事件
 */
internal class UserInfoClickListener(val dialog: UserInfoDialogFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        //        防止过快点击
        if (AppUtil.isFastClick()) {
            return
        }
        dialog.apply {
            // If no user info is loaded yet, the click is dropped and no dialog opens.
            val info = chatRoomUserInfo ?: return
            //更多操作弹窗
            val qxSetDialog = ChatRoomUserInfoMoreDialogFragment.newInstance(info, isOwner, isAdmin, this.isShield, this.isCare)
            qxSetDialog.setClearAlpha(false)
            qxSetDialog.mOnDismissListener = UserInfoDismissListener(this@UserInfoClickListener, qxSetDialog, info)
            qxSetDialog.show(mContext.supportFragmentManager, ChatRoomUserInfoMoreDialogFragment::class.java.name)
        }
    }

}
