/*
 * Applies one page of the conversation list response to the fragment's shared list and adapter. A
 * first-page load clears the list, keeping only a synthetic system-notification row built from the
 * old first row when that row was a notification; later pages append. After each non-null page it
 * advances pageNum, recomputes isLastPage and toggles load-more. It then calls requestSimpleNotify
 * and shows the empty view when nothing is left.
 */
package angel.hzy.app.custom

import angel.hzy.app.R
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

class ChatFragmentCustomRequestDataObserver(
    private val custom: ChatFragmentCustom,
    private val isFirst: Boolean,
    mContext: BaseActivity,
) : HttpObserver<ArrayList<ChatInfoBean>>(mContext) {

    override fun next(t: BaseResponse<ArrayList<ChatInfoBean>>) {
        BaseRequestUtil.nextInfoCommon(mContext, custom, custom.mView.findViewById<SmartRefreshLayout>(R.id.srl))

        val data = t.data
        // A null payload leaves the page number, list, adapter and load-more state unchanged.
        if (null != data) {
            //页码自增
            ++custom.pageNum

            if (isFirst) {
                // The notification fields are copied before clear() below, since clearing first
                // would lose the old first row; addXitongItem receives null when there was no
                // notification row.
                var xitongBean: ChatInfoBean? = null
                if (custom.mList.isNotEmpty()) {
                    if (custom.mList[0].isNotify != 0) {
                        xitongBean = ChatInfoBean()
                        xitongBean.isNotify = 1    //系统通知
                        xitongBean.receiveUserNickname = custom.mList[0].receiveUserNickname
                        xitongBean.contentNew = custom.mList[0].contentNew
                        xitongBean.sendTimeNew = custom.mList[0].sendTimeNew
                        xitongBean.unreadCount = custom.mList[0].unreadCount
                    }
                }
                custom.mList.clear()
                custom.addXitongItem(xitongBean)
            }

            // The size is captured before addAll so the range insert starts where the new page
            // begins; for example, 21 existing rows plus a 20-item page notifies positions 21 to
            // 40.
            val size = custom.mList.size
            custom.mList.addAll(data)
            if (isFirst) {
                custom.mAdapter?.notifyDataSetChanged()
            } else {
                custom.mAdapter?.notifyItemRangeInserted(size, data.size)
            }
            //判断是否是最后一页
            custom.isLastPage = custom.mList.isEmpty() || custom.mList.count { it.isNotify == 0 } >= t.total || data.isEmpty()
            // The last-page test counts only rows with isNotify == 0, so the synthetic row does
            // not count toward total. With total 25 and 20 real rows, load-more stays on. An empty
            // list or an empty page also ends paging.
            custom.mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(!custom.isLastPage)

            custom.requestSimpleNotify(isFirst)

            if (custom.mList.isEmpty()) {
                custom.showEmptyNoDataView()
            }
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, custom, errorInfo, custom.mView.findViewById<SmartRefreshLayout>(R.id.srl))
    }
}
