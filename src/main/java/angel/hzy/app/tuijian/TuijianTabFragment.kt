/*
 * Builds its view lazily. onCreateView creates the root layout only if the tab is visible;
 * otherwise it is created on the first setUserVisibleHint(true) after the view exists. Building it
 * places a main-entry TxVideoPlayFragment in the container, and later visibility changes and
 * bottom-tab refresh taps are passed on to that child.
 */
package angel.hzy.app.tuijian

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout

import angel.hzy.app.R
import angel.hzy.app.video.TxVideoPlayFragment

import hzy.app.networklibrary.base.BaseFragment

/**
 * The 推荐 tab of the main screen: the short-video feed (TxVideoPlayFragment, main entry), built
 * when the tab first shows. A second tap on the tab goes on to the feed.
 */
class TuijianTabFragment : BaseFragment() {

    companion object {
        fun newInstance(): TuijianTabFragment = TuijianTabFragment()
    }

    private var mFragment: TxVideoPlayFragment? = null

    override fun getLayoutId(): Int = R.layout.tuijian_fragment_tab

    override fun getEmptyLayout(): View = mView.findViewById<FrameLayout>(R.id.root_layout)

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // A hint that arrives before the view exists is ignored here; onCreateView's isUserVisible
        // check covers that case.
        if (!isInitView()) return
        // isInitRoot stops the layout, and with it the child fragment, from being built twice.
        if (isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
        // Before the layout is built, mFragment is null and nothing is forwarded.
        mFragment?.userVisibleHint = isVisibleToUser
    }

    override fun initView(mView: View) {
        val fragment = TxVideoPlayFragment.newInstance(TxVideoPlayFragment.ENTRY_TYPE_MAIN)
        mFragment = fragment
        // commitAllowingStateLoss does not throw if the state has already been saved.
        childFragmentManager.beginTransaction().replace(R.id.video_container_layout, fragment).commitAllowingStateLoss()
    }

    override fun clickBottomRefresh() {
        // Before the layout is built this is null, so a tap does nothing.
        mFragment?.clickBottomRefresh()
    }
}
