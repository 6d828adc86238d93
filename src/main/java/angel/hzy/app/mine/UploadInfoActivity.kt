/*
 * Opens a screen whose header title comes from the launching intent and which holds one
 * UploadInfoFragment inside a view pager. The companion's newInstance puts the title into the
 * intent as an extra. onCreate reads that extra before the base class runs, and initView then
 * applies it to the header before the pager is built.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

class UploadInfoActivity : AppBaseActivity() {

    private var title:String = ""

    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // This runs before super.onCreate so the title is already set if the base class builds the
        // views during its own onCreate. A missing extra gives an empty title.
        title = intent.getStringExtra("title") ?: ""
        super.onCreate(savedInstanceState)
    }

    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager
    }

    override fun onResume() {
        super.onResume()
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(immersionBar(), mContext, findViewById<View>(R.id.view_temp_common), true, true)


        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)

        initData()
        initViewpager()
    }

    private lateinit var mFragment: UploadInfoFragment
    private val mList = ArrayList<UploadInfoFragment>()
    private lateinit var mAdapter: FragmentAdapter
    private fun initViewpager() {
        mList.clear()
        mFragment = UploadInfoFragment.newInstance()
        mList.add(mFragment)

        // The page limit equals the list size, which is 1 here. With a single page, that page is
        // kept alive once it has been created.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter

    }

    private fun initData() {

    }

    companion object {

        /**
         * Starts the activity directly and returns nothing. The title is passed as the "title"
         * extra that onCreate reads back.
         */
        fun newInstance(mContext: Context,title: String) {
            mContext.startActivity(
                Intent(mContext,UploadInfoActivity::class.java).putExtra("title",title)
            )
        }

    }

}
