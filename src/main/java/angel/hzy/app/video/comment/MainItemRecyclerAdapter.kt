/*
 * Binds one reply row of a comment list, taking each row's DataInfoBean from `list` by position
 * rather than from the base adapter's `objects`. The bind fills the avatar, the nickname and a
 * content text of the form "nickname：content" with the nickname styled in gray_3, any "@" mentions
 * and a relative time. Taps on the avatar or name open UserInfoActivity, and long presses hand the
 * bean back to the fragment through onLongClickOperate. The fragment also supplies the context for
 * styling and navigation.
 */
package angel.hzy.app.video.comment

import android.graphics.Color
import android.view.View
import android.widget.ImageView

import androidx.recyclerview.widget.RecyclerView

import angel.hzy.app.R
import angel.hzy.app.mine.UserInfoActivity

import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.MainViewHolder
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.timToLong
import hzy.app.networklibrary.util.toSumTime
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp
import hzy.app.networklibrary.view.expandtextview.TextViewWithTime

/**
 * headerWidth and headerWidth2 are subtracted from the screen width to size the content text, and
 * eventType is passed through to the mention styling.
 */
internal class MainItemRecyclerAdapter(private val fragment: CommentListFragment,
                                       private val list: ArrayList<*>,
                                       private val headerWidth: Int,
                                       private val headerWidth2: Int,
                                       private val eventType: String,
                                       layoutId: Int, objects: List<DataInfoBean>?) : BaseRecyclerAdapter<DataInfoBean>(layoutId, objects) {

    override fun getViewHolder(itemView: View): RecyclerView.ViewHolder {
        return MainViewHolder(itemView)
    }

    /**
     * Binding runs only for MainViewHolder instances, which getViewHolder always returns.
     */
    override fun initView(viewHolder: RecyclerView.ViewHolder, position: Int) {
        if (viewHolder is MainViewHolder) {
            val convertView = viewHolder.itemView

            // The cast fails with ClassCastException if an element of `list` is not a
            // DataInfoBean.
            val info = list[position] as DataInfoBean
            val headIcon = AppUtil.getPhotoRealList(info.headIcon)
            // The first resolved photo is used; when there is none, the default drawable serves as
            // both image and placeholder.
            if (!headIcon.isEmpty()) {
                setCircleImageUrl(convertView.findViewById(R.id.header_icon_person_huifu), headIcon[0], R.drawable.morentouxiang_update)
            } else {
                setCircleImageUrl(convertView.findViewById(R.id.header_icon_person_huifu), R.drawable.morentouxiang_update, R.drawable.morentouxiang_update)
            }

            convertView.findViewById<View>(R.id.huifu_info_layout).setBackgroundColor(Color.TRANSPARENT)

            val nickname = info.nickname
            convertView.findViewById<TextViewApp>(R.id.name_person_huifu).text = nickname

            convertView.findViewById<ImageView>(R.id.zaixian_lixian_tip_img_huifu).visibility = View.GONE
            convertView.findViewById<TextViewApp>(R.id.zaixian_lixian_tip_text_huifu).visibility = View.GONE

            convertView.findViewById<TextViewApp>(R.id.author_tip_message_huifu).visibility = View.GONE

            // For example, displayW 1080 minus headerWidth 120 minus headerWidth2 60 gives a
            // content width of 900.
            convertView.findViewById<TextViewWithTime>(R.id.content_text_huifu).initWidth(AppUtil.displayW - headerWidth - headerWidth2)

            // These views are hidden on every bind because holders are recycled, so a row that was
            // shown as grade 3 would otherwise keep its reply-target views visible.
            val tipImg = convertView.findViewById<ImageView>(R.id.huifu_tip_img)
            tipImg.visibility = View.GONE
            val nameHuifuName = convertView.findViewById<TextViewApp>(R.id.name_person_huifu_huifu_name)
            nameHuifuName.visibility = View.GONE
            val textViewhuifu = convertView.findViewById<TextViewApp>(R.id.county_text_huifu)
            textViewhuifu.visibility = View.GONE
            // Only grade 3 rows show the replied-to user's name and icon, and that name opens the
            // replied-to user's profile rather than the author's.
            if (info.grade == 3) {
                convertView.findViewById<ImageView>(R.id.huifu_tip_img).visibility = View.VISIBLE
                convertView.findViewById<TextViewApp>(R.id.name_person_huifu_huifu_name).visibility = View.VISIBLE
                val huifuBean = info.replyUserInfo
                convertView.findViewById<TextViewApp>(R.id.name_person_huifu_huifu_name).text = huifuBean.nickname
                val text = convertView.findViewById<TextViewWithTime>(R.id.content_text_huifu)
                text.text = nickname + "：" + info.content
                // putStrSearch re-styles the nickname prefix of the text that was just set; the
                // same two steps run in the else branch.
                text.text = hzy.app.networklibrary.util.AppUtil.putStrSearch(fragment.mContext, nickname, text.text, R.color.gray_3, true, true)

                convertView.findViewById<TextViewApp>(R.id.name_person_huifu_huifu_name).setOnClickListener(object : View.OnClickListener {
                    override fun onClick(v: View) {
                        if (hzy.app.networklibrary.util.AppUtil.isFastClick()) {
                            return
                        }
                        UserInfoActivity.newInstance(fragment.mContext, info.replyUserInfo.userId, 0)
                    }
                })
            } else {
                val text = convertView.findViewById<TextViewWithTime>(R.id.content_text_huifu)
                text.text = nickname + "：" + info.content
                text.text = hzy.app.networklibrary.util.AppUtil.putStrSearch(fragment.mContext, nickname, text.text, R.color.gray_3, true, true)
            }

            // Mentions are gathered into parallel arrays, "@"+nickname and userId in the same
            // order, so putStrMultiAte can pair each name with its id.
            val atBeanList = info.atInfo
            if (!atBeanList.isEmpty()) {
                val names = ArrayList<String>()
                val ids = ArrayList<Int>()
                for (bean in info.atInfo) {
                    names.add("@" + bean.nickname)
                    ids.add(bean.userId)
                }
                val arrayStr = names.toTypedArray()
                val idStr = ids.toTypedArray<Int>()

                val textWithTime = convertView.findViewById<TextViewWithTime>(R.id.content_text_huifu)
                textWithTime.text = hzy.app.networklibrary.util.AppUtil.putStrMultiAte(textWithTime, fragment.mContext, arrayStr, idStr, textWithTime.text, eventType, R.color.gray_3, true)
                // setTextWithTime adds the relative creation time after the content, whether or
                // not mentions were styled.
                textWithTime.setTextWithTime(textWithTime.text, toSumTime(timToLong(info.createTime)))
            } else {
                val text = convertView.findViewById<TextViewWithTime>(R.id.content_text_huifu)
                text.setTextWithTime(text.text, toSumTime(timToLong(info.createTime)))
            }

            // The same relative time is also shown in its own text view.
            convertView.findViewById<TextViewApp>(R.id.time_text_huifu).text = toSumTime(timToLong(info.createTime))

            val likeHuifu = convertView.findViewById<TextViewApp>(R.id.dianzan_text_huifu)
            // Any non-zero isPraise marks the like view selected, and a praise count of 0 shows an
            // empty label instead of "0".
            likeHuifu.isSelected = if (info.isPraise == 0) false else true
            likeHuifu.text = if (info.praiseNum == 0) "" else info.praiseNum.toString()
            likeHuifu.setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (hzy.app.networklibrary.util.AppUtil.isFastClick()) {
                        return
                    }
                }
            })

            // The avatar and the nickname both open the row author's profile via info.userId,
            // guarded by isFastClick against double taps.
            convertView.findViewById<CircleImageView>(R.id.header_icon_person_huifu).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (hzy.app.networklibrary.util.AppUtil.isFastClick()) {
                        return
                    }
                    UserInfoActivity.newInstance(fragment.mContext, info.userId, 0)
                }
            })
            convertView.findViewById<TextViewApp>(R.id.name_person_huifu).setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View) {
                    if (hzy.app.networklibrary.util.AppUtil.isFastClick()) {
                        return
                    }
                    UserInfoActivity.newInstance(fragment.mContext, info.userId, 0)
                }
            })

            val huifuText = convertView.findViewById<TextViewApp>(R.id.huifu_tip_text_huifu)
            huifuText.visibility = View.GONE

            // Returning true consumes the long press so no click fires after it; both long-press
            // targets pass the same bean and the flag true.
            convertView.findViewById<View>(R.id.time_tip_layout_huifu).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    fragment.onLongClickOperate(info, true)
                    return true
                }
            })

            convertView.findViewById<TextViewWithTime>(R.id.content_text_huifu).setOnLongClickListener(object : View.OnLongClickListener {
                override fun onLongClick(v: View): Boolean {
                    fragment.onLongClickOperate(info, true)
                    return true
                }
            })
        }
    }
}
