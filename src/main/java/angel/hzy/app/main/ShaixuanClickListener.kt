package angel.hzy.app.main

import android.view.View

import hzy.app.networklibrary.basbean.KindInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil

/**
 * Opens the match filter of MainTabFragment. The chosen names and types are joined with commas,
 * sent to the server, and the list reloads; with nothing chosen the local filter becomes "-1".
 */
class ShaixuanClickListener(private val fragment: MainTabFragment) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        val dialog = MainPipeiShaixuanDialogFragment.newInstance(fragment.mListShaixuan)
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(code: Int, list: ArrayList<KindInfoBean>) {
                fragment.selectPipeiStr = list.joinToString(",") { it.name ?: "" }
                fragment.selectPipeiTypeStr = list.joinToString(",") { it.type.toString() }
                fragment.requestUpdateMatch()
                if (fragment.selectPipeiTypeStr.isEmpty()) {
                    fragment.selectPipeiTypeStr = "-1"
                }
                fragment.mFragment.requestSearchData(true)
            }
        })
        dialog.show(fragment.mContext.supportFragmentManager, MainPipeiShaixuanDialogFragment::class.java.name)
    }
}
