/*
 * newInstance passes an entry type, an object id and a hint through the intent. createFragment
 * hands entryType and objectId, which this class reads but does not declare, to a
 * SearchListFragment.
 */
package angel.hzy.app.common

import android.content.Context
import android.content.Intent

import angel.hzy.app.main.SearchListFragment

import hzy.app.networklibrary.base.BaseFragment

/**
 * Search screen: the keyword typed in the search box goes to a SearchListFragment of the given entry type.
 */
class SearchActivity : ViewPagerActivity() {

    companion object {
        fun newInstance(mContext: Context, entryType: Int, objectId: Int, searchHint: String) {
            mContext.startActivity(
                Intent(mContext, SearchActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("objectId", objectId)
                    .putExtra("searchHint", searchHint)
            )
        }
    }

    override fun getTitleText(): String = "搜索"

    /**
     * A missing hint falls back to the same text as the title, 搜索.
     */
    override fun getSearchHint(): String = intent.getStringExtra("searchHint") ?: "搜索"

    override fun createFragment(): BaseFragment = SearchListFragment.newInstance(entryType, objectId, true)
}
