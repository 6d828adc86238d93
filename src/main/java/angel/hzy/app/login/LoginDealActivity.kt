/*
 * Shows one login-related page, picked by the entryType extra, inside a pager that cannot be
 * swiped. Callers start it through newInstance, which packs the title, entryType, dealType and
 * inputPhone extras. onCreate copies them into fields before the base activity's onCreate runs.
 * initView then sets the immersive layout and header title and calls initViewpager. initViewpager
 * adds at most one fragment to mList and styles the screen for that case.
 */
package angel.hzy.app.login

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.view.View
import android.widget.FrameLayout

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.view.LayoutHeader
import hzy.app.networklibrary.view.NoSlideViewPager

class LoginDealActivity : AppBaseActivity() {
    private lateinit var mAdapter: FragmentAdapter
    private val mList = mutableListOf<BaseFragment>()

    private var entryType = 0
    private var title = ""
    private var dealType = 0
    //传入的手机号
    private var inputPhone = ""

    companion object {
        /**
         * The extra keys written here must match the ones onCreate reads. inputPhone defaults to
         * an empty string, so callers that have no phone may leave it out.
         */
        fun newInstance(mContext: Context, title: String, entryType: Int, dealType: Int, inputPhone: String = ""){
            mContext.startActivity(
                Intent(mContext, LoginDealActivity::class.java)
                    .putExtra("entryType",entryType)
                    .putExtra("title",title)
                    .putExtra("dealType",dealType)
                    .putExtra("inputPhone", inputPhone)
            )
        }
    }

    override fun getEmptyLayout(): View? {
        return findViewById<FrameLayout>(R.id.root_layout)
    }

    override fun startFloatView(): Boolean {
        return mContext.isLoginOnly()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        // These are read before super.onCreate, so the fields already hold the launch values when
        // the base class runs. A missing int extra falls back to 0, and that value matches no case
        // in initViewpager.
        entryType = intent.getIntExtra("entryType", 0)
        dealType = intent.getIntExtra("dealType", 0)
        // A missing or null title becomes "", so setTitle never receives null.
        title = intent.getStringExtra("title")?:""
        inputPhone = intent.getStringExtra("inputPhone")?:""
        super.onCreate(savedInstanceState)
    }

    override fun onResume() {
        super.onResume()
    }

    override fun getLayoutId(): Int {
        return R.layout.login_activity_login_deal
    }

    override fun initView() {
        AppUtil.setFullScreenAndMarginImmersion(
            immersionBar(),
            mContext,
            findViewById(R.id.view_temp_login_deal),
            true,
            true
        )
        findViewById<LayoutHeader>(R.id.layout_header).setTitle(title)
        initData()
        initViewpager()
    }

    private fun initViewpager() {
        // Clearing first keeps a second call from leaving two copies of a fragment in the pager.
        mList.clear()
        //页面内容由传入的 entryType 决定
        when(entryType){
            4 ->{
                val fragment = LoginFragmentByUpdatePwd.newInstance(entryType)
                mList.add(fragment)
            }
            5, 6 ->{
                val fragment = LoginFragmentByBindPhone.newInstance(entryType)
                mList.add(fragment)
            }
            7 ->{
                // Types 7, 9 and 13 show the tip background. Types 4, 5, 6, 10 and 11 leave it as
                // the layout sets it.
                findViewById<FrameLayout>(R.id.login_tip_bg_layout).visibility = View.VISIBLE
                val fragment = BaseInfoFragmentNew.newInstance(entryType)
                mList.add(fragment)
            }
            9 ->{
                findViewById<FrameLayout>(R.id.login_tip_bg_layout).visibility = View.VISIBLE
                val fragment = BaseInfoFragmentShenfen.newInstance(entryType)
                mList.add(fragment)
            }
            13 ->{
                findViewById<FrameLayout>(R.id.login_tip_bg_layout).visibility = View.VISIBLE
                val fragment = BaseInfoFragmentShenfen.newInstance(entryType)
                mList.add(fragment)
            }
            10 ->{
                // The color is cleared first and the gradient drawable is then set as the root
                // background. Case 11 repeats the same styling.
                findViewById<FrameLayout>(R.id.root_layout).setBackgroundColor(Color.TRANSPARENT)
                findViewById<FrameLayout>(R.id.root_layout).setBackgroundResource(R.drawable.gradient_biaoqian_bg)
                findViewById<LayoutHeader>(R.id.layout_header).setWhiteFont()
                // This repeats the immersion call from initView with false as the last argument,
                // after the header has switched to white text.
                AppUtil.setFullScreenAndMarginImmersion(
                        immersionBar(),
                        mContext,
                        findViewById(R.id.view_temp_login_deal),
                        true,
                        false
                )
                //跳过按钮，点击后通知页面跳过
                findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().visibility = View.VISIBLE
                findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setText("跳过")
                findViewById<LayoutHeader>(R.id.layout_header).getFabiaoText().setOnClickListener {
                    // Quick repeated taps are ignored, so one skip event is posted per deliberate
                    // tap.
                    if(AppUtil.isFastClick())return@setOnClickListener
                    // The skip is sent as an event through EventBusUtil rather than by a direct
                    // call to the fragment.
                    EventBusUtil.post(BaseInfoFragment3.TiaoguoInfoEvent())
                }
                val fragment = BaseInfoFragment3.newInstance(entryType)
                mList.add(fragment)
            }
            11 ->{
                findViewById<FrameLayout>(R.id.root_layout).setBackgroundColor(Color.TRANSPARENT)
                findViewById<FrameLayout>(R.id.root_layout).setBackgroundResource(R.drawable.gradient_biaoqian_bg)
                findViewById<LayoutHeader>(R.id.layout_header).setWhiteFont()
                AppUtil.setFullScreenAndMarginImmersion(
                    immersionBar(),
                    mContext,
                    findViewById(R.id.view_temp_login_deal),
                    true,
                    false
                )
                val fragment = BaseInfoFragment3.newInstance(entryType)
                mList.add(fragment)
            }
        }
        // The limit equals the page count, so every page stays alive. Since each case adds one
        // fragment, this is usually 1. For an unmatched entryType it is 0, and the adapter gets an
        // empty list.
        findViewById<NoSlideViewPager>(R.id.viewpager).offscreenPageLimit = mList.size
        mAdapter = FragmentAdapter(supportFragmentManager, mList)
        findViewById<NoSlideViewPager>(R.id.viewpager).adapter = mAdapter
    }

    private fun initData() {

    }


}
