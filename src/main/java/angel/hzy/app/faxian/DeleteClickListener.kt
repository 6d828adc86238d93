/*
 * Click handler that ignores rapid repeat clicks and otherwise asks the adapter's fragment to show
 * a confirmation for deleting this item at its position.
 */
package angel.hzy.app.faxian

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class DeleteClickListener(private val adapter: DongtaiListFragmentMainAdapter,
                       private val position: Int, private val info: DataInfoBean) : View.OnClickListener {
    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        adapter.fragment.deleteTipDialog(info, position)
    }
}
