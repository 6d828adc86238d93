/*
 * Opens the comment list dialog for a video item, built from its parsed content id, author id,
 * comment count and the adapter's event type, and shows it on the host activity's support fragment
 * manager.
 */
package angel.hzy.app.video

import android.view.View

import angel.hzy.app.video.comment.CommentListDialogFragment

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

class CommentClickListener(private val vodEvent: VideoPlayFragmentActivity.VodRequestParamsEvent?,
                           private val adapter: MainRecyclerAdapter,
                           private val info: DataInfoBean, private val position: Int): View.OnClickListener{
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) {
            return
        }
        // If vodEvent or its commentId is null, 0 is passed as the comment id.
        val fragment = CommentListDialogFragment.newInstance(Integer.parseInt(info.informationInfo.id),info.singleInfo.userId,info.informationInfo.commentNum,adapter.eventType,vodEvent?.commentId?:0)
        fragment.show(adapter.fragment.mContext.supportFragmentManager,CommentListDialogFragment::class.java.name)
    }
}
