package angel.hzy.app.chatroom

import android.os.Bundle
import android.view.View
import android.widget.LinearLayout
import angel.hzy.app.chatroom.trtcvoiceroom.model.TRTCVoiceRoomDelegate
import angel.hzy.app.util.isNoLoginToLogin
import angel.hzy.app.video.comment.PinglunDialogFragment
import hzy.app.networklibrary.adapter.BaseRecyclerAdapter
import hzy.app.networklibrary.basbean.JPushBean
import hzy.app.networklibrary.basbean.PersonInfoBean
import hzy.app.networklibrary.base.BaseDialogFragment
import hzy.app.networklibrary.base.BaseFragment
import hzy.app.networklibrary.base.BaseRequestBody
import hzy.app.networklibrary.base.BaseRequestUtil
import hzy.app.networklibrary.base.BaseResponse
import hzy.app.networklibrary.base.HttpObserver
import hzy.app.networklibrary.util.showToast
import hzy.app.networklibrary.util.ExecutorObj
import hzy.app.networklibrary.util.ExecutorObjInstance
import hzy.app.networklibrary.util.LogUtil
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

/**
 * 房间fragment
 */
class ChatRoomFragment : BaseFragment(), TRTCVoiceRoomDelegate {

    /**
     * Both values travel as fragment arguments under the keys "entryType" and "objectId".
     */
    companion object {
        fun newInstance(objectId: Int, entryType: Int): ChatRoomFragment {
            val fragment = ChatRoomFragment()
            val bundle = Bundle()
            bundle.putInt("entryType", entryType)
            bundle.putInt("objectId", objectId)
            fragment.arguments = bundle
            return fragment
        }
    }

    var objectId = 0
    var ownerId = 0
    private var isHasShangmai = 0

    //退出上一个房间后再进入当前房间
    private var isExitingLastRoom = false

    private var mAdapterRoom: BaseRecyclerAdapter<PersonInfoBean>? = null


    //麦上无人说话时开启延迟任务
    private var isInvokeingDelayRoom = false                    //是否执行延迟任务
    private var isVoiceingFangzhu = 0                           //房主是否在说话
    private var executorObjInstanceVoiceRoom: ExecutorObjInstance? = null       //执行延迟任务的类

    private var pinglunContent = ""

    val mListRoom = ArrayList<PersonInfoBean>()

    override fun initData() {
        showEmptyLoading()
        requestData()
    }

    override fun onResume() {
        super.onResume()
        // Nothing is done until the root view exists.
        if (!isInitRoot()) {
            return
        }

        val mRootLayout = mView.findViewById<LinearLayout>(angel.hzy.app.R.id.root_layout)
        mRootLayout.keepScreenOn = true

        // initData already requested data for the first resume. Later resumes reload to pick up
        // changes made while the fragment was away.
        if (!isFirstResume) {
            requestData()
        } else {
            isFirstResume = false
        }
    }


    private var houseUserInfo: PersonInfoBean? = null

