/*
 * Turns taps on parts of a chat row into calls on the adapter's listener or voice player. The open
 * base class wraps the row's message in BaseParams with a fixed requestType and sends it to
 * outer.listener.clickItem; each one-line subclass only picks that code. Left and right variants
 * share code 5 but split 6/7 and 8/9, so the screen can tell red packets and transfers apart by
 * side. Photo, tip-closing and voice listeners stand alone: one sends a DataInfoBean instead of
 * the message, one changes model and view in place, and the voice ones hand a view and URL to
 * outer.owner.playVoice.
 */
package hzy.app.chatlibrary.chat

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import hzy.app.chatlibrary.R
import hzy.app.networklibrary.basbean.BaseParams
import hzy.app.networklibrary.basbean.ChatInfoBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil

/** Reports a tap on a chat row to the screen as BaseParams(requestType) carrying the row's message. */
open class ChatItemClickListener(private val outer: ChatDataAdapter, private val info: ChatInfoBean, private val requestType: Int) : View.OnClickListener {
    override fun onClick(v: View) {
        // A tap for which AppUtil.isFastClick returns true is dropped without any callback.
        if (AppUtil.isFastClick()) return
        // The screen reads valueDataList[0] as the tapped message; e.g. a tap on a received red
        // packet arrives as requestType 6 carrying that message.
        outer.listener.clickItem(BaseParams(requestType).apply { valueDataList.add(info) })
    }
}

/**
 * Code 1: the sender's profile.
 */
class HeadClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 1)

/**
 * Code 2: the location carried by the message.
 */
class LocationClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 2)

/**
 * Both bubble sides send code 5, so the side is not part of the code.
 */
class ContentLeftClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 5)

class ContentRightClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 5)

/**
 * Red packets split by side into 6 and 7; the packet card and its money view on the same side send
 * the same code.
 */
class HongbaoLeftClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 6)

class HongbaoMoneyLeftClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 6)

class HongbaoRightClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 7)

class HongbaoMoneyRightClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 7)

/**
 * Transfers follow the same scheme, 8 for the left side and 9 for the right, with the bottom strip
 * sending the card's code.
 */
class TransferLeftClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 8)

class TransferLeftBotClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 8)

class TransferRightClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 9)

class TransferRightBotClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 9)

/** "领取" on the complete-your-profile tip opens the own profile. */
class ClaimClickListener(outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : ChatItemClickListener(outer, info, 10)

/** Opens a photo message's image (requestType 3). */
class PhotoClickListener(val view: View, private val outer: ChatDataAdapter, private val info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Null or empty content means no image to open, so nothing is sent.
        if (AppUtil.isFastClick() || info.content.isNullOrEmpty()) return
        val obj = DataInfoBean()
        // Code 3 carries a DataInfoBean rather than the message, so the content URL is copied into
        // its photo field.
        obj.photo = info.content
        outer.listener.clickItem(BaseParams(3).apply { valueDataList.add(obj) })
    }
}

/** Closes the complete-your-profile tip of the user card for good. */
class CloseTipClickListener(val view: View, outer: ChatDataAdapter, private val info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Sets the flag on the model and hides the layout at once without rebinding the row; with
        // a null userInfo only the hiding happens.
        info.userInfo?.isView = true
        view.findViewById<View>(R.id.wanshan_info_layout).visibility = View.GONE
    }
}

class VoiceLeftClickListener(val view: View, private val outer: ChatDataAdapter, private val info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Passes the left bubble's voice icon and the URL from chatInfoExtBean, which is null when
        // chatInfoExtBean is null.
        outer.owner.playVoice(view.findViewById(R.id.voice_view_chat_left), info.chatInfoExtBean?.content)
    }
}

class VoiceRightClickListener(val view: View, private val outer: ChatDataAdapter, private val info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // Same as the left listener but with the right bubble's icon.
        outer.owner.playVoice(view.findViewById(R.id.voice_view_chat_right), info.chatInfoExtBean?.content)
    }
}

/** Plays the voice signature of the user card. */
class UserVoiceClickListener(val view: View, private val url: String, private val outer: ChatDataAdapter, info: ChatInfoBean, position: Int, holder: RecyclerView.ViewHolder) : View.OnClickListener {
    override fun onClick(v: View) {
        // The URL comes in with the listener, not from the message.
        outer.owner.playVoice(view.findViewById(R.id.voice_view_chat_user), url)
    }
}
