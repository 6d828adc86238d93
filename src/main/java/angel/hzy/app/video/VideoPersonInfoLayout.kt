/*
 * Binds one DataInfoBean record to an overlay view shown over a video. It fills a topic tag, the
 * poster's name, job, age and status badge, a region, a coin amount, an invitation countdown or
 * offline notice, the invitation details and the distance from the device. The constructor
 * inflates the layout once, and setData rewrites the visible fields from the record on each call,
 * so one instance can be rebound to another record. The read-only properties and the
 * hideYaoyueInfo/showYaoyueInfo pair look up children of that same root. setData calls the pair to
 * switch between the active-invitation block and the no-invitation block, and it writes flags back
 * into the record that the topic click handler reads later.
 */
package angel.hzy.app.video

import android.content.Context
import android.text.Spannable
import android.text.SpannableString
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.FrameLayout
import android.widget.LinearLayout
import android.widget.TextView

import angel.hzy.app.R
import angel.hzy.app.common.AppTipDialogFragment

import com.amap.api.maps.model.LatLng

import hyz.app.gaodemaplibrary.MapNaviUtils

import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.toSumTimeRange
import hzy.app.networklibrary.util.toYaoyueTime
import hzy.app.networklibrary.util.viewSetLayoutParamsMarginLinear
import hzy.app.networklibrary.util.getSingeInfoStatus
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.getLatitude
import hzy.app.networklibrary.util.getLongitude
import hzy.app.networklibrary.util.FormatTimeUtil
import hzy.app.networklibrary.view.ClickableImageSpan
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

import kotlin.math.max

/**
 * Frame container whose children come from the inflated layout; init only inflates, so the fields
 * show no record data until setData is called.
 */
