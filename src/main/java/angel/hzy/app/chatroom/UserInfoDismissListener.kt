/*
 * Acts on the option confirmed in the more-options dialog, chosen by the integer type it reports;
 * type codes other than 1, 3, 4, 5 and 6 do nothing. It reads the owner, shield and care flags,
 * the context and the ids from the UserInfoDialogFragment held by the click listener. It reads
 * admin state from the info bean captured when that dialog was opened. The admin list and admin
 * changes run only for an owner.
 */
package angel.hzy.app.chatroom

import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.mine.JubaoActivity
import angel.hzy.app.util.requestCareUser

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseView

internal class UserInfoDismissListener(
        private val clickListener: UserInfoClickListener,
        private val fragment: ChatRoomUserInfoMoreDialogFragment,
        private val info: PersonInfoBean)
    : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(type: Int) {
        when (type) {
            //                 管理员列表
            1 -> {
                when {
                    // Any non-zero isOwner counts as owner; when isOwner is zero, nothing opens.
                    clickListener.dialog.isOwner != 0 -> ViewPagerListActivity.newInstance(clickListener.dialog.mContext, 15, "管理员", 0, clickListener.dialog.chatRoomId)
                }
            }
            //            添加/移除管理员
            5 -> {
                when {
                    clickListener.dialog.isOwner != 0 -> {
                        // Preselects the admin dialog from the current state: isAdmin 0 passes 0,
                        // and any other value, such as 2, passes 1.
                        val dialog = QuanxianShezhiDialogFragment.newInstance(when (info.subjoinParameter.chatRoomUserCurrentRecordsInfo.isAdmin) {
                            (0) -> 0
                            else -> 1
                        })
                        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick(type: Int) {
                                when (type) {
                                    // Type 0 removes and type 1 adds, each only when that changes
                                    // the state, so confirming the current state sends no request.
                                    0 -> {
                                        when (info.subjoinParameter.chatRoomUserCurrentRecordsInfo.isAdmin) {
                                            0 -> Unit
                                            else -> clickListener.dialog.requestRemoveGuanliyuan(info)
                                        }
                                    }
                                    1 -> {
                                        when (info.subjoinParameter.chatRoomUserCurrentRecordsInfo.isAdmin) {
                                            0 -> clickListener.dialog.requestAddGuanliyuan(info)
                                            else -> Unit
                                        }
                                    }
                                }

                            }
                        }
                        dialog.show(clickListener.dialog.mContext.supportFragmentManager, QuanxianShezhiDialogFragment::class.java.name)
                    }
                }
            }
            //          添加/解除 黑名单
            4 -> {
                fragment.setClearAlpha(false)
                // Chooses by isShield: 0 calls requestJiaruheimingdan, and any other value calls
                // requestJiechuheimingdan.
                when (clickListener.dialog.isShield) {
                    (0) -> clickListener.dialog.requestJiaruheimingdan()
                    else -> clickListener.dialog.requestJiechuheimingdan()
                }
            }
            3 -> {
                // Opens the report screen for this dialog's objectId.
                JubaoActivity.newInstance(clickListener.dialog.mContext, clickListener.dialog.objectId, 0)
            }
            6 -> {
                //                            关注和取消关注
                requestCareUser(clickListener.dialog.mContext, (clickListener.dialog.mContext as BaseView), info.subjoinParameter, 0, clickListener.dialog.objectId, null, "", true)
                // Copies isCare back so the next more-options dialog is built with this value.
                clickListener.dialog.isCare = info.subjoinParameter.isCare
            }
        }
    }
}
