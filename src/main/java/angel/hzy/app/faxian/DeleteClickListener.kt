package angel.hzy.app.faxian

import android.view.View
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class DeleteClickListener(private val adapter: DongtaiListItemAdapter,
                       private val position: Int, private val info: DataInfoBean?) : View.OnClickListener {
    override fun onClick(view: View) {
        // Taps that AppUtil.isFastClick flags are dropped.
        if (AppUtil.isFastClick()) {
            return
        }
        // info may be null and is passed on unchecked with this row's position.
        adapter.fragment.deleteTipDialog(info, position)
    }
}
