/*
 * Opens one user's profile screen. newInstance starts it with objectId, entryType and position
 * extras. onCreate copies them into fields before calling super.onCreate. initView then sets up
 * full-screen immersion and fills a ViewPager with a single UserInfoFragment built from those
 * three values, through a FragmentAdapter on the support fragment manager.
 */
package angel.hzy.app.mine

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import androidx.viewpager.widget.ViewPager
import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil

class UserInfoActivity : AppBaseActivity() {

    private var entryType: Int = 0

    private lateinit var mAdapter: FragmentAdapter

    private val mList: ArrayList<BaseFragment>

    private var objectId: Int

    private var position: Int

    init {
        objectId = 0
        position = 0
        entryType = 0
        mList = ArrayList()
    }


    override fun getEmptyLayout(): View {
        return findViewById<LinearLayout>(R.id.root_layout)
    }

    override fun finish() {
        super.finish()
    }

    override fun getLayoutId(): Int {
        return R.layout.mine_activity_user_info }

    override fun onCreate(savedInstanceState: Bundle?) {
        // Each getIntExtra falls back to the field's current value, which the init block set to 0,
        // so a missing extra reads as 0.
        entryType = intent.getIntExtra("entryType", entryType)
        objectId = intent.getIntExtra("objectId", objectId)
        position = intent.getIntExtra("position", position)
        super.onCreate(savedInstanceState)
    }

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext, true, false)
        initData()
        initViewpager()

    }

    private fun initViewpager() {
        mList.clear()
        var fragment: UserInfoFragment = UserInfoFragment.newInstance(objectId, entryType, position)
        mList.add(fragment)

        // The limit follows the list size, so with the single fragment added above it is 1.
        findViewById<ViewPager>(R.id.viewpager).offscreenPageLimit = mList.size//cache
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<ViewPager>(R.id.viewpager).adapter = mAdapter
    }

    override fun onDestroy() {
        super.onDestroy()
    }

    private fun initData() {

    }

    companion object {

        /**
         * Nothing is returned; this starts the activity directly. The extra keys must match the
         * ones read in onCreate, and entryType and position default to 0.
         */
        fun newInstance(mContext: Context, objectId: Int, entryType: Int = 0, position: Int = 0) {

            mContext.startActivity(
                    Intent(mContext, UserInfoActivity::class.java)
                            .putExtra("objectId", objectId)
                            .putExtra("position", position)
                            .putExtra("entryType", entryType)
            )
        }
    }

}
