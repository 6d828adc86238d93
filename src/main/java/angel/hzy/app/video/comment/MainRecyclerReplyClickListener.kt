/*
 * Handles a tap on a comment's reply-list control, with paging and loading state kept on the
 * shared DataInfoBean. Fast repeat taps and taps during a load are ignored. When
 * commentLoadingType is 2, paging is reset, the replies are cleared and the row is re-bound.
 * Otherwise the row switches to its loading layout and the fragment is asked for replies.
 */
package angel.hzy.app.video.comment

import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

class MainRecyclerReplyClickListener(private val withView: View, private val adapter: MainRecyclerAdapter, private val info: DataInfoBean,
                                     private val position: Int) : View.OnClickListener {

    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        if (info.isLoading) {
            return
        }
        if (info.commentLoadingType == 2) {
            info.pageNum = 1
            info.isHasMore = 1
            info.commentLoadingType = 0
            info.commentList.clear()
            adapter.mAdapter.get()!!.notifyItemChanged(position)
            return
        }
        // isLoading is set before the request, so further taps return at the isLoading check until
        // it is cleared again; pageNum is then raised to at least 1.
        info.isLoading = true
        val textViewApp = withView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment)
        textViewApp.visibility = if (info.isLoading) View.INVISIBLE else View.VISIBLE

        val layout = withView.findViewById<LinearLayout>(R.id.loading_text_comment_layout)
        layout.visibility = if (info.isLoading) View.VISIBLE else View.INVISIBLE
        if (info.pageNum <= 0) {
            info.pageNum = 1
        }
        adapter.fragment.requestReplyList(info.commentId, info)
    }
}
