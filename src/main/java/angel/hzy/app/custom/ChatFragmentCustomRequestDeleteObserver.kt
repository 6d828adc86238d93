/*
 * Once the server confirms a conversation delete, removes the row at the position captured when
 * the delete listener was bound, refreshes the list and shows the empty view when no rows remain.
 */
package angel.hzy.app.custom

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

class ChatFragmentCustomRequestDeleteObserver(
    private val custom: ChatFragmentCustom,
    private val position: Int,
    mContext: BaseActivity,
) : HttpObserver<String>(mContext) {

    override fun next(t: BaseResponse<String>) {
        BaseRequestUtil.nextInfoCommon(mContext, custom, null, 1)

        //从列表删除
        custom.mList.removeAt(position)
        // A full refresh rather than notifyItemRemoved makes every row rebind, so the listeners of
        // later rows get their shifted positions.
        custom.mAdapter?.notifyDataSetChanged()

        if (custom.mList.isEmpty()) {
            custom.showEmptyNoDataView()
        }
    }

    override fun error(errorInfo: String?) {
        BaseRequestUtil.errorInfoCommon(mContext, custom, errorInfo, null, 1)
    }
}
