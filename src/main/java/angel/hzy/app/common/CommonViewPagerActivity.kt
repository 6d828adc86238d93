/*
 * newInstance starts this activity with an entry type and a title in the intent. createFragment
 * then picks the page by entryType, which this class reads but does not declare.
 */
package angel.hzy.app.common

import android.content.Context
import android.content.Intent

import angel.hzy.app.base.TempFragment
import angel.hzy.app.login.LoginFragmentByBindPhone

import hzy.app.networklibrary.base.BaseFragment

/**
 * Hub screen with a title bar for account pages: 1 changes the bound phone number.
 */
class CommonViewPagerActivity : ViewPagerActivity() {

    companion object {
        fun newInstance(mContext: Context, entryType: Int, title: String) {
            mContext.startActivity(
                Intent(mContext, CommonViewPagerActivity::class.java)
                    .putExtra("entryType", entryType)
                    .putExtra("title", title)
            )
        }
    }

    /**
     * A missing title gives an empty title bar.
     */
    override fun getTitleText(): String = intent.getStringExtra("title") ?: ""

    /**
     * Any type other than 1 gets a TempFragment showing the title, so unknown types still open a
     * page.
     */
    override fun createFragment(): BaseFragment = when (entryType) {
        1 -> LoginFragmentByBindPhone.newInstance(6)
        else -> TempFragment.newInstance(getTitleText(), TempFragment.ENTRY_TYPE_NORMAL, false)
    }
}
