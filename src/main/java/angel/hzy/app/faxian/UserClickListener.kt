/*
 * Opens the user info screen for the post author's userId, returning early when
 * AppUtil.isFastClick() reports a rapid repeat tap.
 */
package angel.hzy.app.faxian

import android.view.View

import angel.hzy.app.mine.UserInfoActivity

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

/**
 * 跳转到个人详情
 */
internal class UserClickListener(private val owner: DongtaiListFragmentMainAdapter, private val position: Int, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        UserInfoActivity.newInstance(owner.fragment.mContext, info.userId)
    }
}
