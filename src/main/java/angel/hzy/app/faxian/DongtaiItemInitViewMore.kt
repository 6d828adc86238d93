package angel.hzy.app.faxian

import hzy.app.networklibrary.basbean.DataInfoBean

/**
 * The more menu of a post row; initView is the row (adapter, position, post) whose delete entry
 * MoreDialogDismissListener answers.
 */
class DongtaiItemInitViewMore(var initView: Row?) {
    class Row(val adapter: DongtaiListFragmentMainAdapter, val position: Int, val info: DataInfoBean)
}
