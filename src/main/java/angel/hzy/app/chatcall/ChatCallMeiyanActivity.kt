/*
 * Opens a beauty-settings screen, but only after the camera permission is granted. Both denial
 * callbacks show the same dialog pointing to app settings instead. The companion launcher routes
 * through ModuleUtil.requestPermissions, so a launch happens only from grantPermission. initView
 * initialises TRTC cloud through ChatCallInstance, applies immersive full-screen margins, sets the
 * header title, and then builds a non-swipeable pager that holds a single ChatCallMeiyanFragment.
 */
package angel.hzy.app.chatcall

import android.Manifest
import android.content.Intent
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity
import angel.hzy.app.util.ModuleUtil

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BasePermission
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.PermissionUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

/**
 * 美颜设置页面
 */
class ChatCallMeiyanActivity : AppBaseActivity() {

    private var mAdapter: FragmentAdapter? = null
    private var mFragment: ChatCallMeiyanFragment? = null
    private val mList = arrayListOf<BaseFragment>()

    companion object {
        // Returns nothing. The Intent is fired only inside grantPermission, so a caller never gets
        // an activity when the camera permission is refused.
        fun newInstance(mContext: BaseActivity) {
            ModuleUtil.requestPermissions(
                mContext,
                object : BasePermission {
                    override fun grantPermission(name: String) {
                        mContext.startActivity(
                            Intent(
                                mContext,
                                ChatCallMeiyanActivity::class.java
                            )
                        )
                    }

                    override fun deniedAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(
                            mContext,
                            "需要允许请求\"摄像头\"权限, 请到 \"应用信息 -> 权限\" 中设置！"
                        )
                    }

                    // Same dialog and text as deniedAskPermission, so the user sees no difference
                    // between a plain denial and a "don't ask again" denial.
                    override fun deniedNoAskPermission(name: String) {
                        PermissionUtil.showPermissionDialog(
                            mContext,
                            "需要允许请求\"摄像头\"权限, 请到 \"应用信息 -> 权限\" 中设置！"
                        )
                    }
                },
                "美颜设置，需要访问 \"摄像头权限\"",
                Manifest.permission.CAMERA
            )
        }
    }

    override fun finish() {
        super.finish()
    }

    override fun onBackPressed() {
        super.onBackPressed()
    }

    override fun getLayoutId(): Int {
        return R.layout.chatcall_activity_chatcall_meiyan
    }

    /**
     * The root FrameLayout is handed to the base class as the host for its empty layout.
     */
    override fun getEmptyLayout(): View {
        return findViewById<FrameLayout>(R.id.root_layout)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

    }

    override fun onResume() {
        super.onResume()

    }

    override fun initView() {
        // TRTC cloud is initialised first, before any view work or the fragment that this screen
        // hosts is created.
        ChatCallInstance.initTRTCCloud(true)

        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById(R.id.view_temp_meiyan),
            true,
            true
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle("美颜设置")

        // initData is empty, so initViewpager currently does all the setup.
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first keeps the list at one fragment if initViewpager runs again, instead of
        // stacking duplicate pages.
        mList.clear()
        mFragment = ChatCallMeiyanFragment.newInstance()
        mList.add(mFragment!!)
        // The list holds one fragment, so the offscreen limit is 1 and the only page is always
        // kept alive.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {

    }
}
