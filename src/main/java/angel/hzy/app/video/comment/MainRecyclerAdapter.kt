/*
 * Binds each top-level comment row from the fragment's shared list: avatar, name, author and
 * pinned badges, text with its time, and praise state. Each row also gets a nested RecyclerView
 * for its loaded replies and a control for paging them. Taps and long presses call back into
 * CommentListFragment, which owns the data and the requests. What is shown comes only from
 * DataInfoBean fields, so the fragment changes a bean and notifies to redraw it.
 */
package angel.hzy.app.video.comment

import android.view.View
import android.widget.LinearLayout

import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.mine.UserInfoActivity

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextViewWithTime

import java.lang.ref.WeakReference

/**
 * The comment rows of CommentListFragment: a comment, its loaded replies (MainItemRecyclerAdapter)
 * and the control that loads more replies or folds them.
 */
class MainRecyclerAdapter(
    val fragment: CommentListFragment,
    private val list: ArrayList<DataInfoBean>,
    private val authorUserId: Int,
    private val eventType: String
) : BaseRecyclerAdapter<DataInfoBean>(R.layout.video_item_comment_list, list) {

    /** This adapter, for the row listeners that redraw a row. */
    val mAdapter: WeakReference<BaseRecyclerAdapter<DataInfoBean>> = WeakReference(this)

    override fun getViewHolder(view: View): RecyclerView.ViewHolder = MainViewHolder(view)

    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        val itemView = holder.itemView
        val info = list[position]
        // Makes sure commentList is non-null, because the reply adapter and the fragment's add and
        // delete code work on this list.
        if (info.commentList == null) info.commentList = ArrayList()
        // An empty photo list falls back to the default avatar.
        val headIcon = AppUtil.getPhotoRealList(info.headIcon)
        itemView.findViewById<CircleImageView>(R.id.header_icon_person_comment)
            .setCircleImageUrl(if (headIcon.isEmpty()) R.drawable.morentouxiang_update else headIcon[0], R.drawable.morentouxiang_update)
        itemView.findViewById<TextViewApp>(R.id.name_person_comment).text = info.nickname
        itemView.findViewById<View>(R.id.author_tip_message_comment).visibility =
            if (authorUserId != 0 && info.userId == authorUserId) View.VISIBLE else View.GONE
        itemView.findViewById<View>(R.id.zhiding_tip_text_comment).visibility = if (info.isTop != 0) View.VISIBLE else View.GONE
        val contentText = itemView.findViewById<TextViewWithTime>(R.id.content_text_comment)
        contentText.initWidth(AppUtil.displayW - AppUtil.dp2px(70f))
        contentText.setTextWithTime(info.content ?: "", toSumTime(timToLong(info.createTime)))
        itemView.findViewById<TextViewApp>(R.id.dianzan_text_comment).isSelected = info.isPraise != 0
        // A praise count of 0 shows as empty text rather than "0".
        itemView.findViewById<TextViewApp>(R.id.dianzan_text_comment).text = if (info.praiseNum == 0) "" else info.praiseNum.toString()

        val userClick = View.OnClickListener {
            if (!AppUtil.isFastClick()) UserInfoActivity.newInstance(fragment.mContext, info.userId, 0)
        }
        itemView.findViewById<View>(R.id.header_icon_person_comment).setOnClickListener(userClick)
        itemView.findViewById<View>(R.id.name_person_comment).setOnClickListener(userClick)
        contentText.setOnClickListener {
            // Tapping the text opens the input as a reply to this comment, with a hint that names
            // its author.
            if (!AppUtil.isFastClick()) fragment.initPinglunDialog(info.commentId, "回复 ${info.nickname ?: ""}")
        }
        contentText.setOnLongClickListener {
            fragment.onLongClickOperate(info, false)
            true
        }

        val replyView = itemView.findViewById<RecyclerView>(R.id.recycler_view_huifu_comment)
        // Rows are reused, so the layout manager is set only once per view, while the reply
        // adapter is rebuilt on each bind for the current item.
        if (replyView.layoutManager == null) replyView.layoutManager = LinearLayoutManager(fragment.mContext)
        replyView.adapter = MainItemRecyclerAdapter(
            fragment, info.commentList, AppUtil.dp2px(58f), AppUtil.dp2px(46f), eventType,
            R.layout.video_item_comment_reply_list, info.commentList
        )
        replyView.visibility = if (info.commentList.isEmpty()) View.GONE else View.VISIBLE

        // Loading type 0: none loaded yet, 1: more pages left, 2: all loaded (a tap folds them).
        val chakanText = itemView.findViewById<TextViewApp>(R.id.chakan_huifu_text_comment)
        // For example, with commentNum 3 and no replies loaded, loading type 0 shows the label
        // with the count 3.
        chakanText.text = when (info.commentLoadingType) {
            2 -> "收起"
            1 -> "展开更多回复"
            else -> "展开${info.commentNum}条回复"
        }
        // While loading, the label is INVISIBLE rather than GONE, so it keeps its space and the
        // spinner takes its place without moving the row.
        chakanText.visibility = if (info.isLoading) View.INVISIBLE else View.VISIBLE
        itemView.findViewById<LinearLayout>(R.id.loading_text_comment_layout).visibility =
            if (info.isLoading) View.VISIBLE else View.INVISIBLE
        itemView.findViewById<View>(R.id.chakan_huifu_layout_comment).visibility =
            if (info.commentNum > 0 || info.commentList.isNotEmpty()) View.VISIBLE else View.GONE
        chakanText.setOnClickListener(MainRecyclerReplyClickListener(itemView, this, info, position))
    }
}
