/*
 * Opens the VOD share sheet on the tapped view's activity, with null as its data.
 */
package angel.hzy.app.video

import android.view.View

import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil

/**
 * The share control of a video: opens the share sheet (VideoShareDialogFragment).
 */
class FenxiangClickListener : View.OnClickListener {
    override fun onClick(v: View) {
        if (AppUtil.isFastClick()) {
            return
        }
        // A context that is not a BaseActivity ends the click without doing anything.
        val activity = v.context as? BaseActivity ?: return
        VideoShareDialogFragment.newInstance(VideoShareDialogFragment.ENTRY_TYPE_VOD, null)
            .show(activity.supportFragmentManager, VideoShareDialogFragment::class.java.name)
    }
}