    /**
     * 事件回调
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun eventInfo(event: ChatRoomInstance.ChatRoomCloudEvent) {
        // Event 8 must arrive before event 3 for a leave to be followed by entering this room.
        // Otherwise a leave is only logged.
        when (event.eventType) {
            3 -> {
                //离开房间
                if (isExitingLastRoom) {
                    isExitingLastRoom = false
                    // Re-entry uses the objectId, ownerId and isHasShangmai held by this fragment
                    // at the moment the leave completes.
                    ChatRoomInstance.enterRoom(mContext, objectId, ownerId, isHasShangmai)
                } else {
                    LogUtil.show("退出房间成功  event.reason:${event.reason}", "请求腾讯云")
                }
            }

            2 -> {
                //进入房间
                if (event.result > 0L) {
                    LogUtil.show("进入房间成功，耗时：${event.result}ms", "请求腾讯云")
                } else {
                    LogUtil.show("进入房间失败，result：${event.result}", "请求腾讯云")
                }
            }

            1 -> {
                if (event.code != 0) {
                    (mContext).showToast(event.msg)
                }
            }

            6 -> {
                // Every leave reason, including unknown ones, reloads the room so the list matches
                // who is still there.
                when (event.reason) {
                    1 -> {
                        LogUtil.show("主播超时退出房间 userId:${event.userId}", "请求腾讯云")
                        requestData()
                    }

                    2 -> {
                        LogUtil.show("主播被踢出房间 userId:${event.userId}", "请求腾讯云")
                        requestData()
                    }

                    3 -> {
                        LogUtil.show("主播下麦 userId:${event.userId}", "请求腾讯云")
                        requestData()
                    }

                    else -> {
                        LogUtil.show("主播主动退出房间 userId:${event.userId}", "请求腾讯云")
                        requestData()
                    }
                }
            }

            4 -> {
                if (event.code != 0) (mContext).showToast("切换角色失败")
            }

            5 -> {
                LogUtil.show("主播进入房间 userId:${event.userId}", "请求腾讯云")
            }

            //说话音量
            7 -> {
                if (event.userVolumes != null) {
                    val currentVoiceList = ArrayList<String>()
                    event.userVolumes!!.forEach {
                        // Only volumes above 10 count as speaking. For example, volumes 5, 11 and
                        // 30 give two speakers.
                        if (it.volume > 10) {
                            LogUtil.show("主播userId:${it.userId}在说话  it.volume:${it.volume}", "请求腾讯云")
                            currentVoiceList.add(it.userId)
                        }
                    }

                    // The owner is matched by comparing userId as a string, because the volume
                    // list carries string ids.
                    isVoiceingFangzhu = if (houseUserInfo != null) {
                        //房主是否在说话
                        if (currentVoiceList.contains(houseUserInfo!!.userId.toString())) 1 else 0
                    } else {
                        0
                    }

                    fangzhuIsVoiceing()
                    //除房主外还有人在说话
                    if ((isVoiceingFangzhu != 0 && currentVoiceList.size > 1) || (isVoiceingFangzhu == 0 && currentVoiceList.isNotEmpty())) {
                        // Clearing the flag and destroying the executor drops any pending "nobody
                        // speaking" reset, so it cannot wipe the flags set below.
                        isInvokeingDelayRoom = false
                        executorObjInstanceVoiceRoom?.destroy()


                        //之前说话的人------------
                        val lastVoiceList = ArrayList<String>()
                        // The previous speakers are captured before the flags are reset. The
                        // comparison below needs the old state.
                        mListRoom.filter { it.isVoiceing != 0 }.forEach {
                            lastVoiceList.add(it.userId.toString())
                        }
                        //刷新主播---有人在说话
                        mListRoom.forEach { it.isVoiceing = 0 }
                        mListRoom.forEach { person ->
                            currentVoiceList.forEach {
                                if (person.userId.toString() == it) {
                                    person.isVoiceing = 1
                                }
                            }
                        }
                        //------------当前说话的人，如果当前和之前不一样就更新
                        val currentVoiceSpeaketList = ArrayList<String>()
                        mListRoom.filter { it.isVoiceing != 0 }.forEach {
                            currentVoiceSpeaketList.add(it.userId.toString())
                        }
                        //排序后在判断是否有改变--不改变不刷新
                        lastVoiceList.sort()
                        currentVoiceSpeaketList.sort()
                        val noEquals = currentVoiceSpeaketList != lastVoiceList
                        LogUtil.show("主播说话  currentVoiceList != lastVoiceList:$noEquals   currentVoiceList:$currentVoiceSpeaketList  lastVoiceList:$lastVoiceList", "请求腾讯云")
                        if (noEquals) {
                            // The "voiceAnim" payload updates only the speaking animation of each
                            // item, not the whole item.
                            mAdapterRoom?.notifyItemRangeChanged(0, mListRoom.size, "voiceAnim")
                        }
                    } else {
                        //除房主外无人说话，开启延迟任务
                        if (isInvokeingDelayRoom) return
                        isInvokeingDelayRoom = true
                        // After 500 ms all speaking flags are cleared. Any speech from a non-owner
                        // before then cancels this reset.
                        executorObjInstanceVoiceRoom?.delayInvoke(mContext, 500, object : ExecutorObj.DelayCallBack {
                            override fun callBack() {
                                isInvokeingDelayRoom = false
                                //刷新主播---无人说话
                                mListRoom.forEach { it.isVoiceing = 0 }
                                mAdapterRoom?.notifyItemRangeChanged(0, mListRoom.size, "voiceAnim")
                            }
                        })
                    }
                }
            }

            8 -> {
                //标记正在退出上一个房间
                isExitingLastRoom = true
            }
        }
    }

    override fun retry() {
        showEmptyLoading()
        requestData()
    }


    /**
     * open 评论中心
     * @param replyId--回复ID
     * @param contentHint --默认提示
     */
    private fun initPinglunDialog(replyId: Int = 0, contentHint: String = getString(angel.hzy.app.R.string.canyu_pinglun_str)) {
        if (!(mContext).isNoLoginToLogin()) return
        // pinglunContent passes the unsent draft back in, so text typed before the dialog closed
        // is shown again.
        val pinglunDialog = PinglunDialogFragment.newInstance(0, objectId, replyId, pinglunContent, contentHint, true)
        pinglunDialog.mOnDismissListener = object : BaseDialogFragment.OnDismissListener {

            override fun onConfirmClick(content: String) {
                // This keeps the draft only. Sending goes through the other overload.
                pinglunContent = content
            }

            override fun onConfirmClick(objectId: Int, replyId: Int, content: String, ateId: String, objectType: Int) {
                requestSendChatRoomMsg(content)
            }
        }
        pinglunDialog.show(mContext.supportFragmentManager, PinglunDialogFragment::class.java.name)
    }

    private var isFirstResume = true

    private fun requestSendChatRoomMsg(content: String) {
        val requestBody = BaseRequestBody.ChatRoomInfo()
        requestBody.chatRoomId = objectId.toString()
        requestBody.content = content
        BaseRequestUtil.requestApiEntity(BaseRequestUtil.httpApi.sendChatRoomMsg(requestBody), mContext,
                this,
                object : HttpObserver<JPushBean>(mContext) {
                    override fun next(t: BaseResponse<JPushBean>) {
                        BaseRequestUtil.nextInfoCommon(mContext, this@ChatRoomFragment, null, 1)
                        // The draft is cleared only after a successful send. On error it stays for
                        // the next time the dialog opens.
                        pinglunContent = ""
                    }

                    override fun error(errorInfo: String?) {
                        BaseRequestUtil.errorInfoCommon(mContext, this@ChatRoomFragment, errorInfo, null, 1)
                    }
                })
    }

    fun isShowMoreInfoLayout(): Boolean {
        if (!isInitRoot()) return false
        return if (mView.findViewById<LinearLayout>(angel.hzy.app.R.id.chatroom_more_info_layout).visibility == View.VISIBLE) {
            true
        } else {
            false
        }
    }

    /**
     * There is no isInitRoot check here, so this must only be called after the view is created.
     */
    fun hideOrShowMoreInfoLayout(visibility: Int) {
        mView.findViewById<LinearLayout>(angel.hzy.app.R.id.chatroom_more_info_layout).visibility = visibility
    }

    fun isShowShenmaoInfoLayout(): Boolean {
        if (!isInitRoot()) return false

        // This always returns false, even once the view exists.
        return false
    }

}
