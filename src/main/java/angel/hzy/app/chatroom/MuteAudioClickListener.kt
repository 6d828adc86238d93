/*
 * Toggles a sound-block label and sends its new selected state to
 * ChatRoomInstance.muteRemoteAudio, first for every listed room member except the current user and
 * then for the room owner.
 */
package angel.hzy.app.chatroom

import android.view.View
import android.widget.FrameLayout

import angel.hzy.app.R

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.view.TextViewApp

internal class MuteAudioClickListener(
    private val layout: View,
    private val roomFragment: ChatRoomFragment,
    private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        // The toggle must come first because the calls below read the flag back. An unselected
        // label becomes selected, so true is passed.
        layout.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text).setSelected(
            !layout.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text).isSelected()
        )
        // Apply the toggled mute state to every other user in the room, including the owner
        for (item in roomFragment.mListRoom) {
            // User ids are compared as values and turned into strings for the call. The current
            // user's own id is skipped.
            if (item.userId != getUserId(roomFragment.mContext)) {
                ChatRoomInstance.muteRemoteAudio(
                    roomFragment.mContext,
                    item.userId.toString() + "",
                    layout.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text).isSelected()
                )
            }
        }
        if (roomFragment.ownerId != getUserId(roomFragment.mContext)) {
            ChatRoomInstance.muteRemoteAudio(
                roomFragment.mContext,
                roomFragment.ownerId.toString() + "",
                layout.findViewById<TextViewApp>(R.id.shengyin_pingpi_tip_text).isSelected()
            )
        }
    }

}
