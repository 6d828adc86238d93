/*
 * Opens the detail screen for a post by its postId, returning early when AppUtil.isFastClick()
 * reports a rapid repeat tap.
 */
package angel.hzy.app.faxian

import android.view.View

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

internal class PostClickListener(private val owner: DongtaiListFragmentMainAdapter, private val position: Int, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        //跳转到详情
        DongtaiInfoActivity.newInstance(owner.fragment.mContext, info.postId)

    }
}
