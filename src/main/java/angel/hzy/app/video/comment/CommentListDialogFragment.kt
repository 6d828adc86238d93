/*
 * Builds a bottom sheet around CommentListFragment. newInstance packs the ids into arguments, and
 * initView reads them, sets the title count and embeds the list fragment as a child. The input bar
 * calls that child's initPinglunDialog. The title count stays current through eventInfo, which
 * takes the AdapterRefreshEvent that the list fragment posts after each add or delete. When the
 * sheet opens with no comments, a global layout listener is put on the bar and given both the root
 * view and the list fragment.
 */
package angel.hzy.app.video.comment

import android.os.Bundle
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.AdapterRefreshEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * The comments of a video in a sheet from the bottom: the count, the CommentListFragment and the
 * bar that opens the input. With no comments yet the input opens at once.
 */
class CommentListDialogFragment : BaseDialogFragment() {

    companion object {
        fun newInstance(objectId: Int, userId: Int, commentNum: Int, eventType: String, commentId: Int): CommentListDialogFragment {
            val fragment = CommentListDialogFragment()
            fragment.arguments = Bundle().apply {
                putInt("objectId", objectId)
                putInt("userId", userId)
                putInt("commentNum", commentNum)
                putString("eventType", eventType)
                putInt("commentId", commentId)
            }
            return fragment
        }
    }

    private var objectId = 0
    private var commentNum = 0
    private var eventType = ""

    override fun getLayoutId(): Int = R.layout.video_fragment_dialog_comment_list

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    /**
     * Unlike CommentListFragment, which waits until it is visible, the sheet calls initRootLayout
     * at once, so the child list is added as soon as the view exists.
     */
    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        // With no arguments an empty Bundle is used, so every id reads as 0 and eventType as "".
        val args = arguments ?: Bundle()
        objectId = args.getInt("objectId")
        commentNum = args.getInt("commentNum")
        eventType = args.getString("eventType") ?: ""
        showCommentNum()
        val fragment = CommentListFragment.newInstance(eventType, objectId, args.getInt("userId"), commentNum, args.getInt("commentId"))
        childFragmentManager.beginTransaction().replace(R.id.fragment_layout_comment, fragment).commit()
        mView.findViewById<View>(R.id.close_img_comment).setOnClickListener { dismiss() }
        mView.findViewById<TextViewApp>(R.id.pinglun_tip_text).text = getString(R.string.canyu_pinglun_str)
        val bar = mView.findViewById<LinearLayout>(R.id.pinglun_text_dialog)
        bar.setOnClickListener {
            if (!AppUtil.isFastClick()) fragment.initPinglunDialog()
        }
        // A zero or negative count, including a missing argument, registers the listener.
        if (commentNum <= 0) {
            bar.viewTreeObserver.addOnGlobalLayoutListener(InitViewGlobalLayoutListener(mView, fragment))
        }
    }

    private fun showCommentNum() {
        mView.findViewById<TextViewApp>(R.id.title_text_comment).text = "${commentNum}条评论"
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: AdapterRefreshEvent) {
        // Only count events (operateType 3) with this sheet's eventType and objectId are taken, so
        // an event for another video with the same eventType is dropped. The isInitRoot check
        // drops events that arrive before the views exist.
        if (!isInitRoot() || event.operateType != 3 || event.eventType != eventType || event.operateId != objectId) return
        commentNum = event.resultBean.collectNum
        showCommentNum()
    }

    override fun onStart() {
        super.onStart()
        // The sheet height is 70% of the screen height, truncated to an int: on a 2000 px display
        // that gives 1400 px. It is set again on each onStart.
        setDialogHeight((AppUtil.displayH * 0.7).toInt(), Gravity.BOTTOM, -1, R.style.AnimToUp, isAlpha = false)
    }
}
