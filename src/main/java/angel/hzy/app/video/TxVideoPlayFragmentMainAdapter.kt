/*
 * Binds each item of a short-video RecyclerView: every item holds a TXVideoBaseView player plus
 * VideoPersonInfoLayout and VideoLikeCollectLayout overlays, all filled from the DataInfoBean at
 * the same index in list. A full bind goes through initView, which wires gesture and click
 * listeners and sizes spacer views according to how fragment was opened. It then loads the cover
 * either plainly or through setImageURLGs, depending on privacy and balance. Partial binds arrive
 * as RecyclerView payloads: "countTime" repaints the countdown or offline state and "collectLike"
 * refreshes the like/collect overlay, without touching the player. Every bind reads shared state
 * from fragment: mContext, vodRequestEvent, totalNum, mCurrentPostion and the
 * isFromMain/isFromActivity flags.
 */
package angel.hzy.app.video

import android.view.GestureDetector
import android.view.Gravity
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.RelativeLayout
import android.widget.SeekBar

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.video.comment.CommentListDialogFragment

import com.tencent.rtmp.ui.TXCloudVideoView

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.getBanlance
import hzy.app.networklibrary.util.getOssVodThumb
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.util.viewSetLayoutParamsGravityFrame
import hzy.app.networklibrary.util.viewSetLayoutParamsWh
import hzy.app.networklibrary.util.image.setImageURLGs
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.vodlibrary.musicanim.MusicalNoteLayout

/**
 * Every lookup here indexes list by adapter position, while mData goes only to
 * BaseRecyclerAdapter. botMargin, botDetail and dp1 are the heights given to empty_view and
 * view_temp_vod in the three launch modes. progressPadding pads the seek bar and sizes
 * viewTempMargin in activity mode, and eventType is passed on to CommentListDialogFragment.
 */
