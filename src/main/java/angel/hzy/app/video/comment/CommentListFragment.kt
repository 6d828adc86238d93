/*
 * Loads and edits the comment list of one object. requestData fills mList page by page from the
 * comment API, and MainRecyclerAdapter draws it. The adapter calls back into initPinglunDialog,
 * onLongClickOperate and requestReplyList. The request callbacks change mList in place, and every
 * change is followed by a notify call, because the adapter shows that same list. commentNum is
 * kept locally, and each add or delete goes through changeCommentNum, which stores the new count
 * and posts it.
 */
package angel.hzy.app.video.comment

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.chatroom.ChatRoomMenuDialogFragment
import angel.hzy.app.util.isNoLoginToLogin

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.ResultBean
import hzy.app.networklibrary.base.API
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.ViewUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToast

/**
 * The comments of a video or post (objectId): pages of comments, their replies page by page, and
 * writing, replying, pinning, copying and deleting. A change of the count goes out as an
 * AdapterRefreshEvent (operateType 3, the count in collectNum) tagged with eventType.
 */
class CommentListFragment : BaseFragment() {

    companion object {
        fun newInstance(eventType: String, objectId: Int, userId: Int, commentNum: Int, commentId: Int): CommentListFragment {
            val fragment = CommentListFragment()
            fragment.arguments = Bundle().apply {
                putString("eventType", eventType)
                putInt("objectId", objectId)
                putInt("userId", userId)
                putInt("commentNum", commentNum)
                putInt("commentId", commentId)
            }
            return fragment
        }
    }

    private var eventType = ""
    private var objectId = 0
    private var authorUserId = 0
    private var commentNum = 0
    private var commentId = 0
    private var pinglunContent = ""
    private val mList = ArrayList<DataInfoBean>()
    private var mAdapter: MainRecyclerAdapter? = null

