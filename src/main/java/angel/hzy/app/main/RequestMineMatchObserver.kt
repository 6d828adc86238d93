package angel.hzy.app.main

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver

/**
 * Marks the match options that the user saved (comma-separated types) and fills the filter list
 * of MainTabFragment; without a saved choice each option keeps the server's selection.
 */
class RequestMineMatchObserver(
    private val fragment: MainTabFragment,
    private val matchList: ArrayList<KindInfoBean?>,
    activity: BaseActivity
) : HttpObserver<PersonInfoBean>(activity) {

    override fun next(t: BaseResponse<PersonInfoBean>) {
        val info = t.data ?: return
        val mListSelect = info.matching?.takeIf { it.isNotEmpty() }?.split(",") ?: emptyList()
        fragment.mListShaixuan.clear()
        for (item in matchList) {
            if (item == null) continue
            if (mListSelect.isNotEmpty()) {
                item.isSelectBase = mListSelect.contains(item.type.toString())
            }
            fragment.mListShaixuan.add(item)
        }
    }

    override fun error(errorInfo: String) {
        fragment.initDefaultData()
    }
}
