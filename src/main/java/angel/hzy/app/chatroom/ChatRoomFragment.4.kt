package angel.hzy.app.chatroom

import android.app.Activity
import android.view.View
import android.widget.ImageView

import androidx.fragment.app.FragmentManager
import angel.hzy.app.R
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDelegate

import com.github.florent37.viewanimator.ViewAnimator
import hzy.app.networklibrary.basbean.DataInfoBean
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.BaseView
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.image.setImageURLRound
import hzy.app.networklibrary.util.showToastCenterText

import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChatRoomFragment : BaseFragment(), TRTCVoiceRoomDelegate {
    var objectId: Int = 0//房间号

    var ownerId: Int = 0

    private var isHasShangmai: Int = 0
    private var isEnterRoom: Boolean = false

    private var isVoiceingFangzhu = 0//房主是否正在说话  1：是   0：否
    private var executorObjInstanceVoiceFangzhu: ExecutorObjInstance? = null
    private var isInvokeingDelayFangzhu: Boolean = false

    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRoomBgListFragment.SelectBgInfoEvent) {
        event.info?.run {
            isUpdateBackUrl = true
            backgroundUrl = headIcon ?: ""
            // An empty URL shows the default background locally, but the empty string is still
            // sent to the server.
            if (backgroundUrl.isEmpty()) {
                mView.findViewById<ImageView>(R.id.chat_room_bg).setImageURLRound(R.drawable.yyf_bg, 0, true, 0, 0, R.drawable.yyf_bg)
            } else {
                mView.findViewById<ImageView>(R.id.chat_room_bg).setImageURLRound(backgroundUrl, 0, true, 0, 0, R.drawable.yyf_bg)
            }
            requestUpdateRoom(backgroundUrl)
            hideOrShowMoreInfoLayout(View.INVISIBLE)
        }
    }

    private var isUpdateBackUrl: Boolean = false
    private var backgroundUrl: String = ""

    /**
     * 更换房间背景
     */
    private fun requestUpdateRoom(backgroundUrl: String) {
        mContext.showDialogLoading(true)
        val chatRoomInfo = BaseRequestBody.ChatRoomInfo()
        chatRoomInfo.backgroundUrl = backgroundUrl
        BaseRequestUtil.requestApiString(BaseRequestUtil.getHttpApi().updateRoom(chatRoomInfo),
                mContext, this as BaseView, object : HttpObserver<String>(mContext) {
            override fun next(t: BaseResponse<String>) {
                // The flag is cleared only on success and stays true after an error.
                isUpdateBackUrl = false
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                (mContext as Activity).showToastCenterText(t.msg)
                // Room info is reloaded so the views match the server after the change.
                requestData()
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
            }
        })
    }


    private fun openPaiduihuanyinciDialog(infoBean: DataInfoBean) {
        val chatRoomDetail = infoBean.chatRoomDetails
        // A null greeting is passed to the dialog as an empty string.
        val paiduiHuanyingciDialogFragment = PaiduiHuanyingciDialogFragment.newInstance(chatRoomDetail.greetingText ?: "")
        paiduiHuanyingciDialogFragment.mOnDismissListener = ChatRoomOpenPaiduiDismissListener()
        val fm: FragmentManager = mContext.supportFragmentManager
        paiduiHuanyingciDialogFragment.show(fm, PaiduiHuanyingciDialogFragment::class.java.name)
    }

    /**
     * 进入房间
     */
    private fun requestEnterRoom() {
        // Only the first call enters the room, because nothing shown resets isEnterRoom.
        if (!isEnterRoom) {
            isEnterRoom = true
            ChatRoomInstance.enterRoom(mContext, objectId, ownerId, isHasShangmai)
        }
    }

    /**
     * 退出房间
     */
    private fun requestExitRoom() {
        ChatRoomInstance.exitRoom(mContext)
    }


    private fun requestData(isFirst: Boolean = true) {
        if (isFirst) {
            setPageNum(1)
        }
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.getHttpApi().roomInfo(objectId),
                mContext, this, object : HttpObserver<DataInfoBean>(mContext) {
            override fun next(t: BaseResponse<DataInfoBean>) {
                BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null)

                // Null data leaves the current views unchanged.
                t.data?.run {
                    initViewData(this)
                }
            }

            override fun error(errorInfo: String) {
                BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null)
            }
        })
    }


    private fun fangzhuIsVoiceing() {
        if (isVoiceingFangzhu != 0) {//房主正在说话
            // Speaking clears the pending-hide flag and destroys the delay executor, so the
            // indicator stays visible for the new speech.
            isInvokeingDelayFangzhu = false
            executorObjInstanceVoiceFangzhu?.destroy()

            mView.findViewById<View>(R.id.voice_tip_view_fangzhu).visibility = View.VISIBLE
            if (mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag == null) {
                val cancelable = ViewAnimator
                        .animate(mView.findViewById<View>(R.id.voice_tip_view_fangzhu))
                        .alpha(1f, 0.1f) // 透明度由1变化到0.1
                        .scale(.8f, 1.0f)
                        .repeatCount(-1)
                        .duration(500)
                        .start()
                // The running animator is kept in the view's tag so repeated speaking reports do
                // not start a second endless animation on the same view.
                mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag = cancelable
            }

        } else {
            // While a delayed hide is pending, further silent reports return here, so only one
            // hide is ever queued at a time.
            if (isInvokeingDelayFangzhu) {
                return
            }
            isInvokeingDelayFangzhu = true
            // The hide waits 500 ms, so short pauses between words do not make the indicator
            // flicker.
            executorObjInstanceVoiceFangzhu?.delayInvoke(mContext as Activity, 500, object : ExecutorObj.DelayCallBack {
                override fun callBack() {
                    isInvokeingDelayFangzhu = false

                    mView.findViewById<View>(R.id.voice_tip_view_fangzhu).visibility = View.INVISIBLE
                    if (mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag != null && mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag is ViewAnimator) {
                        (mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag as ViewAnimator).cancel()
                    }
                    // Clearing the tag lets the next speaking report start a fresh animation.
                    mView.findViewById<View>(R.id.voice_tip_view_fangzhu).tag = null
                }
            })
        }
    }


}
