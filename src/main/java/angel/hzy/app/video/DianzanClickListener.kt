/*
 * Sends a like request when the like control is tapped. It passes requestLike the adapter's
 * fragment, the post bean, the post id, the adapter's event type and three like views found under
 * rootView.
 */
package angel.hzy.app.video

import android.view.View

import angel.hzy.app.R
import angel.hzy.app.util.requestLike

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.AppUtil

/**
 * Click handler for liking the item's video.
 */
class DianzanClickListener(private val rootView: View, private val adapter: MainRecyclerAdapter,
                           private val info: DataInfoBean, private val position: Int): View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // The fragment is cast to BaseView and the post id is parsed to an Int, so a non-numeric
        // id throws NumberFormatException out of onClick.
        requestLike(adapter.fragment.mContext, adapter.fragment as BaseView, info.informationInfo as BaseDataBean?,
            0, Integer.parseInt(info.informationInfo.id),
            rootView.findViewById(R.id.dianzan_text_part), adapter.eventType,
            rootView.findViewById(R.id.dianzan_text_content_layout), rootView.findViewById(R.id.dianzan_img_part))
    }
}
