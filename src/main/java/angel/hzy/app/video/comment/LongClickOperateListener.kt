/*
 * Acts on the option picked in the long-press menu for one comment or reply: 1 deletes after
 * confirmation, 4 toggles pinning and sends it, 5 copies the text, other types do nothing.
 */
package angel.hzy.app.video.comment

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

/**
 * 长按评论后，弹出的操作窗的点击事件监听
 */
class LongClickOperateListener(private val fragment: CommentListFragment, private val data: DataInfoBean, private val isReply: Boolean) : BaseDialogFragment.OnDismissListener {
    override fun onConfirmClick(type: Int) {
        when (type) {
            1 -> {//删除评论
                val tipDialog = AppTipDialogFragment.newInstance("确定删除该评论吗？")
                tipDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                    override fun onConfirmClick() {
                        // Deletion is requested only from the tip dialog's confirm callback.
                        fragment.requestDeleteData(data.commentId, isReply)
                    }
                }
                tipDialog.show(fragment.mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
            }
            4 -> {//置顶操作
                // Any nonzero value counts as pinned, so 1 becomes 0 and 0 becomes 1.
                if (data.isTop != 0) {//0=未置顶；1=已置顶
                    data.isTop = 0
                } else {
                    data.isTop = 1
                }
                // The bean already holds the new state when this is sent, and nothing here reverts
                // it.
                fragment.requestZhidingeData(data.commentId, data.isTop)//评论置顶或取消
            }
            5 -> {//复制评论
                AppUtil.copy(fragment.mContext, data.content, fragment.getString(R.string.yifuzhi_str))
            }
        }
    }
}