class VideoPersonInfoLayout constructor(
    context: Context,
    attrs: AttributeSet? = null
) :
    FrameLayout(context, attrs) {

    /**
     * Inflation is given this layout as the parent, so the layout is attached and the returned
     * root is this layout itself, and every findViewById here searches its children.
     */
    private val view:View

    init {
        val mContext = context
        val view = LayoutInflater.from(mContext)
            .inflate(R.layout.video_layout_person_info_layout, this)
        // The inflated root is this layout, so these params size the layout itself to full parent
        // width and content height; a parent that later assigns its own params replaces them.
        view.layoutParams = ViewGroup.LayoutParams(
            ViewGroup.LayoutParams.MATCH_PARENT,
            ViewGroup.LayoutParams.WRAP_CONTENT
        )

        this.view = view
    }


    /**
     * Sets most fields explicitly on every call instead of relying on earlier state, so a reused
     * instance shows the new record; mContext supplies the current user id, the device location
     * and the host for the dialog.
     */
    fun setData(
        mContext: BaseActivity,
        mFragment: TxVideoPlayFragment,
        position: Int,
        list: ArrayList<DataInfoBean>,
        info: DataInfoBean,
        isFromUser: Boolean,
        fuhe_tiaojian_tip_text_out: View,
        isFromMain: Boolean,
        fuhe_tiaojian_tip_text_out_lastpage: View,
        totalNum: Int,
        isFromNotifyComment: Boolean
    ) {
        val view = view

////////////////////////////////////////////////////////////////////////////////////话题标记start
        view.findViewById<LinearLayout>(R.id.huati_tip_text_layout).isClickable = false
        info.isShowTopicGuide = 0
        // Clears the bottom margin; each topic branch below restores a 2dp bottom margin when it
        // fills the text.
        viewSetLayoutParamsMarginLinear(view.findViewById<TextViewApp>(R.id.huati_tip_text), 0, 0, 0, 0)
        val informationInfoInfo = info.informationInfo
        // Only type 0 gets a topic tag; any other type hides the whole tag row.
        if (informationInfoInfo.type == 0) {
            //话题标记
            //0:用户问答；1:语录感悟；其他:用户自荐
            val imgWh = AppUtil.dp2px(16f)
            // Bounding the drawable to a 16dp square makes the image span draw it at a fixed size
            // inside the line of text.
            val drawable = view.resources.getDrawable(R.drawable.huati_huo).apply {
                setBounds(0, 0, imgWh, imgWh)
            }
            val span = ClickableImageSpan(drawable)
            if (info.informationInfo.objectType == 0) {
                val topicName = if (info.informationInfo.categoryName.isNullOrEmpty()) {
                    "#用户问答"
                } else {
                    "#${info.informationInfo.categoryName}"
                }
                // The text is the topic, four spaces, then the user count; the icon span replaces
                // the third of those spaces.
                val text = topicName + "    " + "${info.informationInfo.category.userCount}人"
                val spanText: Spannable = SpannableString(text)

                // The span covers the single char at topicName.length + 2. Example: topicName
                // "#ab" (length 3) gives "#ab    12人" and a span of 5..6, which is the third
                // space, leaving two spaces on each side of the icon.
                spanText.setSpan(span, topicName.length + 2, topicName.length + 2 + 1, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                viewSetLayoutParamsMarginLinear(view.findViewById<TextViewApp>(R.id.huati_tip_text), 0, 0, 0, AppUtil.dp2px(2f))
                view.findViewById<TextViewApp>(R.id.huati_tip_text).text = spanText

                // Marks the tag as active so the click handler reacts to taps; every branch of the
                // type-0 case sets it.
                info.isShowTopicGuide = 1
            } else if (info.informationInfo.objectType == 1) {
                val text = "#语录·感悟" + "    " + "${info.informationInfo.category.userCount}人"
                val spanText: Spannable = SpannableString(text)
                // Uses the same rule as the first branch: the fixed topic string here is 6 chars,
                // so 6 + 2 gives a span of 8..9, the third of the four spaces.
                spanText.setSpan(span, 8, 9, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                viewSetLayoutParamsMarginLinear(view.findViewById<TextViewApp>(R.id.huati_tip_text), 0, 0, 0, AppUtil.dp2px(2f))
                view.findViewById<TextViewApp>(R.id.huati_tip_text).text = spanText
                info.isShowTopicGuide = 1
            } else {
                val text = "#用户自荐" + "    " + "${info.informationInfo.category.userCount}人"
                val spanText: Spannable = SpannableString(text)
                // This prefix is 5 chars, so the icon again lands on the third space, at 7..8.
                spanText.setSpan(span, 7, 8, Spannable.SPAN_INCLUSIVE_EXCLUSIVE)
                viewSetLayoutParamsMarginLinear(view.findViewById<TextViewApp>(R.id.huati_tip_text), 0, 0, 0, AppUtil.dp2px(2f))
                view.findViewById<TextViewApp>(R.id.huati_tip_text).text = spanText
                info.isShowTopicGuide = 1
            }
            view.findViewById<LinearLayout>(R.id.huati_tip_text_layout).visibility = View.VISIBLE
            // The listener captures this info and reads isShowTopicGuide at tap time; a later bind
            // of another type-0 record replaces the listener.
            view.findViewById<LinearLayout>(R.id.huati_tip_text_layout).setOnClickListener(object : View.OnClickListener {
                override fun onClick(view: View?) {
                    if (info.isShowTopicGuide <= 0) {
                        return
                    }
                    // Drops repeated taps that AppUtil.isFastClick reports as too quick.
                    if (AppUtil.isFastClick()) {
                        return
                    }
                    // A status of 0 from getSingeInfoStatus shows a prompt dialog through the
                    // activity's fragment manager; any other status does nothing further here.
                    if (getSingeInfoStatus(mContext) == 0) {
                        val dialog = AppTipDialogFragment.newInstance("请先完善资料\n才能点击此处参与话题录制", "", R.color.gray_3, true, true, "完善资料", "取消", R.color.white, R.color.gray_6, R.drawable.maincolor_big_bg_selector, R.drawable.corner_big_gray_ec_gradient, true)
                        dialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                            override fun onConfirmClick() {

                            }

                            override fun onDestroy() {
                            }
                        }
                        dialog.show(mContext.supportFragmentManager, AppTipDialogFragment::class.java.name)
                    }
                }
            })
        } else {
            view.findViewById<LinearLayout>(R.id.huati_tip_text_layout).visibility = View.GONE
        }
        // Profile and comment-notification screens add horizontal margins to the tag row;
        // otherwise the margins from the layout or from an earlier bind are left unchanged.
        if (isFromUser || isFromNotifyComment) {
            val margin16 = view.resources.getDimensionPixelSize(R.dimen.dp_12)
            viewSetLayoutParamsMarginLinear(view.findViewById<LinearLayout>(R.id.huati_tip_text_layout), margin16, 0, margin16, 0)
        }
////////////////////////////////////////////////////////////////////////////////////话题标记end
        view.findViewById<TextViewApp>(R.id.name_text).text = AppUtil.hideName(info.singleInfo.userName)
        // Visibility checks the raw name, while the text shows the result of AppUtil.hideName.
        view.findViewById<TextViewApp>(R.id.name_text).visibility = if (info.singleInfo.userName.isNullOrEmpty()) View.GONE else View.VISIBLE

        view.findViewById<TextViewApp>(R.id.zhiye_text).text = info.singleInfo.occupation
        view.findViewById<TextViewApp>(R.id.zhiye_text).visibility = if (info.singleInfo.occupation.isNullOrEmpty()) View.GONE else View.VISIBLE

        //性别
        view.findViewById<TextViewApp>(R.id.sex_age_text).text =
            if (info.singleInfo.age <= 0) "" else info.singleInfo.age.toString()
        // The selected state is true only for sex codes 1 and 3, so a selector on this view picks
        // its selected variant for those codes; an age of 0 or less leaves the text empty.
        view.findViewById<TextViewApp>(R.id.sex_age_text).isSelected = info.singleInfo.sex == 1 || info.singleInfo.sex == 3
        // Badge rules: an empty status hides the badge; the one special value shows a combined
        // label only when hasMatchInfo is nonzero; every other value shows the plain label.
        if (info.singleInfo.maritalStatus.isNullOrEmpty()) {
            view.findViewById<TextViewApp>(R.id.zhuangtai_text).visibility = View.GONE
        } else {
            if (info.singleInfo.maritalStatus == "其他") {
                if (info.hasMatchInfo == 0) {
                    view.findViewById<TextViewApp>(R.id.zhuangtai_text).visibility = View.GONE
                } else {
                    view.findViewById<TextViewApp>(R.id.zhuangtai_text).visibility = View.VISIBLE
                    view.findViewById<TextViewApp>(R.id.zhuangtai_text).text = "用户&大使"
                }
            } else {
                view.findViewById<TextViewApp>(R.id.zhuangtai_text).visibility = View.VISIBLE
                view.findViewById<TextViewApp>(R.id.zhuangtai_text).text = "用户"
            }
        }

        // The region label falls back step by step, and the first four steps need nonzero
        // coordinates. Example: nonzero lat/lon with province, city and county gives "county ·
        // city"; with no county it gives the city; with no province it gives empty text, which
        // hides the label; with a zero coordinate it uses permanentAddr.
        val workUnit =
            if (info.userInfo.lat.toDouble() != 0.toDouble() &&
                    info.userInfo.lon.toDouble() != 0.toDouble() &&
                    !info.userInfo.province.isNullOrEmpty() &&
                    !info.userInfo.city.isNullOrEmpty() &&
                    !info.userInfo.county.isNullOrEmpty()
            ) {
                "${info.userInfo.county} · ${info.userInfo.city}"
            } else if (info.userInfo.lat.toDouble() != 0.toDouble() &&
                info.userInfo.lon.toDouble() != 0.toDouble() &&
                !info.userInfo.province.isNullOrEmpty() &&
                !info.userInfo.city.isNullOrEmpty()
            ) {
                info.userInfo.city
            } else if (info.userInfo.lat.toDouble() != 0.toDouble() &&
                info.userInfo.lon.toDouble() != 0.toDouble() &&
                !info.userInfo.province.isNullOrEmpty()
            ) {
                info.userInfo.province
            } else if (info.userInfo.lat.toDouble() != 0.toDouble() &&
                info.userInfo.lon.toDouble() != 0.toDouble()
            ) {
                ""
            } else {
                "${info.singleInfo.permanentAddr ?: ""}"
            }
        //注册地区
        view.findViewById<TextViewApp>(R.id.changzhudi_text).visibility = if (workUnit.isEmpty()) View.GONE else View.VISIBLE
        //邀约金币
        view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).text = AppUtil.formatPrice(info.coinNum)
        // These text colors are set to white on every bind, overriding whatever the layout sets.
        view.findViewById<TextViewApp>(R.id.sex_age_text).setTextColor(view.resources.getColor(R.color.white))
        view.findViewById<TextViewApp>(R.id.jinbi_text_yaoyue).setTextColor(view.resources.getColor(R.color.white))
        view.findViewById<TextViewApp>(R.id.changzhudi_text).text = workUnit

        info.showFuheTip = 0
        if (info.showFuheTip == 1) {
            fuhe_tiaojian_tip_text_out.visibility = if (isFromMain) View.VISIBLE else View.GONE
        } else {
            fuhe_tiaojian_tip_text_out.visibility = View.GONE
        }
        // With the last-page flag, the normal tip is hidden, and the last-page tip shows only when
        // isFromMain; without the flag, the last-page tip is hidden.
        if (info.showLastPageTip == 1) {
            if (info.showFuheTip == 1 || info.showFuheTip == 2) {
                info.showFuheTip = 2
            } else {
                info.showFuheTip = 0
            }
            fuhe_tiaojian_tip_text_out.visibility = View.GONE
            fuhe_tiaojian_tip_text_out_lastpage.visibility = if (isFromMain) View.VISIBLE else View.GONE
        } else {
            fuhe_tiaojian_tip_text_out_lastpage.visibility = View.GONE
        }


        // Remaining wait in ms is the creation time plus waitTime minutes, minus now. Example:
        // waitTime 5 and a record created 2 minutes ago give 180000 ms, so 180 s remain.
        val leftTime = info.createTimeLong + ((info.waitTime * 60) * 1000).toLong() - System.currentTimeMillis()
        // The countdown shows only when at least one whole second remains and status is 0; any
        // other status shows the offline state even if time is left.
        if (leftTime / 1000 > 0 && info.status == 0) {
            //显示邀约信息
            //等待中
            view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).text =
                FormatTimeUtil.formatTimeMsToHmsEn(max(0L, leftTime / 1000) * 1000)
            // The last 60 seconds or fewer turn the countdown red; otherwise the color is set back
            // to white for a reused view.
            if (leftTime / 1000 <= 60) {
                view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).setTextColor(view.resources.getColor(R.color.red_f0))
            } else {
                view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).setTextColor(view.resources.getColor(R.color.white))
            }
            // showYaoyueInfo must run before the owner check: it makes the join button visible,
            // and the check then hides the button when the viewer posted the record.
            showYaoyueInfo()
            val userId = getUserId(mContext)
            if (userId == info.singleInfo.userId) {
                canyuYaoyue.visibility = View.GONE
            }
            // INVISIBLE rather than GONE keeps the space of the offline-time line in the layout.
            view.findViewById<TextViewApp>(R.id.lixian_shijian_tip_text).visibility = View.INVISIBLE
        } else {
            //已离线
            view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).setTextColor(view.resources.getColor(R.color.white))
            view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue).text = "已离线"
            // hideYaoyueInfo shows the no-invitation block, whose text and icon are chosen next.
            hideYaoyueInfo()
            // Status 1 with a nonzero isReceiveGift shows one label with no icon; every other case
            // shows the other label with the gift icon on the left.
            if (info.status == 1) {
                if (info.userInfo.isReceiveGift != 0) {
                    wuYaoyueTipText.text = "约会中"
                    wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0)
                } else {
                    wuYaoyueTipText.text = "邀约"
                    wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gift_2, 0, 0, 0)
                }
            } else {
                wuYaoyueTipText.text = "邀约"
                wuYaoyueTipText.setCompoundDrawablesWithIntrinsicBounds(R.drawable.gift_2, 0, 0, 0)
            }

            val userId = getUserId(mContext)
            if (userId == info.singleInfo.userId) {
                wuYaoyueLayout.visibility = View.VISIBLE
            }
            // The offline-duration line shows only when toSumTimeRange gives non-empty text for
            // offlineTimeLong.
            if (toSumTimeRange(info.offlineTimeLong).isEmpty()) {
                view.findViewById<TextViewApp>(R.id.lixian_shijian_tip_text).visibility = View.INVISIBLE
            } else {
                view.findViewById<TextViewApp>(R.id.lixian_shijian_tip_text).visibility = View.VISIBLE
            }
        }
        // The text is set on every bind, but visibility was decided in the branches above, so it
        // stays invisible during a countdown.
        view.findViewById<TextViewApp>(R.id.lixian_shijian_tip_text).text = toSumTimeRange(info.offlineTimeLong) + "在线"
        view.findViewById<TextViewApp>(R.id.content_text_yaoyue).text = info.content
        view.findViewById<TextViewApp>(R.id.content_text_yaoyue).visibility = if (info.content.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextViewApp>(R.id.didian_text_yaoyue).text = info.appointmentAddr
        view.findViewById<TextViewApp>(R.id.didian_text_yaoyue).visibility = if (info.appointmentAddr.isNullOrEmpty()) View.GONE else View.VISIBLE
        view.findViewById<TextViewApp>(R.id.shijian_text_yaoyue).text = info.appointmentTimeLong.toYaoyueTime()
        // The time row hides when appointmentTimeLong is 0 or less, although the text is still
        // formatted above.
        view.findViewById<TextViewApp>(R.id.shijian_text_yaoyue).visibility = if (info.appointmentTimeLong <= 0) View.GONE else View.VISIBLE
        // Types 0, 1 and 2 get their own labels; any other value falls back to the label for type
        // 1.
        view.findViewById<TextViewApp>(R.id.yaoyue_type_text).text =
            when (info.type) {
                0 -> {
                    "聊天"
                }

                1 -> {
                    "约见"
                }

                2 -> {
                    "奔现"
                }

                else -> "约见"
            }
        // Distance needs both the stored device location and the record's coordinates to be
        // nonzero; a zero in any of the four hides the distance row.
        if (getLatitude(mContext) != 0.toDouble() && getLongitude(mContext) != 0.toDouble() && info.userInfo.lat.toDouble() != 0.toDouble() && info.userInfo.lon.toDouble() != 0.toDouble()) {
            view.findViewById<TextViewApp>(R.id.dangqianjuli_text).visibility = View.VISIBLE

            val startLatLng = LatLng(getLatitude(mContext), getLongitude(mContext))
            val endLatLng = LatLng(info.userInfo.lat.toDouble(), info.userInfo.lon.toDouble())
            // The calculated distance is divided by 1000 and labelled km. Example: 2500 gives 2.5,
            // shown through AppUtil.formatPrice with "km"; 800 gives 0.8, shown as "<1km".
            val distance = (MapNaviUtils.calculateDistance(startLatLng, endLatLng) / 1000f).toDouble()
            val distanceStr = if (distance >= 1) "${AppUtil.formatPrice(distance)}km" else "<1km"
            view.findViewById<TextViewApp>(R.id.dangqianjuli_text).text = distanceStr
        } else {
            view.findViewById<TextViewApp>(R.id.dangqianjuli_text).visibility = View.GONE
        }
    }

    /**
     * This property and the ones below look up their child on every access instead of caching it.
     */
    val viewTempMargin: View
        get() {
            val view = view
            return view.findViewById<View>(R.id.view_temp_margin_tip)
        }

    val nameText: TextView
        get() {
            val view = view
            return view.findViewById<TextViewApp>(R.id.name_text)
        }
    /**
     * setData's offline branch sets the text and left icon of this view.
     */
    val wuYaoyueTipText: TextView
        get() {
            val view = view
            return view.findViewById<TextViewApp>(R.id.wu_yaoyue_tip_text)
        }
    val wuYaoyueLayout: LinearLayout
        get() {
            val view = view
            return view.findViewById<LinearLayout>(R.id.wu_yaoyue_layout)
        }

    /**
     * The invitation details block, switched together with the join button and the no-invitation
     * block by the two methods below.
     */
    val yaoyueInfoLayout: FrameLayout
        get() {
            val view = view
            return view.findViewById<FrameLayout>(R.id.yaoyue_info_layout)
        }

    val canyuYaoyue: TextView
        get() {
            val view = view
            return view.findViewById<TextViewApp>(R.id.canyu_yaoyue_text)
        }

    val lixianTimeText: TextView
        get() {
            val view = view
            return view.findViewById<TextViewApp>(R.id.lixian_shijian_tip_text)
        }

    val dengtaishichangText: TextView
        get() {
            val view = view
            return view.findViewById<TextViewApp>(R.id.dengdai_shichang_tip_text_yaoyue)
        }

    /**
     * Each of the two methods sets all three views, so calling one fully undoes the other; this
     * one hides the invitation block and join button and shows the no-invitation block.
     */
    fun hideYaoyueInfo() {
        yaoyueInfoLayout.visibility = View.GONE
        canyuYaoyue.visibility = View.GONE
        wuYaoyueLayout.visibility = View.VISIBLE
    }

    /**
     * setData calls this during a live countdown and may then hide the join button again when the
     * record is the viewer's own.
     */
    fun showYaoyueInfo() {
        yaoyueInfoLayout.visibility = View.VISIBLE
        canyuYaoyue.visibility = View.VISIBLE
        wuYaoyueLayout.visibility = View.GONE
    }
}
