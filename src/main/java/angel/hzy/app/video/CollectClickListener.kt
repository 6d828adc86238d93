/*
 * Handles a tap on a video item's collect control by sending a collect request for the item's
 * content, passing the shoucangView found under rootView, the adapter's event type and the item
 * author's user id.
 */
package angel.hzy.app.video

import android.view.View

import angel.hzy.app.R
import angel.hzy.app.util.requestCollectContent

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.AppUtil

class CollectClickListener(private val rootView: View, private val adapter: MainRecyclerAdapter,
                           private val info: DataInfoBean, private val position: Int): View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // The content id string goes through Integer.parseInt, so a non-numeric id throws
        // NumberFormatException.
        requestCollectContent(adapter.fragment.mContext,adapter.fragment as BaseView, info.informationInfo as BaseDataBean?,
            0, Integer.parseInt(info.informationInfo.id),
            rootView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).shoucangView,adapter.eventType,null,null,true,info.singleInfo.userId)
    }
}
