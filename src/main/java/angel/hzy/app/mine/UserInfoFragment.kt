/*
 * Reads objectId, entryType and position from the arguments in onCreate, then builds the header
 * controls and three child pages in initView. The person record is loaded through requestData,
 * which is called from initData, retry, pull-to-refresh and the UpdateUserInfoEvent handler. Each
 * successful response is stored in info and isShield and drawn by initViewData. The follow button,
 * the chat title and the blacklist menu all read that shared state, so before the first response
 * they see a null info and an isShield of 0.
 */
package angel.hzy.app.mine

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import android.widget.LinearLayout

import androidx.viewpager.widget.ViewPager

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment
import angel.hzy.app.custom.ChatActivityCustom
import angel.hzy.app.faxian.DongtaiListFragment
import angel.hzy.app.util.RequestResultListener
import angel.hzy.app.util.requestCareUser

import com.scwang.smartrefresh.layout.SmartRefreshLayout

import hzy.app.networklibrary.adapter.FragmentAdapter
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.basbean.UpdateUserInfoEvent
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.xtablayout.XTabLayout

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * A person's profile (entryType 1: my own): the header with follow, chat and the report/blacklist
 * menu, over the tabs 资料, 动态 and 守护; position picks the first tab. Pulling down reloads the
 * header and the pages, which end the refresh through finishRefresh().
 */
class UserInfoFragment : BaseFragment() {

    companion object {
        fun newInstance(objectId: Int, entryType: Int = 0, position: Int = 0): UserInfoFragment =
            UserInfoFragment().apply {
                arguments = Bundle().apply {
                    putInt("objectId", objectId)
                    putInt("entryType", entryType)
                    putInt("position", position)
                }
            }
    }

    /**
     * The id of the person shown; it stays 0 when no arguments were given.
     */
    var objectId = 0
    /**
     * Updated by initViewData. In showMoreDialog, 0 offers 拉黑 and any other value offers 解除.
     */
    var isShield = 0
    private var entryType = 0
    private var position = 0
    /**
     * The last loaded profile; it is null until the first successful request.
     */
    private var info: PersonInfoBean? = null
    /**
     * The three tab pages, kept so that pull-to-refresh can reach each of them.
     */
    private val mList = ArrayList<BaseFragment>()

    /**
     * Only 1 means the user's own profile; every other value, including the default 0, is another
     * person.
     */
    private fun isFromMine() = entryType == 1

    override fun getLayoutId(): Int = R.layout.mine_fragment_user_info

