/*
 * Handles one page of chat-room history: it runs the shared success handling on the refresh
 * layout, parses each message's extension data and drops the filtered message types, then prepends
 * the page to the activity's mList. It refreshes the adapter and scrolls, adds one greeting entry
 * when a first load comes back empty, and sets isLastPage from the list size, t.total and the raw
 * page size. The activity's pageNum, mList, mAdapter and isLastPage are read and changed here, so
 * this should run only after the activity's list and adapter exist.
 */
package angel.hzy.app.custom

import angel.hzy.app.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getSimpleDateFormat
import hzy.app.networklibrary.util.toCustomFormat
import hzy.app.networklibrary.view.headerrecycler.HeaderRecyclerView
import java.util.Collections

//聊天室消息列表
class ChatListObserver(
    private val customActivity: ChatActivityCustom,
    private val isFirst: Boolean,
    activity: BaseActivity
) :
    HttpObserver<ArrayList<ChatInfoBean>>(activity) {
    override fun next(t: BaseResponse<ArrayList<ChatInfoBean>>) {
        BaseRequestUtil.nextInfoCommon(
            getMContext(),
            customActivity,
            customActivity.findViewById(R.id.srl)
        )
        // When data is null, only the shared handling above runs, and pageNum and the list stay
        // unchanged.
        t.data?.let {
            customActivity.pageNum++
            if (isFirst) customActivity.mList.clear()
            // Reverses the page in place before it is prepended, so a page [a, b, c] is inserted
            // as [c, b, a] ahead of the existing items.
            Collections.reverse(it)
            // The size is taken before filtering, so a page whose messages are all filtered out
            // still does not count as an empty server page.
            val rawSize = it.size

            //过滤掉 msgType 为 2、3、6、61 的消息
            var i = it.size - 1
            // The loop walks backward, so removeAt(i) only shifts indices that have already been
            // visited; messages whose extension bean parses to null are kept.
            while (i >= 0) {
                val item = it[i]
                item.chatInfoExtBean = AppUtil.getChatExtBean(item.content)
                item.chatInfoExtBean?.let { extBean ->
                    if (extBean.msgType == 2 || extBean.msgType == 3 || extBean.msgType == 6 || extBean.msgType == 61)
                        it.removeAt(i)
                }
                i--
            }

            // Older pages go in at the front, so messages already shown move down by the filtered
            // page size.
            customActivity.mList.addAll(0, it)

            if (isFirst) {
                // A first load redraws everything and jumps to the last item.
                customActivity.mAdapter?.notifyDataSetChanged()
                if (customActivity.mAdapter != null)
                    customActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                        .scrollToPosition(customActivity.mAdapter!!.itemCount - 1)
            } else {
                // Later pages notify only the inserted range and scroll to the last new item, for
                // example position 9 after 10 messages are kept.
                customActivity.mAdapter?.notifyItemRangeInserted(0, it.size)
                customActivity.findViewById<HeaderRecyclerView>(R.id.recycler_view)
                    .scrollToPosition(it.size - 1)
            }

            if (isFirst && customActivity.mList.isEmpty()) {
                // On an empty first load, one greeting entry stamped with the current time is
                // added, so the list is never blank.
                val bean = ChatInfoBean()
                bean.sendTime = System.currentTimeMillis().toCustomFormat(getSimpleDateFormat("yyyy-MM-dd HH:mm:ss"))
                bean.content = "快和TA认识下吧！"
                bean.sendUserId = "-999".toInt()
                customActivity.mList.add(bean)
                customActivity.notifyDataSetChanged()
            }

            // Paging stops on an empty list, on reaching t.total, or when the server returns an
            // empty page. Filtered messages never enter mList, so the total alone may never be
            // reached.
            customActivity.isLastPage = customActivity.mList.isEmpty() ||
                    customActivity.mList.size >= t.total || rawSize == 0
            // Pull-to-refresh loads older pages here, so it is switched off once isLastPage is
            // true.
            customActivity.findViewById<SmartRefreshLayout>(R.id.srl)
                .setEnableRefresh(!customActivity.isLastPage)
        }
    }


    override fun error(errorInfo: String?) {
        // Failures go to the shared error handler with the same refresh layout, which leaves
        // pageNum and the list unchanged.
        BaseRequestUtil.errorInfoCommon(
            getMContext(),
            customActivity,
            errorInfo,
            customActivity.findViewById(R.id.srl)
        )
    }
}
