/*
 * A FrameLayout that inflates a like/collect overlay into itself and fills it from a DataInfoBean.
 * setData sets the poster avatar, tag badges, comment, collect and share counts, and an optional
 * pay panel, then calls showZaixianTiplayout for the online badge. Views are looked up by id on
 * every access rather than cached. The init block must run before any getter or setter, because
 * view is lateinit and is assigned only there.
 */
package angel.hzy.app.video

import android.content.Context
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import angel.hzy.app.R
import angel.hzy.app.common.view.RingView
import angel.hzy.app.mine.UserInfoActivity

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class VideoLikeCollectLayout(context: Context, attrs: AttributeSet? = null) :
    FrameLayout(context, attrs) {
    /**
     * inflate with a non-null root attaches the layout to it and returns that root, so view is
     * this FrameLayout itself.
     */
    private lateinit var view: View

    init {
        init(context)
    }

    private fun init(mContext: Context) {
        view = LayoutInflater.from(mContext)
            .inflate(R.layout.video_layout_like_collect_layout, this)
        // Since view is this layout, this sets its own params to wrap-content on both axes until a
        // parent that adds it replaces them.
        view.layoutParams = ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT)
    }

    val headIconLayout: FrameLayout
        get() = view.findViewById(R.id.header_icon_layout)

    val pinglunView: TextView
        get() = view.findViewById(R.id.pinglun_text_part)

    val shoucangView: TextView
        get() = view.findViewById(R.id.shoucang_text_part)

    val fenxiangView: TextView
        get() = view.findViewById(R.id.fenxiang_text_part)

    fun getHongniangPayLayout(): LinearLayout {
        return view.findViewById(R.id.hongniang_pay_layout)
    }


    /**
     * Each visibility this method touches is set in both directions, so calling it again with
     * another item does not keep badges or panels from the previous one.
     */
    fun setData(mContext: BaseActivity, info: DataInfoBean) {
        var headIconList = AppUtil.getPhotoRealList(info.singleInfo.headIcon)
        if (headIconList.isNotEmpty()) {

            val myUserId = getUserId(mContext)
            val userIdVideo = info.userInfo.userId
            var showHeadIcon = true
            // The viewer's own video always uses the plain circle image. For another user's
            // private video, a balance below 200 switches to setImageURLGs with the default
            // drawable. For example, a balance of 150 takes that path, while 200 shows the plain
            // image.
            if (myUserId != userIdVideo) {
                if (info.userInfo.isPrivate != 0 && mContext.getBanlance() < 200) {
                    showHeadIcon = false
                }
            }

            if (showHeadIcon) {
                view.findViewById<CircleImageView>(R.id.circle_img_person)
                    .setCircleImageUrl(headIconList[0])
            } else {
                view.findViewById<CircleImageView>(R.id.circle_img_person)
                    .setImageURLGs(
                        headIconList[0],
                        R.drawable.morentouxiang_update
                    )
            }
        } else {
            // With no usable photo, the default avatar drawable is shown instead.
            view.findViewById<CircleImageView>(R.id.circle_img_person)
                .setCircleImageUrl(R.drawable.morentouxiang_update)
        }

        showZaixianTiplayout(info)

        view.findViewById<TextViewApp>(R.id.duoshipin_tip_text).text = "多视频"

        view.findViewById<TextViewApp>(R.id.duoshipin_tip_text).visibility =
            if (info.hasMoreInfo != 0) View.VISIBLE else View.GONE

        view.findViewById<TextViewApp>(R.id.shiming_tip_text).text = "实名"

        // The badge shows when either isVirtual or realPeople is nonzero.
        view.findViewById<TextViewApp>(R.id.shiming_tip_text).visibility =
            if (info.userInfo.isVirtual != 0 || info.realPeople != 0) View.VISIBLE else View.GONE

        view.findViewById<TextViewApp>(R.id.dianzan_img_part_invisible).visibility =
            View.INVISIBLE

        view.findViewById<TextViewApp>(R.id.pinglun_text_part).text =
            info.informationInfo.commentNum.toString()

        // The comment count shows only for non-private posters whose comments are open; a private
        // poster hides it whatever isCloseComment holds.
        view.findViewById<TextViewApp>(R.id.pinglun_text_part).visibility =
            if (info.userInfo.isPrivate == 0) {
                if (info.userInfo.isCloseComment == 0) View.VISIBLE else View.GONE
            } else View.GONE

        view.findViewById<TextViewApp>(R.id.shoucang_text_part).isSelected =
            info.informationInfo.isCollect != 0

        view.findViewById<TextViewApp>(R.id.shoucang_text_part).text =
            info.informationInfo.collectNum.toString()

        view.findViewById<TextViewApp>(R.id.fenxiang_text_part).text =
            info.informationInfo.forwardNum.toString()

        view.findViewById<TextViewApp>(R.id.fenxiang_text_part).visibility =
            if (info.userInfo.isPrivate != 0) View.GONE else View.VISIBLE

        var hongniangPayInfo = info.informationInfo.mdownloadInfo
        // Only an id equal to the string "0" hides the pay panel; any other id shows and fills it.
        if ("0" != hongniangPayInfo.id) {
            view.findViewById<LinearLayout>(R.id.hongniang_pay_layout).visibility = View.VISIBLE

            var headiconlist = AppUtil.getPhotoRealList(info.informationInfo.mdownloadInfo.headIcon)
            if (headiconlist.isNotEmpty()) {
                view.findViewById<CircleImageView>(R.id.header_icon_img_hn_pay)
                    .setImageURLRound(
                        headiconlist[0],
                        AppUtil.dp2px(10f),
                        true,
                        0,
                        0,
                        R.drawable.morentouxiang_update
                    )
            } else {
                view.findViewById<CircleImageView>(R.id.header_icon_img_hn_pay)
                    .setImageURLRound(
                        R.drawable.morentouxiang_update,
                        AppUtil.dp2px(10f)
                    )
            }

            view.findViewById<TextViewApp>(R.id.hongniang_tip_text_download).text = "大使"

            view.findViewById<TextViewApp>(R.id.gaofei_tip_text).text =
                AppUtil.formatPriceWithRmb(info.informationInfo.mdownloadInfo.integralNum)

            view.findViewById<LinearLayout>(R.id.hongniang_pay_layout).setOnClickListener {
                // Taps that AppUtil.isFastClick flags are ignored. Other taps open
                // UserInfoActivity for the panel's user id, with 0 as the third argument.
                if (AppUtil.isFastClick()) return@setOnClickListener
                UserInfoActivity.newInstance(
                    mContext,
                    info.informationInfo.mdownloadInfo.userId,
                    0
                )
            }

        } else {
            view.findViewById<LinearLayout>(R.id.hongniang_pay_layout).visibility = View.GONE
        }
    }

    fun showZaixianTiplayout(info: DataInfoBean) {
        // This is the number of seconds left until createTimeLong plus waitTime minutes. For
        // example, with createTimeLong 1,000,000, waitTime 2 and now 1,060,000, it is (1,000,000 +
        // 120,000 − 1,060,000) / 1000 = 60.
        val outTime =
            (info.createTimeLong + info.waitTime * 60 * 1000 - System.currentTimeMillis()) / 1000
        // Online requires a nonzero isOnline, time left, and status 0. The same condition drives
        // the text, badge and ring, so the offline text is set but then hidden.
        view.findViewById<TextViewApp>(R.id.zaixian_tip_text).text =
            if (info.userInfo.isOnline != 0 && outTime > 0 && info.status == 0) {
                "在线"
            } else {
                "离线"
            }
        view.findViewById<TextViewApp>(R.id.zaixian_tip_text).visibility =
            if (info.userInfo.isOnline != 0 && outTime > 0 && info.status == 0) View.VISIBLE else View.GONE
        view.findViewById<RingView>(R.id.ring_view).visibility =
            if (info.userInfo.isOnline != 0 && outTime > 0 && info.status == 0) View.VISIBLE else View.GONE
        // && binds tighter than ||, so the row shows when any of its badges can show: more-videos,
        // the full online condition, or the real-name condition used in setData.
        view.findViewById<LinearLayout>(R.id.zaixian_tip_info_layout).visibility =
            if (info.hasMoreInfo != 0 || info.userInfo.isOnline != 0 && outTime > 0 && info.status == 0 || info.userInfo.isVirtual != 0 || info.realPeople != 0) View.VISIBLE else View.GONE
    }
}