    override fun getEmptyLayout(): View? = mView.findViewById(R.id.root_layout)

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read before onCreateView, so initView and the first request see these values; missing
        // arguments leave the zero defaults.
        arguments?.let {
            objectId = it.getInt("objectId")
            entryType = it.getInt("entryType")
            position = it.getInt("position")
        }
    }

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        initRootLayout()
        return mView
    }

    override fun initView(mView: View) {
        mView.findViewById<ImageView>(R.id.back_img).setOnClickListener { mContext.finish() }
        // On the own profile the more button and the operations bar are GONE, so their listeners
        // below cannot be triggered there.
        mView.findViewById<ImageView>(R.id.more_img).visibility = if (isFromMine()) View.GONE else View.VISIBLE
        mView.findViewById<LinearLayout>(R.id.caozuo_layout).visibility = if (isFromMine()) View.GONE else View.VISIBLE
        mView.findViewById<ImageView>(R.id.more_img).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            showMoreDialog(it)
        }
        mView.findViewById<TextViewApp>(R.id.guanzhu_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            val view = it
            // Both callbacks call initGuanzhu, so the label is redrawn from info when the request
            // ends, whether it succeeds or fails.
            requestCareUser(mContext, this, info, 0, objectId, view, "", false, object : RequestResultListener {
                override fun next() = initGuanzhu()
                override fun error(errorInfo: String?) = initGuanzhu()
            })
            // Also redraws at once, before the request finishes, from whatever info holds now.
            initGuanzhu()
        }
        mView.findViewById<TextViewApp>(R.id.siliao_text).setOnClickListener {
            if (AppUtil.isFastClick()) return@setOnClickListener
            // Uses the loaded nickname, which is null before the profile has loaded, and the id as
            // text.
            ChatActivityCustom.newInstance(mContext, info?.nickname, objectId.toString())
        }
        // Only pull-down refresh is used; load-more is turned off.
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setEnableLoadmore(false)
        mView.findViewById<SmartRefreshLayout>(R.id.srl).setOnRefreshListener {
            requestData()
            // Pages whose root layout is not built yet (isInitRoot false) are skipped.
            mList.forEach { if (it.isInitRoot()) it.refreshData() }
        }
        initViewpager()
    }

    override fun initData() {
        // The first load and retry both show the empty-state loading view before requesting.
        showEmptyLoading()
        requestData()
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: UpdateUserInfoEvent) {
        // Only the own profile reloads, and only once its root layout exists, so no views are
        // looked up before inflation.
        if (isInitRoot() && isFromMine()) requestData()
    }

    fun finishRefresh() {
        // The isInitRoot guard stops a page that finishes early from looking up srl before the
        // root layout exists.
        if (isInitRoot()) mView.findViewById<SmartRefreshLayout>(R.id.srl).finishRefresh()
    }

    private fun initViewpager() {
        // Titles match the pages below by index.
        val titles = arrayListOf("资料", "动态", "守护")
        // Cleared first, so a second call does not add a second set of pages.
        mList.clear()
        mList.add(UserInfoZiliaoFragment.newInstance(objectId, entryType))
        mList.add(DongtaiListFragment.newInstance(
            if (isFromMine()) DongtaiListFragment.ENTRY_TYPE_FROM_USER_MINE else DongtaiListFragment.ENTRY_TYPE_FROM_USER_INFO, objectId))
        mList.add(ShouhushenListFragment.newInstance(ShouhushenListFragment.ENTRY_TYPE_SHOUHUSHEN, objectId))
        val viewPager = mView.findViewById<ViewPager>(R.id.viewpager)
        // The limit equals the page count (3), so every page stays alive once created and the
        // refresh loop can reach all of them.
        viewPager.offscreenPageLimit = mList.size
        viewPager.adapter = FragmentAdapter(childFragmentManager, mList, titles)
        // Shown without animation; ViewPager clamps a position outside 0..2 into that range.
        viewPager.setCurrentItem(position, false)
        mView.findViewById<XTabLayout>(R.id.tab_layout).setupWithViewPager(viewPager)
    }

    private fun requestData() {
        // The own profile uses the self endpoint; anyone else uses the by-id endpoint, with 1 as
        // its second argument.
        val api = if (isFromMine()) BaseRequestUtil.getHttpApi().userInfoMine()
        else BaseRequestUtil.getHttpApi().userInfo(objectId, 1)
        BaseRequestUtil.requestApiEntity(api, mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
            override fun next(t: BaseResponse<PersonInfoBean>) {
                // srl goes to the shared success handler before rendering; a null body leaves the
                // header unchanged.
                BaseRequestUtil.nextInfoCommon(mContext, this@UserInfoFragment, mView.findViewById(R.id.srl))
                t.data?.let { initViewData(it) }
            }

            override fun error(errorInfo: String?) {
                // On failure, info and the header keep their previous values.
                BaseRequestUtil.errorInfoCommon(mContext, this@UserInfoFragment, errorInfo, mView.findViewById(R.id.srl))
            }
        })
    }

    private fun initViewData(data: PersonInfoBean) {
        // info and isShield are replaced first, so the follow label and the menu use the new
        // values.
        info = data
        isShield = data.isShield
        mView.findViewById<CircleImageView>(R.id.header_icon_img).setCircleImageUrl(data.headIcon, R.drawable.morentouxiang_update)
        mView.findViewById<TextViewApp>(R.id.name_text).text = data.nickname
        mView.findViewById<TextViewApp>(R.id.sex_age_text).text = data.age.toString()
        // Selected only for sex 1 or 3; for example, 0 or 2 leaves it unselected.
        mView.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = data.sex == 1 || data.sex == 3
        // A null code shows just "UID：".
        mView.findViewById<TextViewApp>(R.id.id_text).text = "UID：" + (data.recodeCode ?: "")
        mView.findViewById<TextViewApp>(R.id.sign_text).text = data.personalSignature ?: ""
        initGuanzhu()
    }

    private fun initGuanzhu() {
        // No info yet counts as not followed. Any non-zero isCare counts as followed, so both 1
        // and 2 show 已关注.
        val isCare = info?.isCare ?: 0
        mView.findViewById<TextViewApp>(R.id.guanzhu_text).isSelected = isCare != 0
        mView.findViewById<TextViewApp>(R.id.guanzhu_text).text = if (isCare != 0) "已关注" else "关注"
    }

    /**
     * 举报 opens the report screen; 拉黑/解除 asks first and then goes through
     * JiaruHeimingdanListener / JiechuHeimingdanListener.
     */
    private fun showMoreDialog(anchor: View) {
        val location = IntArray(2)
        anchor.getLocationOnScreen(location)
        // Places the menu at the anchor's bottom-right corner, moved 90dp left and without the
        // status bar. For example, an anchor at (1000, 80) that is 96px square, with 90dp = 270px
        // and a 60px status bar, gives x = 1000+96-270 = 826 and y = 80+96-60 = 116.
        val x = location[0] + anchor.width - AppUtil.dp2px(90f)
        val y = location[1] + anchor.height - AppUtil.getStatusHeight(mContext)
        val dialog = UserMoreDialogFragment.newInstance(x, y, isShield)
        dialog.setMOnDismissListener(object : BaseDialogFragment.OnDismissListener {
            override fun onConfirmClick(code: Int) {
                // Codes other than JUBAO and HEIMINGDAN are ignored.
                if (code == UserMoreDialogFragment.JUBAO) {
                    JubaoActivity.newInstance(mContext, objectId, JubaoActivity.TYPE_PERSON)
                } else if (code == UserMoreDialogFragment.HEIMINGDAN) {
                    // The question and the listener both follow isShield at the moment of the tap:
                    // 0 asks to blacklist and uses the join listener; any other value asks to lift
                    // the block and uses the remove listener.
                    val tipDialog = AppTipDialogFragment.newInstance(if (isShield == 0) "确定拉黑Ta吗？" else "确定解除拉黑吗？")
                    tipDialog.setMOnDismissListener(
                        if (isShield == 0) JiaruHeimingdanListener(this@UserInfoFragment) else JiechuHeimingdanListener(this@UserInfoFragment)
                    )
                    tipDialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                }
            }
        })
        dialog.show(mContext.supportFragmentManager, UserMoreDialogFragment::class.java.name)
    }
}
