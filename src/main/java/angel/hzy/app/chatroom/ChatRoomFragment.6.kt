package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.View
import android.widget.FrameLayout
import android.widget.ImageView
import android.widget.LinearLayout

import angel.hzy.app.R
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDelegate
import angel.hzy.app.common.ViewPagerListActivity
import angel.hzy.app.custom.ChongzhiTipDialogFragment
import angel.hzy.app.util.ModuleUtil
import com.opensource.svgaplayer.SVGAImageView
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.util.AppUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.showToastCenterText
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.image.setImageURL
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

import java.util.ArrayList

class ChatRoomFragment: BaseFragment(), TRTCVoiceRoomDelegate {
    private var mFragmentChongzhiTip: ChongzhiTipDialogFragment?=null

    var chatRoomInfo: DataInfoBean?=null
    private var houseUserInfo: PersonInfoBean?=null
    var isAdmin:Int=0
    var isOwner:Int=0
    var objectId:Int=0
    var ownerId:Int=0
    val mListRoom = ArrayList<PersonInfoBean>()

    /**
     * 初始化view
     */
    private fun initFangzhuView(roomInfo: PersonInfoBean?){
        val view=mView
        // A null seat leaves every view as it was.
        if(roomInfo == null){
            return
        }
        // The mute icon shows when either the blanking or the banned-to-post flag is non-zero.
        if(roomInfo.isBlanking!=0 || roomInfo.isBannedToPost!=0){
//            禁音
            view.findViewById<ImageView>(R.id.jingyin_tip_img_fangzhu).visibility=View.VISIBLE
        }else{
            view.findViewById<ImageView>(R.id.jingyin_tip_img_fangzhu).visibility=View.GONE
        }
        // A non-zero isEmpty marks the seat vacant: the placeholder and the tap-to-join tip
        // replace the avatar and name.
        if(roomInfo.isEmpty != 0){
            view.findViewById<CircleImageView>(R.id.header_icon_img_fangzhu).visibility= View.GONE
            view.findViewById<FrameLayout>(R.id.kongwei_tip_layout_fangzhu).visibility= View.VISIBLE
            view.findViewById<TextViewApp>(R.id.dianji_shangmai_tip_fangzhu).visibility=View.VISIBLE
            view.findViewById<TextViewApp>(R.id.name_text_fangzhu).visibility=View.GONE
        }else{
            view.findViewById<FrameLayout>(R.id.kongwei_tip_layout_fangzhu).visibility= View.GONE
            view.findViewById<CircleImageView>(R.id.header_icon_img_fangzhu).visibility= View.VISIBLE
            view.findViewById<CircleImageView>(R.id.header_icon_img_fangzhu).setCircleImageUrl(roomInfo.headIcon,R.drawable.morentouxiang_update)
            view.findViewById<TextViewApp>(R.id.dianji_shangmai_tip_fangzhu).visibility=View.GONE
            view.findViewById<TextViewApp>(R.id.name_text_fangzhu).visibility=View.VISIBLE
            view.findViewById<TextViewApp>(R.id.name_text_fangzhu).text=roomInfo.nickname
            // Without a colour nickname, the name falls back to white.
            if(roomInfo.useInColorNickName !=null) {
                AppUtil.setNichengYanse(mContext, roomInfo.useInColorNickName.colorValue,
                    view.findViewById(R.id.name_text_fangzhu),R.color.white)
            }else{
                view.findViewById<TextViewApp>(R.id.name_text_fangzhu).setTextColor(mView.resources.getColor(R.color.white))
            }

        }
//    头像特效
        if(roomInfo.avatarFrameInfo!=null) {
            ModuleUtil.loadGiftAnimation(
                mContext, roomInfo.avatarFrameInfo.gifUrl, "",
                view.findViewById(R.id.header_icon_img_txk_fangzhu)
            )
            view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_fangzhu).visibility=View.VISIBLE
        }else{
            view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_fangzhu).stopAnimation(true)
            // INVISIBLE keeps the frame's layout space, so the avatar does not shift when no frame
            // is set.
            view.findViewById<SVGAImageView>(R.id.header_icon_img_txk_fangzhu).visibility=View.INVISIBLE
        }
            view.findViewById<TextViewApp>(R.id.fangzhu_tip_text).text="房主"
            view.findViewById<TextViewApp>(R.id.fangzhu_tip_text).visibility=if(roomInfo.subjoinParameter.isHouseUser!=0) View.VISIBLE else View.GONE
            view.findViewById<TextViewApp>(R.id.guanliyuan_tip_text_fangzhu).text="管理员"
            // The admin tag shows only when the user is not the house user, so the owner and admin
            // tags never appear together.
            view.findViewById<TextViewApp>(R.id.guanliyuan_tip_text_fangzhu).visibility=if(roomInfo.subjoinParameter.isHouseUser==0 && roomInfo.subjoinParameter.isAdmin!=0) View.VISIBLE else View.GONE
            view.findViewById<ImageView>(R.id.juewei_tip_img_fangzhu).visibility=if(roomInfo.currentIcoUrl.isNullOrEmpty()) View.GONE else View.VISIBLE
            view.findViewById<ImageView>(R.id.juewei_tip_img_fangzhu).setImageURL(roomInfo.currentIcoUrl)
            view.findViewById<LinearLayout>(R.id.fangzhu_info_layout).setOnClickListener {
                // Ignores rapid repeat taps so one tap cannot send two seat requests or open two
                // dialogs.
                if(AppUtil.isFastClick())return@setOnClickListener
                if(roomInfo.isEmpty!=0){
                    var isHas=false
                    var isHasIndex=-1
                    var isHaInfo:PersonInfoBean?=null
                    // With an empty mListRoom the range is 0..-1, so the loop does not run and a
                    // seat is requested.
                    for(index in 0..mListRoom.size-1){
                        // This local shadows the roomInfo parameter; inside the loop it is the
                        // list entry. If the user appears more than once, the last match wins.
                        val roomInfo=mListRoom[index]
                        if(roomInfo.userId==mContext.getUserId()){
                            isHas=true
                            isHasIndex=index
                            isHaInfo=roomInfo
                        }
                    }
                    // The "already on a seat" toast needs both a match in mListRoom and a non-null
                    // houseUserInfo; otherwise a seat request is sent.
                    if(isHas  && isHaInfo!=null && isHasIndex>=0 && isHasIndex <= mListRoom.size-1 && houseUserInfo !=null){
                        mContext.showToastCenterText("你已经在麦位上了")
                    }else{
                        requestShenqingShangmai()
                    }
                }else{
                    ChatRoomUserInfoDialogFragment.newInstance(isOwner,isAdmin,roomInfo.userId,objectId,ownerId,chatRoomInfo).show(mContext.supportFragmentManager, ChatRoomUserInfoDialogFragment::class.java.name)
                }
            }

    }




    /**
     * 打开充值弹框
     */
    fun openChongzhiJinbiDialog() {
        // Only builds a new recharge dialog when none is held or the held one is not showing, so
        // repeated calls never stack duplicate dialogs.
        if(mFragmentChongzhiTip==null ||(mFragmentChongzhiTip  !=null && (mFragmentChongzhiTip!!.dialog==null || !mFragmentChongzhiTip!!.dialog!!.isShowing()))) {
            LogUtil.show("openChongzhiJinbiDialog","openChongzhiJinbiDialog")
            mFragmentChongzhiTip = ChongzhiTipDialogFragment.newInstance()
            mFragmentChongzhiTip?.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {
                override fun onDestroy() {
                    // Dropping the reference on destroy lets the next call build a fresh dialog
                    // instead of reusing a dismissed one.
                    mFragmentChongzhiTip = null
                }

                override fun onConfirmClick() {
                    ViewPagerListActivity.newInstance(mContext,
                        17, "钱包")
                }
            }
            mFragmentChongzhiTip?.show(mContext.supportFragmentManager, ChongzhiTipDialogFragment::class.java.name)
        }
    }
    companion object{
        fun newInstance(objectId:Int,entryType:Int):ChatRoomFragment{
            val args = Bundle()
            val fragment = ChatRoomFragment()
            // These keys must match the ones the fragment reads its arguments by.
            args.putInt("entryType", entryType)
            args.putInt("objectId", objectId)
            fragment.arguments=args
            return fragment
        }
    }
}
