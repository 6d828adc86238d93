package hzy.app.chatlibrary.chat

import android.view.View
import android.view.animation.AlphaAnimation
import android.view.animation.Animation
import android.widget.ImageButton
import android.widget.ImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import hzy.app.chatlibrary.R
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.image.setImageURLRound

/**
 * Renders a chat's message list into a recycler view (ChatDataAdapter) and reports taps on its rows
 * through ChatDataListener; plays voice messages through the screen's MediaManager.
 */
class ChatRecyclerDataCustom {

    var mAdapter: ChatRecyclerAdapterCustom? = null
    private var mList: ArrayList<ChatInfoBean>? = null
    private var mediaManager: MediaManager? = null
    private var playingView: View? = null

    /**
     * requestType 1 sender's profile, 2 location, 3 photo or video (DataInfoBean), 4 resend,
     * 5 call message, 6 red packet received, 7 own red packet, 8 transfer received, 9 own transfer,
     * 10 own profile; valueDataList[0] is the message unless noted.
     */
    interface ChatDataListener {
        fun clickItem(params: BaseParams)
    }

    /** Asks the screen to recall message msgId. */
    class ChehuiInfoEvent {
        var msgId = 0
    }

    /** Asks the screen to delete message msgId. */
    class DeleteInfoEvent {
        var msgId = 0
    }

    fun initData(mContext: BaseActivity, recyclerView: RecyclerView, list: ArrayList<ChatInfoBean>, conversationId: String,
                 listener: ChatDataListener, manager: MediaManager?, isGroup: Boolean = false): ChatRecyclerAdapterCustom {
        mList = list
        mediaManager = manager
        val maxHeight = AppUtil.dp2px(150f)
        val adapter = ChatDataAdapter(this, list, mContext, listener, isGroup, manager ?: MediaManager(null),
            mContext.hashCode().toString(), conversationId, AppUtil.dp2px(200f), maxHeight, AppUtil.dp2px(80f), AppUtil.dp2px(6f),
            R.layout.chat_item_tip, R.layout.chat_item_text_left, R.layout.chat_item_text_right,
            R.layout.chat_item_photo_left, R.layout.chat_item_photo_right, R.layout.chat_item_voice_left, R.layout.chat_item_voice_right,
            R.layout.chat_item_vod_left, R.layout.chat_item_vod_right, R.layout.chat_item_location_left, R.layout.chat_item_location_right,
            R.layout.chat_item_tip, R.layout.chat_item_tip, R.layout.chat_item_tip, R.layout.chat_item_tip,
            R.layout.chat_item_gift, R.layout.chat_item_gift, R.layout.chat_item_baoxiang_left, R.layout.chat_item_baoxiang_right,
            R.layout.chat_item_user, R.layout.chat_item_hongbao_left, R.layout.chat_item_hongbao_right, R.layout.chat_item_hongbao_tip,
            R.layout.chat_item_zhuanzhang_left, R.layout.chat_item_zhuanzhang_right, (1..25).toList())
        adapter.dataList = list
        recyclerView.layoutManager = LinearLayoutManager(mContext)
        recyclerView.adapter = adapter
        mAdapter = adapter
        return adapter
    }

    /** Adds a page of history (newest first, as the server sends it) above the shown messages. */
    fun insertList(list: ArrayList<ChatInfoBean>?, isFirst: Boolean) {
        val data = mList ?: return
        if (isFirst) data.clear()
        if (list.isNullOrEmpty()) return
        list.reverse()
        data.addAll(0, list)
        if (!isFirst) mAdapter?.notifyItemRangeInserted(0, list.size)
    }

    /** Plays a voice message and marks its icon; a tap on the one playing stops it. */
    fun playVoice(voiceView: View, url: String?) {
        val isSame = playingView == voiceView && mediaManager?.isPlaying() == true
        stopPlay()
        if (isSame || url.isNullOrEmpty()) return
        playingView = voiceView
        voiceView.startAnimation(AlphaAnimation(1f, 0.2f).apply {
            duration = 400
            repeatMode = Animation.REVERSE
            repeatCount = Animation.INFINITE
        })
        mediaManager?.playSound(url)
    }

    fun stopPlay() {
        mediaManager?.pause()
        playingView?.clearAnimation()
        playingView = null
    }

    fun dealLongClickListener(mContext: BaseActivity, conversationId: String, view: View?, info: ChatInfoBean,
                              list: ArrayList<ChatInfoBean>, holder: RecyclerView.ViewHolder, isLeft: Boolean) {
        view?.setOnLongClickListener(DealLongClickListener(mContext, info, isLeft))
    }

    /** Shows the send-failed or sending mark of an own message; a tap on a failed one asks to resend it. */
    fun dealMessageStatus(mContext: BaseActivity, statusView: ImageButton?, info: ChatInfoBean, position: Int, listener: ChatDataListener) {
        statusView ?: return
        statusView.visibility = if (info.imgResources == 0) View.GONE else View.VISIBLE
        if (info.imgResources != 0) statusView.setImageResource(info.imgResources)
        statusView.setOnClickListener(if (info.messageStatus != ChatInfoBean.MESSAGE_STATSU_FAIL) null else View.OnClickListener {
            if (!AppUtil.isFastClick()) listener.clickItem(BaseParams(4).apply { valueDataList.add(info) })
        })
    }

    /** The photo album row of the user card. */
    fun initMainPhotoRecyclerAdapter(mContext: BaseActivity, recyclerView: RecyclerView, photoList: ArrayList<String>) {
        recyclerView.layoutManager = LinearLayoutManager(mContext, RecyclerView.HORIZONTAL, false)
        recyclerView.adapter = object : BaseRecyclerAdapter<String>(R.layout.chat_item_user_photo, photoList) {
            override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
                (holder.itemView as ImageView).setImageURLRound(photoList[position], AppUtil.dp2px(4f), true, 0, 0, R.drawable.default_placeholder)
            }
        }
    }

    companion object {
        /** User id of customer service; the app sets it from the server. */
        var FROM_KEFU_ID = "0"
    }
}