class MainRecyclerAdapter(
    val fragment: TxVideoPlayFragment,
    private val list: ArrayList<DataInfoBean>,
    private val botMargin: Int,
    private val progressPadding: Int,
    private val botDetail: Int,
    private val dp1: Int,
    val eventType: String,
    item_layout: Int, mData: List<DataInfoBean?>
) :
    BaseRecyclerAdapter<DataInfoBean>(item_layout, mData) {
    /**
     * Every item view is wrapped in MainViewHolder; initView binds only holders of that type, so
     * returning any other holder type here would leave items unbound.
     */
    override fun getViewHolder(view: View): RecyclerView.ViewHolder {
        return MainViewHolder(view)
    }

    /**
     * RecyclerView passes a non-empty payloads list only when an item was changed with a payload;
     * only then is the lighter path below taken instead of a full rebind.
     */
    override fun onBindViewHolder(
        holder: RecyclerView.ViewHolder,
        position: Int,
        payloads: MutableList<Any>
    ) {
        LogUtil.show(
            "payloads:" + payloads.size + "  position:" + position
                    + "  mCurrentPosition:" + fragment.mCurrentPostion, "onBindViewHolder"
        )
        // An empty payload list means a full rebind, delegated to the two-argument overload of the
        // base adapter.
        if (payloads.isEmpty()) {
            onBindViewHolder(holder, position)
        } else {
            // If getRealPosition gives an index outside list, for example after items were removed
            // while an update was pending, the update is dropped and nothing is redrawn.
            val pos = getRealPosition(holder)
            if (pos < 0 || pos > list.size - 1) {
                return
            }
            val itemView = holder.itemView
            val bean = list[position]
            // Several payloads can be merged for one item; each is applied in order, and values
            // other than "countTime" and "collectLike" are ignored.
            for (i in payloads) {
                LogUtil.show("payloadsItem:$i", "onBindViewHolder")
                if (i == "countTime") {
                    // Milliseconds left until createTimeLong plus waitTime minutes. For example,
                    // waitTime 5 and an item created 60,000 ms ago give 300,000 − 60,000 = 240,000
                    // ms.
                    val cc =
                        bean.createTimeLong + (bean.waitTime * 60 * 1000).toLong() - System.currentTimeMillis()
                    // Integer division truncates to whole seconds, and one more second is
                    // subtracted. So 240,000 ms gives 239, and 1,500 ms gives 1 − 1 = 0, which
                    // already counts as expired.
                    val countTime = cc / 1000L - 1
                    // The countdown shows only when status is 0 and time is left. Any other
                    // status, or a countdown at zero or below, takes the offline branch.
                    if (countTime > 0 && bean.status == 0) {
                        itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).dengtaishichangText.text =
                            FormatTimeUtil.formatTimeMsToHmsEn(Math.max(0L, countTime) * 1000L)

                        // The last minute turns red. A countTime of 60 (cc from 61,000 to 61,999
                        // ms) is red, and 61 stays white.
                        if (countTime <= 60) {
                            itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).dengtaishichangText.setTextColor(
                                itemView.resources.getColor(
                                    R.color.red_f0
                                )
                            )
                        } else {
                            // White is set explicitly because a recycled holder may still carry
                            // the red colour from an earlier tick or item.
                            itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).dengtaishichangText.setTextColor(
                                itemView.resources.getColor(
                                    R.color.white
                                )
                            )
                        }
                        // While counting down, the yaoyue info is shown, the online tip is
                        // refreshed from bean and lixianTimeText is kept hidden.
                        itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).showYaoyueInfo()
                        itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).showZaixianTiplayout(bean)
                        itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).lixianTimeText.visibility = View.INVISIBLE

                        //用户自己的视频不显示邀约
                        if (getUserId(fragment.mContext) == bean.singleInfo.userId) {
                            // On this path canyuYaoyue is only hidden for the viewer's own video;
                            // it is never set back to VISIBLE here for other users.
                            itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).canyuYaoyue.visibility = View.GONE
                        }


                    } else {
                        itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).dengtaishichangText.setTextColor(
                            itemView.resources.getColor(
                                R.color.white
                            )
                        )
                        // The offline state writes the fixed label "已离线" in white and hides the
                        // yaoyue info instead of showing a countdown.
                        itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).dengtaishichangText.text = "已离线"
                        itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).hideYaoyueInfo()
                        itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).showZaixianTiplayout(bean)
                        // For status 1, a non-zero isReceiveGift shows "约会中" with no drawable.
                        // Every other case shows "邀约" with gift_2 as the left compound drawable.
                        if (bean.status == 1) {
                            if (bean.userInfo.isReceiveGift != 0) {
                                itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).wuYaoyueTipText.text =
                                    "约会中"
                                itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(
                                    0, 0, 0, 0
                                )
                            } else {
                                itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).wuYaoyueTipText.text =
                                    "邀约"
                                itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(
                                    R.drawable.gift_2, 0, 0, 0
                                )
                            }

                        } else {
                            itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).wuYaoyueTipText.text =
                                "邀约"
                            itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(
                                R.drawable.gift_2, 0, 0, 0
                            )
                        }

                        // Only the visibility of lixianTimeText depends on whether toSumTimeRange
                        // returns an empty string for offlineTimeLong; its text is not assigned on
                        // this path.
                        val offlineTimeStr = toSumTimeRange(bean.offlineTimeLong)
                        if (offlineTimeStr.isEmpty()) {
                            itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).lixianTimeText.visibility = View.INVISIBLE
                        } else {
                            itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).lixianTimeText.visibility = View.VISIBLE
                        }
                        //用户自己的视频不显示邀约
                        if (getUserId(fragment.mContext) == bean.singleInfo.userId) {
                            // For the viewer's own video in the offline state, wuYaoyueLayout is
                            // made visible; for other users its visibility is left as it was.
                            itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).wuYaoyueLayout.visibility = View.VISIBLE
                        }

                    }

                } else if (i == "collectLike") {
                    // A "collectLike" payload re-runs setData on the like/collect overlay alone,
                    // so counts and selection refresh without rebinding the player.
                    itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).setData(fragment.mContext, bean)
                }
            }
        }
    }

    /**
     * Full bind of one item. Listeners built here capture bean and position at bind time, so they
     * reflect the item as it was when bound.
     */
    override fun initView(holder: RecyclerView.ViewHolder, position: Int) {
        if (holder is MainViewHolder) {
            val bean = list[position]
            val itemView = holder.itemView
            // Touches on tcv_video_view go through GestureTouchListener into a GestureDetector.
            // Its listener holds this item's like text, images and overlay, so gestures on the
            // video update the same views as the like button. iv_pause starts hidden and
            // isInvokeClick starts false on each bind.
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).apply {
                findViewById<ImageView>(R.id.iv_pause).visibility = View.GONE
                isInvokeClick = false
                val mGestureDetector = GestureDetector(
                    fragment.mContext, TxVideoPlayFragment.GestureListener(
                        itemView.findViewById<RelativeLayout>(R.id.root_view),
                        fragment,
                        bean,
                        itemView.findViewById<TextViewApp>(R.id.dianzan_text_part),
                        itemView.findViewById<FrameLayout>(R.id.dianzan_text_content_layout),
                        itemView.findViewById<ImageView>(R.id.dianzan_img_part),
                        itemView.findViewById<ImageView>(R.id.dianzan_img_part_gif),
                        itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout)
                    )
                )
                findViewById<TXCloudVideoView>(R.id.tcv_video_view).setOnTouchListener(GestureTouchListener(mGestureDetector))
            }
            // Spacer heights depend on the launch mode. From main, empty_view and view_temp_vod
            // both get botMargin; from an activity they get botDetail; otherwise they get dp1.
            if (fragment.isFromMain()) {
                itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, botMargin)
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.empty_view)
                    .viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, botMargin)
            } else if (fragment.isFromActivity) {
                // In activity mode the seek bar is padded by progressPadding above and below, and
                // both it and loading_tip_view are centred vertically in their frame.
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video).setPadding(
                    0, progressPadding, 0, progressPadding
                )
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video)
                    .viewSetLayoutParamsGravityFrame(Gravity.CENTER_VERTICAL)
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.loading_tip_view)
                    .viewSetLayoutParamsGravityFrame(Gravity.CENTER_VERTICAL)
                itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).viewTempMargin.viewSetLayoutParamsWh(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    progressPadding
                )
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.empty_view).viewSetLayoutParamsWh(
                    ViewGroup.LayoutParams.MATCH_PARENT, botDetail
                )
                itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, botDetail)
            } else {
                // The fallback mode gives both spacers the height dp1.
                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<View>(R.id.empty_view)
                    .viewSetLayoutParamsWh(ViewGroup.LayoutParams.MATCH_PARENT, dp1)
                itemView.findViewById<View>(R.id.view_temp_vod).viewSetLayoutParamsWh(
                    ViewGroup.LayoutParams.MATCH_PARENT, dp1
                )
            }
            // The seek bar's touches go to InitMainTouchListener, which gets this adapter, bean
            // and the bound position.
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<SeekBar>(R.id.seekbar_short_video).setOnTouchListener(
                InitMainTouchListener(
                    this, bean, position
                )
            )
            // iv_cover_gs and yinsi_yonghu_tip_text_vod are reset to GONE on every bind, so a
            // recycled holder does not keep them. The non-local path shows them again only for
            // restricted content.
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover_gs).visibility = View.GONE
            itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<TextViewApp>(R.id.yinsi_yonghu_tip_text_vod).visibility = View.GONE

            val vodRequestEvent = fragment.vodRequestEvent
            //外部导入视频 只加载视频封面 不需要其他信息
            if (vodRequestEvent != null && vodRequestEvent.isLocalVod) {
                // Locally imported videos hide the whole person panel and set up only the cover.
                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.GONE
                // Cover choice: a non-empty photo is used as is. Otherwise an empty url stays as
                // it is, an http/https url (case-insensitive) gets getOssVodThumb() appended, and
                // any other url is used unchanged.
                val url =
                    if (bean.photo.isNullOrEmpty()) {
                        if (bean.url.isNullOrEmpty()) bean.url
                        else {
                            if (bean.url.startsWith("http", true)) {
                                bean.url + getOssVodThumb()
                            } else {
                                bean.url
                            }
                        }
                    } else {
                        bean.photo
                    }
                // getImgInfo is given no second image view here, because local videos never show
                // iv_cover_gs.
                fragment.getImgInfo(
                    bean, url,
                    itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover),
                    null,
                    itemView.findViewById<TXVideoBaseView>(R.id.vod_player).getVodPlayer()
                )

                itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover).setImageURLRound(
                    url, 0, bean.isCenterCrop == 1, 0, 0, R.drawable.default_placeholder_black
                )
            } else {

                //动态添加头像
                val iconurl = bean.singleInfo.headIcon
                // headIcon is split by AppUtil.getPhotoRealList, and only its first entry is used.
                val headiconList = AppUtil.getPhotoRealList(iconurl)

                // The musical-note avatar is set only while music_note_layout is visible; when
                // there is no head icon it falls back to morentouxiang_update.
                if (itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).visibility == View.VISIBLE) {
                    if (headiconList.isNotEmpty()) {
                        itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setImageUrl(headiconList[0])
                    } else {
                        itemView.findViewById<MusicalNoteLayout>(R.id.music_note_layout).setImageUrl(R.drawable.morentouxiang_update)
                    }
                }


                itemView.findViewById<FrameLayout>(R.id.person_content_layout).visibility = View.VISIBLE

                //跳过页面
                val isSkipFromSkip = vodRequestEvent != null
                        && vodRequestEvent.userId != 0
                        && vodRequestEvent.userInfo != null
                //跳到某条评论
                val isSkipFromComment = vodRequestEvent != null
                        && (vodRequestEvent.commentId != 0
                        || vodRequestEvent.vodId != 0)

                // The info panel receives the whole list, position and totalNum together with the
                // two tip containers and the skip flags computed above, so it can decide which tip
                // to show for this item.
                itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).setData(
                    fragment.mContext,
                    fragment,
                    position, list, bean,
                    isSkipFromSkip,
                    itemView.findViewById<FrameLayout>(R.id.fuhe_tiaojian_tip_text_out),
                    fragment.isFromMain(),
                    itemView.findViewById<FrameLayout>(R.id.fuhe_tiaojian_tip_text_out_lastpage),
                    fragment.totalNum,
                    isSkipFromComment
                )
                // The two close buttons close the fuhe tip on a regular page and on the last page;
                // each listener gets itemView so it can act on this item's views.
                itemView.findViewById<ImageView>(R.id.close_bufuhe_tip_img).setOnClickListener(
                    FuheTipOutClickListener(
                        itemView, this, bean, position
                    )
                )
                itemView.findViewById<ImageView>(R.id.close_bufuhe_tip_img_lastpage).setOnClickListener(
                    LastPageTipClickListener(
                        itemView, this, bean, position
                    )
                )
                // canyuYaoyue and wuYaoyueLayout get separate listeners, JoinInviteClickListener
                // and GiftClickListener, each bound to this bean and position.
                itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).canyuYaoyue
                    .setOnClickListener(
                        JoinInviteClickListener(
                            this,
                            bean, position
                        )
                    )
                itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).wuYaoyueLayout
                    .setOnClickListener(
                        GiftClickListener(
                            this,
                            bean, position
                        )
                    )
                // The overlay is filled before its head icon and the name text get listeners. Both
                // listeners also receive vodRequestEvent so they can take the launch context into
                // account.
                itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).setData(fragment.mContext, bean)
                itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).headIconLayout.setOnClickListener(
                    UserHeadClickListener(vodRequestEvent, this, bean, position)
                )
                itemView.findViewById<VideoPersonInfoLayout>(R.id.videoPersonInfoLayout).nameText.setOnClickListener(
                    UserNameClickListener(
                        vodRequestEvent,
                        this,
                        bean,
                        position
                    )
                )
                //点赞
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).isSelected = bean.informationInfo.isPraise != 0
                // Like state comes from isPraise, where any non-zero value means selected, and the
                // count is shown as is. The static image is shown and the gif view hidden, so a
                // recycled holder starts from the static image.
                itemView.findViewById<ImageView>(R.id.dianzan_img_part).isSelected = bean.informationInfo.isPraise != 0
                itemView.findViewById<TextViewApp>(R.id.dianzan_text_part).text = "${bean.informationInfo.praiseNum}"
                itemView.findViewById<ImageView>(R.id.dianzan_img_part).visibility = View.VISIBLE
                itemView.findViewById<ImageView>(R.id.dianzan_img_part_gif).visibility = View.INVISIBLE
                // The like button's click listener gets itemView, so it can update the same like
                // views set just above.
                itemView.findViewById<FrameLayout>(R.id.dianzan_text_content_layout).setOnClickListener(DianzanClickListener(itemView, this, bean, position))
                //收藏
                itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).shoucangView.isSelected =
                    bean.informationInfo.isCollect != 0
                // The collect button is selected when isCollect is non-zero, and
                // CollectClickListener gets itemView for its updates.
                itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).shoucangView.setOnClickListener(
                    CollectClickListener(
                        itemView, this, bean, position
                    )
                )


                //分享
                itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).fenxiangView
                    .setOnClickListener(FenxiangClickListener())
                //评论
                if ((vodRequestEvent?.commentId ?: 0) != 0 && list.size == 1) {
                    // The comment dialog opens on its own when the launch event targets a comment
                    // and list holds exactly one item. informationInfo.id must be a decimal
                    // integer string, or Integer.parseInt throws.
                    val dialogFragment: CommentListDialogFragment =
                        CommentListDialogFragment.newInstance(
                            Integer.parseInt(bean.informationInfo.id),
                            bean.singleInfo.userId,
                            bean.informationInfo.commentNum,
                            eventType, vodRequestEvent?.commentId ?: 0
                        )
                    // The dialog is shown on mContext's supportFragmentManager, tagged with its
                    // class name.
                    dialogFragment.show(
                        fragment.mContext.supportFragmentManager,
                        CommentListDialogFragment::class.java.name
                    )
                }
                // The comment button opens comments through CommentClickListener, which also gets
                // vodRequestEvent.
                itemView.findViewById<VideoLikeCollectLayout>(R.id.videoLikeCollectLayout).pinglunView.setOnClickListener(
                    CommentClickListener(
                        vodRequestEvent,
                        this,
                        bean,
                        position
                    )
                )

                //先加载封面图信息
                val url = if (bean.photo.isNullOrEmpty()) bean.url + getOssVodThumb() else bean.photo
                // In this path the cover url is photo when present, otherwise url plus
                // getOssVodThumb() with no http check. Both cover views are passed to getImgInfo
                // together with the player.
                fragment.getImgInfo(
                    bean, url,
                    itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover),
                    itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover_gs),
                    itemView.findViewById<TXVideoBaseView>(R.id.vod_player).getVodPlayer()
                )

                //是否屏蔽
                if (getUserId(fragment.mContext) == bean.userInfo.userId || bean.userInfo.isPrivate == 0 ||
                    getBanlance(fragment.mContext) >= 200
                ) {
                    // This branch is taken when the viewer owns the video, isPrivate is 0, or
                    // getBanlance is at least 200. For example, a balance of 199 on another user's
                    // private video falls to the else branch.
                    itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover).setImageURLRound(
                        url, 0, bean.isCenterCrop == 1, 0, 0, R.drawable.default_placeholder_black
                    )
                } else {
                    // Restricted content shows yinsi_yonghu_tip_text_vod and loads the cover into
                    // iv_cover_gs through setImageURLGs, leaving iv_cover without the url.
                    itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<TextViewApp>(R.id.yinsi_yonghu_tip_text_vod).visibility =
                        View.VISIBLE
                    itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover_gs).visibility = View.VISIBLE
                    itemView.findViewById<TXVideoBaseView>(R.id.vod_player).findViewById<ImageView>(R.id.iv_cover_gs).setImageURLGs(
                        url,
                        R.drawable.default_placeholder_black, true
                    )
                }

            }

        }
    }
}
