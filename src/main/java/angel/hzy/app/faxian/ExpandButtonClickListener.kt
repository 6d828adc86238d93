/*
 * Handles the expand and collapse button of a post's text. It records the new state on the post
 * bean. When the post has @-mentions, it rebuilds the content text so each "@nickname" is marked
 * with the user's id in the main colour.
 */
package angel.hzy.app.faxian

import android.view.View

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.view.expandtextview.ExpandTextView

import java.util.ArrayList

class ExpandButtonClickListener(private val thisWith: View, private val owner: DongtaiListFragmentMainAdapter, private val position: Int, private val info: DataInfoBean) : ExpandTextView.OnButtonClickListener {

    override fun onButtonClick(isExpand: Boolean) {
        LogUtil.show("===isExpand:" + isExpand + "========", "isExpand")
        info.isExpand = isExpand
        // With no mentions the text is left as it is and only the expand state changes.
        if (!info.atInfo.isEmpty()) {
            //构建数组
            val strs = ArrayList<String>()
            val infos = ArrayList<Int>()
            for (atInfoBean in info.atInfo) {
                strs.add("@" + atInfoBean.userInfo.nickname)
                infos.add(atInfoBean.userInfo.userId)
            }

            // The text currently shown, read after the toggle, is what gets re-marked; the
            // adapter's eventType is passed through with it.
            thisWith.findViewById<ExpandTextView>(R.id.content_text).text = AppUtil.putStrMultiAte(thisWith.findViewById<ExpandTextView>(R.id.content_text), owner.fragment.mContext, strs.toTypedArray(), infos.toTypedArray(), thisWith.findViewById<ExpandTextView>(R.id.content_text).text, owner.eventType, R.color.main_color)

        }
    }

    override fun onClickTag(index: Int, name: String) {

    }
}