    /**
     * The arguments are read before super.onCreate runs. Missing arguments leave the defaults, 0
     * and "".
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        arguments?.let {
            eventType = it.getString("eventType") ?: ""
            objectId = it.getInt("objectId")
            authorUserId = it.getInt("userId")
            commentNum = it.getInt("commentNum")
            commentId = it.getInt("commentId")
        }
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int = R.layout.common_fragment_recycler_srl

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        super.onCreateView(inflater, container, savedInstanceState)
        // Only a visible fragment builds its root here. Otherwise setUserVisibleHint builds it the
        // first time the fragment becomes visible, and isInitRoot keeps it from being built twice.
        if (isUserVisible()) initRootLayout()
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        if (isInitView() && isUserVisible() && !isInitRoot()) initRootLayout()
    }

    override fun initView(mView: View) {
        val recyclerView = mView.findViewById<RecyclerView>(R.id.recycler_view)
        val srl = mView.findViewById<SmartRefreshLayout>(R.id.srl)
        ViewUtil.initSrlRecycler(srl, recyclerView, true)
        // The adapter is given mList itself, not a copy, so the in-place edits below are exactly
        // what it draws.
        mAdapter = MainRecyclerAdapter(this, mList, authorUserId, eventType)
        recyclerView.adapter = mAdapter
        // Pull-to-refresh starts again from page 1; load more continues from the current pageNum.
        srl.setOnRefreshListener { requestData(true) }
        srl.setOnLoadmoreListener { requestData(false) }
    }

    override fun initData() {
        showEmptyLoading()
        requestData(true)
    }

    override fun retry() {
        showEmptyLoading()
        requestData(true)
    }

    private fun srl(): SmartRefreshLayout = mView.findViewById(R.id.srl)

    /**
     * pageNum and isLastPage are inherited fields. pageNum only advances inside next, so a failed
     * load more asks for the same page again.
     */
    private fun requestData(isFirst: Boolean) {
        if (isFirst) pageNum = 1
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().vodCommentList(null, objectId, pageNum), mContext, this,
            object : HttpObserver<ArrayList<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<DataInfoBean>>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CommentListFragment, srl())
                    val data = t.data ?: ArrayList()
                    // For example, the first load asks for page 1 and moves pageNum to 2, so the
                    // next load more asks for page 2.
                    pageNum += 1
                    if (isFirst) mList.clear()
                    mList.addAll(data)
                    mAdapter?.notifyDataSetChanged()
                    // This check runs after the list is filled, so only an empty first page shows
                    // the empty view.
                    if (mList.isEmpty()) showEmptyNoDataView("暂无评论，快来抢沙发吧")
                    // A page shorter than API.PAGE_SIZE marks the last page and turns load more
                    // off. A full last page leaves it on; the next request then returns a short
                    // page, which turns it off.
                    isLastPage = data.size < API.PAGE_SIZE
                    srl().setEnableLoadmore(!isLastPage)
                    // Opened for one comment: show it first.
                    val index = mList.indexOfFirst { it.commentId == commentId }
                    // On the first load mList holds only page 1, so a target comment on a later
                    // page is not scrolled to. A commentId of 0 means there is no target.
                    if (isFirst && commentId != 0 && index >= 0) mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(index)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CommentListFragment, errorInfo, srl())
                }
            })
    }

    /** The next page of a comment's replies, shown under it. */
    fun requestReplyList(fatherCommentId: Int, info: DataInfoBean) {
        // The reply page to ask for is stored on the comment itself (info.pageNum), so each
        // comment pages its replies on its own.
        BaseRequestUtil.requestApiList(
            BaseRequestUtil.getHttpApi().vodReplyList(objectId, fatherCommentId, info.pageNum), mContext, this,
            object : HttpObserver<ArrayList<DataInfoBean>>(mContext) {
                override fun next(t: BaseResponse<ArrayList<DataInfoBean>>) {
                    val data = t.data ?: ArrayList()
                    data.forEach { if (it.atInfo == null) it.atInfo = ArrayList() }
                    // A pageNum of 1 or less means a fresh load, so replies already in
                    // commentList, such as one just added by requestAddComment, are replaced
                    // rather than shown twice.
                    if (info.pageNum <= 1) info.commentList.clear()
                    info.commentList.addAll(data)
                    info.pageNum += 1
                    // More replies remain only when the page was full and fewer than commentNum
                    // are loaded. For example, with commentNum 10, a full first page of fewer than
                    // 10 gives isHasMore 1 and loading type 1; a later short page gives 0 and type
                    // 2.
                    info.isHasMore = if (data.size >= API.PAGE_SIZE_SEVEN && info.commentList.size < info.commentNum) 1 else 0
                    info.commentLoadingType = if (info.isHasMore != 0) 1 else 2
                    info.isLoading = false
                    refreshItem(info)
                }

                override fun error(errorInfo: String) {
                    // On failure the spinner is cleared and the row redrawn, but info.pageNum is
                    // not advanced, so the next tap asks for the same page.
                    info.isLoading = false
                    refreshItem(info)
                    BaseRequestUtil.errorInfoCommon(mContext, this@CommentListFragment, errorInfo, null, 1)
                }
            })
    }

    /**
     * Redraws just the row of one comment after its replies change; if the comment is no longer in
     * mList, nothing is redrawn.
     */
    private fun refreshItem(info: DataInfoBean) {
        val index = mList.indexOf(info)
        if (index >= 0) mAdapter?.notifyItemChanged(index)
    }

    /** The input for a new comment (replyId 0) or a reply to the comment replyId. */
    fun initPinglunDialog(replyId: Int = 0, contentHint: String = getString(R.string.canyu_pinglun_str)) {
        if (!mContext.isNoLoginToLogin()) return
        // The saved draft is passed in with isSaveContent true, so text typed and then dismissed
        // comes back through onConfirmClick(content) and shows on the next open. One field holds
        // that draft for both new comments and replies.
        val dialog = PinglunDialogFragment.newInstance(0, objectId, replyId, pinglunContent, contentHint, true)
        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(content: String) {
                pinglunContent = content
            }

            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                // The dialog's objectId, ateId and objectType are ignored; the comment always goes
                // to this fragment's objectId.
                requestAddComment(replyId, content)
            }
        }
        dialog.show(mContext.supportFragmentManager, PinglunDialogFragment::class.java.name)
    }

    private fun requestAddComment(replyId: Int, content: String) {
        val body = BaseRequestBody.FabuShequInfo()
        body.postId = objectId.toString()
        body.content = content
        // Only a reply sets fatherCommentId; a top-level comment leaves it unset.
        if (replyId != 0) body.fatherCommentId = replyId.toString()
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.getHttpApi().addComment(body), mContext, this,
            object : HttpObserver<DataInfoBean>(mContext) {
                override fun next(t: BaseResponse<DataInfoBean>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CommentListFragment, null, 1)
                    mContext.showToast(t.msg ?: "评论成功")
                    // The draft is cleared only after a successful post. After a send, the dialog
                    // does not hand back its text, so a failed post leaves pinglunContent as it
                    // was before the dialog opened.
                    pinglunContent = ""
                    // If the response has no data, the toast has already shown but the list and
                    // the count stay unchanged.
                    val bean = t.data ?: return
                    if (bean.atInfo == null) bean.atInfo = ArrayList()
                    // A new top-level comment goes to index 0, above pinned ones, and the list
                    // scrolls to it. showEmptyContentView replaces the empty view shown while
                    // there were no comments.
                    if (replyId == 0) {
                        mList.add(0, bean)
                        mAdapter?.notifyDataSetChanged()
                        showEmptyContentView()
                        mView.findViewById<RecyclerView>(R.id.recycler_view).scrollToPosition(0)
                    } else {
                        // The parent is the comment whose id is replyId, or the one holding a
                        // reply with that id, so answering a reply files the new reply under the
                        // top comment. If neither is loaded, only the count changes.
                        val father = mList.firstOrNull { it.commentId == replyId || it.commentList?.any { c -> c.commentId == replyId } == true }
                        if (father != null) {
                            father.commentList.add(bean)
                            father.commentNum += 1
                            refreshItem(father)
                        }
                    }
                    // The total includes replies, so every successful post, reply or not, raises
                    // the posted count by one.
                    changeCommentNum(commentNum + 1)
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CommentListFragment, errorInfo, null, 1)
                }
            })
    }

    /** The menu of a long-pressed comment or reply: copy, pin (the author's top comments), delete. */
    fun onLongClickOperate(info: DataInfoBean, isReply: Boolean) {
        // Texts and codes pair by index: 5 is copy, 4 is pin or unpin, 1 is delete. Only the
        // object's author can pin, and only top-level comments. The writer or the author can
        // delete. A user id of 0 gets copy only.
        val userId = getUserId(mContext)
        val texts = arrayListOf("复制")
        val codes = arrayListOf(5)
        if (!isReply && userId != 0 && userId == authorUserId) {
            texts.add(if (info.isTop != 0) "取消置顶" else "置顶")
            codes.add(4)
        }
        if (userId != 0 && (userId == info.userId || userId == authorUserId)) {
            texts.add("删除")
            codes.add(1)
        }
        val dialog = ChatRoomMenuDialogFragment()
        dialog.setMenu("", texts, codes.toIntArray())
        dialog.mOnDismissListener = LongClickOperateListener(this, info, isReply)
        dialog.show(mContext.supportFragmentManager, ChatRoomMenuDialogFragment::class.java.name)
    }

    fun requestDeleteData(commentId: Int, isReply: Boolean) {
        val body = BaseRequestBody.FabuShequInfo()
        body.commentId = commentId.toString()
        mContext.showDialogLoading(true)
        BaseRequestUtil.requestApiString(
            BaseRequestUtil.getHttpApi().deleteComment(body), mContext, this,
            object : HttpObserver<String>(mContext) {
                override fun next(t: BaseResponse<String>) {
                    BaseRequestUtil.nextInfoCommon(mContext, this@CommentListFragment, null, 1)
                    mContext.showToast(t.msg ?: "删除成功")
                    var removed = 0
                    if (isReply) {
                        // Only the first comment whose reply list actually lost an entry is
                        // changed, and its reply count never drops below 0.
                        mList.firstOrNull { it.commentList?.removeAll { c -> c.commentId == commentId } == true }?.let {
                            it.commentNum = Math.max(0, it.commentNum - 1)
                            removed = 1
                            refreshItem(it)
                        }
                    } else {
                        val index = mList.indexOfFirst { it.commentId == commentId }
                        if (index >= 0) {
                            // Deleting a top comment also removes its replies from the total. For
                            // example, a comment with commentNum 4 lowers the count by 5.
                            removed = 1 + mList.removeAt(index).commentNum
                            mAdapter?.notifyDataSetChanged()
                            if (mList.isEmpty()) showEmptyNoDataView("暂无评论，快来抢沙发吧")
                        }
                    }
                    // If nothing matched locally, removed stays 0 and the unchanged count is
                    // posted anyway; the result never goes below 0.
                    changeCommentNum(Math.max(0, commentNum - removed))
                }

                override fun error(errorInfo: String) {
                    BaseRequestUtil.errorInfoCommon(mContext, this@CommentListFragment, errorInfo, null, 1)
                }
            })
    }

    /** Pins (isTop 1) or unpins a comment in the list: pinned comments stand first. */
    fun requestZhidingeData(commentId: Int, isTop: Int) {
        // Only the local order changes here; no request is sent and the item's own isTop is not
        // updated.
        val index = mList.indexOfFirst { it.commentId == commentId }
        if (index < 0) return
        // The insert index is evaluated before removeAt, so the count of pinned items still
        // includes this comment. Pinning always moves it to index 0.
        mList.add(if (isTop != 0) 0 else mList.count { it.isTop != 0 }, mList.removeAt(index))
        mAdapter?.notifyDataSetChanged()
        mContext.showToast(if (isTop != 0) "已置顶" else "已取消置顶")
    }

    /**
     * Every count change goes through here, so the field and the posted event always agree.
     * CommentListDialogFragment.eventInfo is one receiver; it matches the event on eventType and
     * objectId.
     */
    private fun changeCommentNum(num: Int) {
        commentNum = num
        EventBusUtil.post(AdapterRefreshEvent().apply {
            eventType = this@CommentListFragment.eventType
            operateType = 3
            operateId = objectId
            resultBean = ResultBean().apply { collectNum = num }
        })
    }
}
