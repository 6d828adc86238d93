package angel.hzy.app.custom

import android.app.NotificationManager
import android.content.Context
import android.view.View
import android.widget.ImageView
import android.widget.LinearLayout
import angel.hzy.app.R
import angel.hzy.app.base.App
import angel.hzy.app.base.AppBaseActivity
import com.scwang.smartrefresh.layout.SmartRefreshLayout
import hzy.app.chatlibrary.chat.ChatRecyclerDataCustom
import hzy.app.chatlibrary.record.MediaManager
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.getUrl
import hzy.app.networklibrary.util.getUserId
import hzy.app.networklibrary.util.image.setCircleImageUrl
import hzy.app.networklibrary.util.keyboard.KeyboardHeightProvider
import hzy.app.networklibrary.util.setCloseWebSocketFromMainAct
import hzy.app.networklibrary.view.CircleImageView
import hzy.app.networklibrary.view.TextViewApp

class ChatActivityCustom : AppBaseActivity(), KeyboardHeightProvider.KeyboardHeightObserver {

    private var manager: MediaManager?=null
    private var keyboardHeightProvider: KeyboardHeightProvider?=null
    private var toUserInfo: PersonInfoBean?=null
    /**
     * Both flags stay 0 until the user info reply sets them.
     */
    var isFriend = 0//是否是好友
    var isShield = 0//是否拉黑了
    private var toUserName=""
    private var toUserHeadIcon=""
    var conversationId =""


    /**
     * Both rates stay 0.0 until the config reply arrives, and keep that value if the request fails
     * or returns no data.
     */
    private var videoMinutesGold = 0.0
    private var voiceMinutesGold = 0.0

    private fun startWebSocketService() {
        // The flag is cleared before the service starts; the service starts only when the
        // application is an App.
        setCloseWebSocketFromMainAct(false)
        val application = application
        if (application is App) {
            application.startWebSocketService()
        }
    }

    private fun requestTonghuaConfig(){
        // conversationId must hold a decimal integer before this runs; an empty or non-numeric
        // value makes toInt() throw NumberFormatException.
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.getTonghuaConfig(conversationId.toInt()),
            mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    t.data?.let{
                        videoMinutesGold = it.videoMinutesGold
                        voiceMinutesGold = it.voiceMinutesGold
                    }
                }

                override fun error(errorInfo: String?) {
                }
            })
    }

    /**
     * 请求对方信息
     */
    private fun requestConversationInfo(isFromChatList:Boolean=false,isShowUserInfo:Boolean =false) {
        // This request is independent of the user info request below, so the two replies can
        // arrive in either order.
        requestTonghuaConfig()
        BaseRequestUtil.requestApiEntity(
            BaseRequestUtil.httpApi.userInfo(conversationId.toInt()),
            mContext, this, object : HttpObserver<PersonInfoBean>(mContext) {
                override fun next(t: BaseResponse<PersonInfoBean>) {
                    // The loading dialog is hidden in both next and error, so it closes whether or
                    // not the request succeeds.
                    mContext.showDialogLoading(false)
                    // When data is null, the header views and cached fields keep their previous
                    // values.
                    t.data?.let {
                        toUserInfo = it
                        isFriend = it.subjoinParameter.isFriend
                        isShield = it.subjoinParameter.isShield
                        toUserName = it.nickname?:""
                        toUserHeadIcon = it.headIcon?:""
                        findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(toUserHeadIcon)
                        findViewById<TextViewApp>(R.id.name_text).text = toUserName
                        findViewById<TextViewApp>(R.id.sex_age_text).visibility = View.VISIBLE
                        findViewById<TextViewApp>(R.id.sex_age_text).text =  it.age.toString()
                        // The selected state is true only when sex is 1 or 3.
                        findViewById<TextViewApp>(R.id.sex_age_text).isSelected =  it.sex==1 ||  it.sex==3
                        findViewById<LinearLayout>(R.id.zaixian_tip_layout).visibility = View.GONE
                        if (it.isOnline==1){
                            findViewById<ImageView>(R.id.zaixian_tip_img).setImageResource(R.drawable.circle_green_zaixian_tip)
                            findViewById<TextViewApp>(R.id.zaixian_tip_text).text =  "在线"
                            findViewById<TextViewApp>(R.id.zaixian_tip_text).setTextColor(resources.getColor(R.color.green_2c))
                        }else{
                            findViewById<ImageView>(R.id.zaixian_tip_img).setImageResource(R.drawable.circle_graye1_offline)
                            findViewById<TextViewApp>(R.id.zaixian_tip_text).text =  "离线"
                            findViewById<TextViewApp>(R.id.zaixian_tip_text).setTextColor(resources.getColor(R.color.gray_e1_9db4))
                        }

                        findViewById<CircleImageView>(R.id.header_icon).setCircleImageUrl(toUserHeadIcon)
                        findViewById<CircleImageView>(R.id.header_icon_right).setCircleImageUrl(mContext.getUrl())
                    }
                }

                override fun error(errorInfo: String?) {
                    mContext.showDialogLoading(false)
                }
            })
    }


    /**
     * 取消通知
     */
    private fun cancelNotify(){
        val notificationManager:NotificationManager  =
            mContext.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager;
        // The notification id is the hash of the conversation id, so this only clears a
        // notification posted under that same id with no tag.
        notificationManager.cancel(conversationId.hashCode())
    }



    override fun onDestroy() {
        super.onDestroy()
        ExecutorObj.destroy()
        manager?.release()
        keyboardHeightProvider?.close()
    }


    override fun getEmptyLayout(): View? {
        return findViewById<SmartRefreshLayout>(R.id.srl)
    }

    /**
     * 是否是客服
     */
   private fun isKefu():Boolean{
       return conversationId== ChatRecyclerDataCustom.FROM_KEFU_ID
   }

    /**
     * 自己是否是客服
     */
    private fun isKefuSelf():Boolean{
        // The user id is compared as a string, so it must match FROM_KEFU_ID exactly.
        return  mContext.getUserId().toString() == ChatRecyclerDataCustom.FROM_KEFU_ID
    }

}
