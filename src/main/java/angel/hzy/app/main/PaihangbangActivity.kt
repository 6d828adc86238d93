/*
 * Full-screen activity whose ViewPager holds exactly one PaihangbangTabFragment. newInstance
 * starts it with no extras, and initView applies immersion, then builds the pager.
 */
package angel.hzy.app.main

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.NoSlideViewPager

import java.util.ArrayList

/**
 *
 * 排行榜
 */
class PaihangbangActivity : AppBaseActivity() {

    companion object {
        /**
         * Starts the activity directly and returns nothing, so callers cannot pass data or get a
         * result.
         */
        fun newInstance(mContext: Context) {
            mContext.startActivity(Intent(mContext, PaihangbangActivity::class.java))
        }
    }


    override fun getLayoutId(): Int {
        return R.layout.common_activity_viewpager_notitle
    }

    override fun getEmptyLayout(): View? {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    /**
     *
     * Viewpager 初始化
     */
    private lateinit var mFragment: PaihangbangTabFragment
    private val mList: ArrayList<PaihangbangTabFragment> = arrayListOf()
    private lateinit var mAdapter: FragmentAdapter

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext);
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first keeps a repeat initView call from adding a second fragment.
        mList.clear()
        mFragment = PaihangbangTabFragment.newInstance()
        mList.add(mFragment)
        //缓存viewpager数量
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }


    private fun initData() {

    }

}
