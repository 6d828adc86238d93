/*
 * Handles a tap on the chat room follow button. It first ignores rapid repeat taps, then sends the
 * follow request for the room owner. Afterwards it repaints both follow labels, top and bottom,
 * from the room details' isCare flag. Text and background change together: isCare 0 shows 关注 on
 * the gradient background, and any other value shows 已关注 on the translucent white background. The
 * labels show isCare as it stands right after the request call returns.
 */
package angel.hzy.app.chatroom

import android.view.View
import android.widget.FrameLayout

import angel.hzy.app.R
import angel.hzy.app.util.requestCareUser

import hzy.app.networklibrary.basbean.BaseDataBean
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.view.TextViewApp

/**
 * 关注（点击）
 */
class ChatRoomFollowClickListener(
    private val layout: View,
    private val fragment: ChatRoomFragment,
    private val info: DataInfoBean
) : View.OnClickListener {
    override fun onClick(v: View) {
        // Returns early when AppUtil flags the tap as a fast repeat, so no request is sent and the
        // labels are left as they were.
        if (AppUtil.isFastClick()) {
            return
        }
        // Passes the room details, the fragment's owner id and the top follow layout. The trailing
        // 0 and the empty string are passed as given.
        requestCareUser(
            fragment.mContext,
            fragment.mContext as BaseView,
            info.chatRoomDetails as BaseDataBean,
            0,
            fragment.ownerId,
            layout.findViewById(R.id.guanzhu_tip_text_layout),
            ""
        )
        layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text =
            if (info.chatRoomDetails.isCare != 0) "已关注" else "关注"
        layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).text =
            if (info.chatRoomDetails.isCare != 0) "已关注" else "关注"
        // Branches on the label text just written, so the choice follows isCare: for example,
        // isCare 1 writes 已关注 and takes the else branch.
        if (layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text.toString() == "关注") {
            layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text =
                "关注"
            layout.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout)
                .setBackgroundResource(R.drawable.mine_big_bg_maincolor_gradient)
            layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).text =
                "关注"
            layout.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot)
                .setBackgroundResource(R.drawable.mine_big_bg_maincolor_gradient)
        } else {
            layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text).text =
                "已关注"
            layout.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout)
                .setBackgroundResource(R.drawable.corner_big_white_alpha80)
            layout.findViewById<TextViewApp>(R.id.guanzhu_tip_text_bot).text =
                "已关注"
            layout.findViewById<FrameLayout>(R.id.guanzhu_tip_text_layout_bot)
                .setBackgroundResource(R.drawable.corner_big_white_alpha80)
        }
    }
}
