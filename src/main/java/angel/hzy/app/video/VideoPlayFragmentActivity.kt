package angel.hzy.app.video

import android.content.Context
import android.content.Intent
import android.widget.ImageView

import angel.hzy.app.R
import angel.hzy.app.base.AppBaseActivity

import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.EventBusUtil

/**
 * Full-screen player: a TxVideoPlayFragment opened from an activity. What to show (a list of
 * videos or photos, a video id, a user's pending items) comes as a sticky VodRequestParamsEvent.
 */
class VideoPlayFragmentActivity : AppBaseActivity() {

    companion object {
        fun newInstance(mContext: Context, entryType: Int, event: VodRequestParamsEvent) {
            event.entryType = entryType
            EventBusUtil.postSticky(event)
            mContext.startActivity(Intent(mContext, VideoPlayFragmentActivity::class.java).putExtra("entryType", entryType))
        }
    }

    /** What the player shows; the fragment whose entryType matches takes it. */
    class VodRequestParamsEvent {
        var entryType = 0
        var entryTypeUser = 0
        var eventType = ""
        var vodId = 0
        var commentId = 0
        var userId = 0
        var userInfo: PersonInfoBean? = null
        var positionInfo = 0
        /** The items to show (DataInfoBean); a photo item has only photo set. */
        @set:JvmName("listInfoValue")
        var listInfo: ArrayList<*>? = null
        /** Local items (chat media, a post's video): the cover and the video only, no author info. */
        var localVod = false
        var isLocalVod: Boolean
            get() = localVod
            @JvmName("setIsLocalVod") set(value) {
                localVod = value
            }

        fun setListInfo(list: ArrayList<*>?) {
            listInfo = list
        }
    }

    override fun getLayoutId(): Int = R.layout.video_activity_video_play

    override fun initView() {
        AppUtil.setFullScreenImmersion(immersionBar(), mContext)
        findViewById<ImageView>(R.id.back_img_video).setOnClickListener { finish() }
        val entryType = intent.getIntExtra("entryType", TxVideoPlayFragment.ENTRY_TYPE_NORMAL)
        supportFragmentManager.beginTransaction()
            .replace(R.id.fragment_layout_video, TxVideoPlayFragment.newInstance(entryType, true))
            .commit()
    }
}
