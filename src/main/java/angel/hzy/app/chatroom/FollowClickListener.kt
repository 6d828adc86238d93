/*
 * Sends a follow request for the room owner, then restyles two follow buttons, a top one and a
 * bottom one, from the room's isCare flag. Both buttons are found in the same layout, so each
 * click leaves them with matching text and backgrounds.
 */
package angel.hzy.app.chatroom

import android.view.View
import android.widget.FrameLayout

import angel.hzy.app.R
import angel.hzy.app.util.requestCareUser

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

internal class FollowClickListener(
    private val layout: View,
    private val roomFragment: ChatRoomFragment,
    private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View?) {
        if (AppUtil.isFastClick()) return
        // The bottom button's FrameLayout and the owner id go along with the room details. The top
        // layout is not passed.
        roomFragment.mContext.requestCareUser(
            roomFragment.mContext as BaseView,
            info.chatRoomDetails,
            0,
            roomFragment.ownerId,
            layout.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot),
            ""
        )
        // isCare 0 shows "关注" (follow) and any other value shows "已关注" (followed). For example,
        // isCare 1 gives "已关注" on both labels.
        layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text).setText(if (info.chatRoomDetails.isCare == 0) "关注" else "已关注")
        layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).setText(if (info.chatRoomDetails.isCare == 0) "关注" else "已关注")
        // Backgrounds follow the label shown on the top button
        if (layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text).getText().toString() == "关注") {
            // Each branch writes the same text again, so both labels stay in step with the top
            // label's value.
            layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text).setText("关注")
            layout.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).setBackgroundResource(R.drawable.mine_big_bg_maincolor_gradient)
            layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).setText("关注")
            layout.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).setBackgroundResource(R.drawable.mine_big_bg_maincolor_gradient)
        } else {
            layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text).setText("已关注")
            layout.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout).setBackgroundResource(R.drawable.corner_big_white_alpha80)
            layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).setText("已关注")
            layout.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot).setBackgroundResource(R.drawable.corner_big_white_alpha80)
        }
    }

}
