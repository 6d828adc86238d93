/*
 * Shows the local camera preview with three seek bars, one per beauty type, each limited to 0–9
 * and starting at the kept level. The root layout is built lazily: at creation if the page is
 * visible, otherwise the first time it becomes visible, so the camera starts only once the page is
 * seen. A move made by the user goes straight to ChatCallInstance.setBeautyLevel, which stores the
 * level and applies it. The preview is stopped in onDestroy only if the layout, and so the
 * preview, was ever started.
 */
package angel.hzy.app.chatcall

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.SeekBar

import angel.hzy.app.R

import hzy.app.networklibrary.base.BaseFragment

/**
 * 美颜设置: the camera preview with the levels of 磨皮, 美白 and 红润 (0 to 9). Each change is kept and
 * applied at once; video calls apply the kept levels when they start.
 */
class ChatCallMeiyanFragment : BaseFragment() {

    companion object {
        fun newInstance() = ChatCallMeiyanFragment()
    }

    override fun getLayoutId() = R.layout.chatcall_fragment_chatcall_meiyan

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        super.onCreateView(inflater, container, savedInstanceState)
        // If the page isn't visible yet, setUserVisibleHint builds the layout later.
        if (isUserVisible()) {
            initRootLayout()
        }
        return mView
    }

    override fun setUserVisibleHint(isVisibleToUser: Boolean) {
        super.setUserVisibleHint(isVisibleToUser)
        // All three conditions together make initRootLayout run once: the view exists, the page is
        // now visible, and the layout is not yet built.
        if (isInitView() && isVisibleToUser && !isInitRoot()) {
            initRootLayout()
        }
    }

    override fun initView(mView: View) {
        ChatCallInstance.startLocalPreview(mContext, mView.findViewById(R.id.video_view))
        initSeekBar(mView.findViewById(R.id.mopi_seekbar), ChatCallInstance.BEAUTY_TYPE_MOPI)
        initSeekBar(mView.findViewById(R.id.meibai_seekbar), ChatCallInstance.BEAUTY_TYPE_MEIBAI)
        initSeekBar(mView.findViewById(R.id.hongrun_seekbar), ChatCallInstance.BEAUTY_TYPE_HONGRUN)
    }

    private fun initSeekBar(seekBar: SeekBar, type: Int) {
        // A maximum of 9 matches the level range, so progress 5 is level 5.
        seekBar.max = 9
        // The kept level is set before the listener is attached, so this initial value isn't
        // stored again.
        seekBar.progress = ChatCallInstance.getBeautyLevel(type)
        seekBar.setOnSeekBarChangeListener(BeautyLevelChangeListener(type))
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without a built layout the preview never started, so there is nothing to stop.
        if (isInitRoot()) {
            ChatCallInstance.stopLocalPreview(mContext)
        }
    }

    private class BeautyLevelChangeListener(private val type: Int) : SeekBar.OnSeekBarChangeListener {
        override fun onProgressChanged(seekBar: SeekBar, progress: Int, fromUser: Boolean) {
            // Only moves made by the user are stored and applied.
            if (fromUser) {
                ChatCallInstance.setBeautyLevel(type, progress)
            }
        }

        override fun onStartTrackingTouch(seekBar: SeekBar) {
        }

        override fun onStopTrackingTouch(seekBar: SeekBar) {
        }
    }
}
