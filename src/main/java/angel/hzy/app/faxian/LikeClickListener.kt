/*
 * Click handler for a list item's like control: it drops rapid repeat clicks, then hands the
 * item's data and post id, the adapter's event type and the item's like text, layout and tip image
 * views to requestLike.
 */
package angel.hzy.app.faxian

import android.view.View
import angel.hzy.app.R
import angel.hzy.app.util.requestLike
import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class LikeClickListener(private val itemView: View,
                        private val adapter: DongtaiListFragmentMainAdapter,
                        private val position: Int, private val info: DataInfoBean?) : View.OnClickListener {

    override fun onClick(view: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // The cast throws if info is null, and it also smart-casts info so that info.postId
        // compiles; the views are looked up from itemView on each click rather than cached.
        requestLike(adapter.fragment.mContext, adapter.fragment.mContext, info as BaseDataBean, 0, info.postId,
                itemView.findViewById(R.id.dianzan_text), adapter.eventType,
                itemView.findViewById(R.id.dianzan_layout),
                itemView.findViewById(R.id.dianzan_tip_img), false, "点赞")
    }
}
