/*
 * Wraps the process-wide TRTCCloud voice engine for chat rooms: it sets up callbacks and volume
 * reporting, enters and leaves rooms, switches roles and mutes audio. Every action on a room first
 * checks that the activity reports a login and a non-zero user id, and does nothing if either
 * check fails. ChatRoomListener receives the SDK callbacks, logs them, and re-posts a subset
 * through EventBusUtil as ChatRoomCloudEvent objects whose eventType tells subscribers which
 * fields are filled. lastRoomId is shared state: enterRoom sets it and exitRoom clears it. A
 * request for a different room while one is recorded only leaves the old room, so a second
 * enterRoom call is needed to join. Call initTRTCCloud before entering a room, or no events are
 * posted.
 */
package angel.hzy.app.chatroom

import android.os.Bundle

import angel.hzy.app.chatroom.basic.GenerateTestUserSig

import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener
import com.tencent.trtc.TRTCStatistics

import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId

import java.util.ArrayList

object ChatRoomInstance {
    /**
     * Two separate sets of exit reason codes, the _ZHUBO set and the plain set. Their values
     * overlap, so value 2 is REASON_TYPE_TICHU_FANGJIAN_ZHUBO in one set and
     * REASON_TYPE_FANGJIAN_JIESAN in the other; compare a reason only against constants from the
     * set it belongs to.
     */
    const val REASON_TYPE_ZHUDONG_TUICHU_ZHUBO = 0 //主动退出
    const val REASON_TYPE_CHAOSHI_TUICHU_ZHUBO = 1 //超时退出
    const val REASON_TYPE_QIEHUAN_GUANZHONG_ZHUBO = 3 //切换观众

    const val REASON_TYPE_ZHUDONG_TUICHU = 0 //主动退出
    const val REASON_TYPE_TICHU_FANGJIAN = 1 //被踢出房间

    const val REASON_TYPE_FANGJIAN_JIESAN = 2 //房间解散


    const val REASON_TYPE_TICHU_FANGJIAN_ZHUBO = 2 //被踢出房间

    /**
     * Room of the last join request, or 0 when no room is recorded. enterRoom reads it to spot a
     * switch to another room.
     */
    private var lastRoomId = 0

    /**
     * Every method here goes through this accessor, so all calls act on the one shared instance,
     * created against the application context rather than an activity.
     */
    fun getTRTCCloud(): TRTCCloud {
        return TRTCCloud.sharedInstance(App.instance())
    }

    /**
     * After this, the instance returned by getTRTCCloud no longer has the listener or the volume
     * interval set earlier, so run initTRTCCloud again before the next room.
     */
    fun destroyTRTCCloud() {
        TRTCCloud.destroySharedInstance()
    }

    fun setTRTCCloudListener(listener: TRTCCloudListener) {
        getTRTCCloud().setListener(listener);
    }

    /**
     * The 100 passed to enableAudioVolumeEvaluation is an interval in milliseconds. It makes the
     * SDK call onUserVoiceVolume about ten times a second, which ChatRoomListener turns into
     * EVENT_TYPE_YINLIANG_BIANHUA events.
     */
    fun initTRTCCloud(listener: TRTCCloudListener = ChatRoomListener()) {
        setTRTCCloudListener(listener)
        getTRTCCloud().enableAudioVolumeEvaluation(100)
    }

    /**
     * Joins roomId as anchor or audience, or leaves the previously recorded room if roomId differs
     * from it. The result arrives later through onEnterRoom, or through onExitRoom on the leave
     * path.
     */
    fun enterRoom(
        mContext: BaseActivity,
        roomId: Int,
        ownerId: Int,
        isHasShangmai: Int //是否已上麦
    ) {
        if (mContext.isLoginOnly() && getUserId(mContext) != 0) {
            // Example: with lastRoomId 5, a call for room 7 posts EVENT_TYPE_EXIT_ROOM_LAST,
            // exits, and resets lastRoomId to 0 without joining 7; calling again for 7 then
            // reaches the join branch. A repeat call for room 5 skips this branch and enters room
            // 5 again.
            if (lastRoomId != 0 && roomId != lastRoomId) {
                EventBusUtil.post(ChatRoomCloudEvent().apply {
                    eventType = EVENT_TYPE_EXIT_ROOM_LAST
                })
                LogUtil.show(
                    "退出上一个语音房   lastRoomId:$lastRoomId  ",
                    "请求腾讯云"
                )
                exitRoom(mContext)
            } else {
                val params = TRTCCloudDef.TRTCParams()
                // The owner, or anyone already on the mic (isHasShangmai not 0), joins as anchor.
                // Example: ownerId 10 and user 10 gives anchor; user 11 with isHasShangmai 0 gives
                // audience.
                params.role =
                    if (ownerId == getUserId(mContext) || isHasShangmai != 0) TRTCCloudDef.TRTCRoleAnchor else TRTCCloudDef.TRTCRoleAudience

                // The microphone is started or stopped before entering, so an anchor publishes
                // audio from the start and an audience member never captures.
                if (params.role == TRTCCloudDef.TRTCRoleAnchor) {
                    getTRTCCloud().startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC)
                } else {
                    getTRTCCloud().stopLocalAudio()
                }

                //房间号，在同一个 sdkAppId 下多个直播间的房间号不要重复
                params.roomId = roomId
                // Recorded as soon as the join is requested, before onEnterRoom reports any
                // outcome, so the value stays set even if entering later fails.
                lastRoomId = roomId
                //SDKAppId 是腾讯云用于区分客户的唯一标识
                params.sdkAppId = Constant.TX_SDKAPPID

                //用户标识 userId
                //当前用户的 userId，字符串类型，用于在直播间中标识主播的身份，例如主播 A 的 userId 指定为 "A"，则观众可以通过 userId
                //识别出该直播流是由主播 A 推送的。
                params.userId = getUserId(mContext).toString()

                //用户签名userSig
                //即 sdkAppId 对应的签名
                params.userSig =
                    GenerateTestUserSig.genTestUserSig(getUserId(mContext).toString())

                //以语音聊天室场景进入房间
                getTRTCCloud().enterRoom(
                    params,
                    TRTCCloudDef.TRTC_APP_SCENE_VOICE_CHATROOM
                )
            }

        }
    }

    /**
     * Clears lastRoomId before leaving, so the next enterRoom joins any room directly. The SDK
     * confirms the exit through onExitRoom, which is posted as EVENT_TYPE_EXIT_ROOM. If the login
     * check fails, lastRoomId is left unchanged.
     */
    fun exitRoom(
        mContext: BaseActivity
    ) {
        if (mContext.isLoginOnly() && getUserId(mContext) != 0) {
            lastRoomId = 0
            getTRTCCloud().exitRoom()
        }
    }

    /**
     * role is a TRTCCloudDef role constant. The outcome arrives in onSwitchRole, which also starts
     * or stops the local microphone to match.
     */
    fun switchRole(
        mContext: BaseActivity,
        role: Int
    ) {
        if (mContext.isLoginOnly() && getUserId(mContext) != 0) {
            getTRTCCloud().switchRole(role)
        }
    }


    /**
     * Mutes or unmutes what is sent from this device. Capture keeps its current state, which is
     * set separately by startLocalAudio or stopLocalAudio.
     */
    fun muteLocalAudio(
        mContext: BaseActivity,
        mute: Boolean
    ) {
        if (mContext.isLoginOnly() && getUserId(mContext) != 0) {
            getTRTCCloud().muteLocalAudio(mute)
        }
    }

    /**
     * userId is the string form of a user id, matching how enterRoom builds params.userId from
     * getUserId.
     */
    fun muteRemoteAudio(
        mContext: BaseActivity,
        userId: String,
        mute: Boolean
    ) {
        if (mContext.isLoginOnly() && getUserId(mContext) != 0) {
            getTRTCCloud().muteRemoteAudio(userId, mute)
        }
    }

    /**
     * Changes playback volume for one remote user only. Other users and this device's own capture
     * are not affected.
     */
    fun setRemoteAudioVolume(
        mContext: BaseActivity,
        userId: String,
        volume: Int
    ) {
        if (mContext.isLoginOnly() && getUserId(mContext) != 0) {
            getTRTCCloud().setRemoteAudioVolume(userId, volume)
        }
    }

    /**
     * Values carried in ChatRoomCloudEvent.eventType. Each value is posted from exactly one place
     * in this object, so subscribers can switch on it to tell which fields are filled.
     */
    const val EVENT_TYPE_ERROR_TIP = 1
    const val EVENT_TYPE_ENTER_ROOM : Int = 2
    const val EVENT_TYPE_EXIT_ROOM = 3
    const val EVENT_TYPE_SWITCH_ROLE = 4
    const val EVENT_TYPE_ENTER_ROOM_ZHUBO = 5
    const val EVENT_TYPE_EXIT_ROOM_ZHUBO = 6

    const val EVENT_TYPE_EXIT_ROOM_LAST = 8
    const val EVENT_TYPE_YINLIANG_BIANHUA = 7


    /**
     * A plain event carrier. Only the fields for its eventType are set, and the rest keep their
     * defaults of 0, "" or null. Error and switch-role events fill code and msg, enter fills
     * result, exit fills reason, and remote enter fills userId. Remote leave fills userId and
     * reason, and volume fills totalVolume and userVolumes.
     */
    class ChatRoomCloudEvent {
        var eventType = 0
        var code = 0
        var msg = ""
        /**
         * The value from onEnterRoom. In TRTC a positive value is the time taken to enter in
         * milliseconds, and a negative value is an error code.
         */
        var result: Long = 0

        var reason = 0
        var userId = ""

        var totalVolume = 0
        /**
         * The list object the SDK passed to onUserVoiceVolume, handed on as is. It may be null.
         */
        var userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>? = null
    }

    /**
     * Every callback writes to LogUtil under one tag. Only errors, entering and leaving, role
     * switches, remote users joining or leaving, and volume updates are posted to EventBus.
     */
    class ChatRoomListener : TRTCCloudListener() {

        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            LogUtil.show(
                "onError errCode:" + errCode + "   errMsg:" + errMsg + "  ",
                "请求腾讯云"
            )
            // A null errMsg becomes "", so subscribers never see a null msg.
            EventBusUtil.post(ChatRoomCloudEvent().apply {
                eventType = EVENT_TYPE_ERROR_TIP
                this.code = errCode
                this.msg = errMsg ?: ""
            })
        }

        override fun onWarning(warningCode: Int, warningMsg: String?, extraInfo: Bundle?) {
            LogUtil.show(
                "onWarning warningCode:" + warningCode + "   warningMsg:" + warningMsg + "  ",
                "请求腾讯云"
            )
        }

        override fun onEnterRoom(result: Long) {
            LogUtil.show("onEnterRoom result:" + result + "   ", "请求腾讯云")
            EventBusUtil.post(ChatRoomCloudEvent().apply {
                eventType = EVENT_TYPE_ENTER_ROOM
                this.result = result
            })
        }

        override fun onExitRoom(reason: Int) {
            LogUtil.show("onExitRoom reason:$reason   ", "请求腾讯云")
            EventBusUtil.post(ChatRoomCloudEvent().apply {
                eventType = EVENT_TYPE_EXIT_ROOM
                this.reason = reason
            })
        }

        override fun onSwitchRole(errCode: Int, errMsg: String?) {
            LogUtil.show(
                "onSwitchRole errCode:" + errCode + "  errMsg:" + errMsg + "   ",
                "请求腾讯云"
            )
            EventBusUtil.post(ChatRoomCloudEvent().apply {
                eventType = EVENT_TYPE_SWITCH_ROLE
                this.code = errCode
                this.msg = errMsg ?: ""
            })
            // On success, the microphone follows the role named in errMsg. Any message containing
            // "Anchor" in any letter case starts music-quality capture, and a null, empty or other
            // message stops it. A non-zero errCode leaves capture unchanged. The event is posted
            // before this step, so subscribers may see it before the microphone changes.
            if (errCode == 0) {
                if (errMsg.isNullOrEmpty() || !errMsg.contains(
                        "Anchor",
                        true
                    )
                ) {
                    getTRTCCloud().stopLocalAudio()
                } else {
                    getTRTCCloud().startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_MUSIC)
                }
            }
        }

        override fun onSwitchRoom(errCode: Int, errMsg: String?) {
            LogUtil.show(
                "onSwitchRoom errCode:" + errCode + "  errMsg:" + errMsg + "   ",
                "请求腾讯云"
            )
        }

        override fun onConnectOtherRoom(
            userId: String?,
            errCode: Int,
            errMsg: String?
        ) {
            LogUtil.show(
                "onConnectOtherRoom errCode:" + errCode + "  errMsg:" + errMsg + "  userId:" + userId + " ",
                "请求腾讯云"
            )
        }

        override fun onDisConnectOtherRoom(errCode: Int, errMsg: String?) {
            LogUtil.show(
                "onDisConnectOtherRoom errCode:" + errCode + "  errMsg:" + errMsg + "  ",
                "请求腾讯云"
            )
        }

        /**
         * Posted as EVENT_TYPE_ENTER_ROOM_ZHUBO, with a null userId replaced by "".
         */
        override fun onRemoteUserEnterRoom(userId: String?) {
            LogUtil.show("onRemoteUserEnterRoom userId:" + userId + "   ", "请求腾讯云")
            EventBusUtil.post(ChatRoomCloudEvent().apply {
                eventType = EVENT_TYPE_ENTER_ROOM_ZHUBO
                this.userId = userId ?: ""
            })
        }

        /**
         * Posted as EVENT_TYPE_EXIT_ROOM_ZHUBO, carrying the SDK's reason value as is.
         */
        override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
            LogUtil.show("onRemoteUserLeaveRoom userId:$userId  reason:$reason ", "请求腾讯云")
            EventBusUtil.post(ChatRoomCloudEvent().apply {
                eventType = EVENT_TYPE_EXIT_ROOM_ZHUBO
                this.userId = userId ?: ""
                this.reason = reason
            })
        }

        override fun onUserVideoAvailable(userId: String?, available: Boolean) {
            LogUtil.show("onUserVideoAvailable userId:" + userId + "  available:" + available + " ", "请求腾讯云")
        }

        override fun onUserSubStreamAvailable(userId: String?, available: Boolean) {
            LogUtil.show("onUserSubStreamAvailable userId:" + userId + "  available:" + available + " ", "请求腾讯云")
        }

        override fun onUserAudioAvailable(userId: String?, available: Boolean) {
            LogUtil.show("onUserAudioAvailable userId:" + userId + "  available:" + available + " ", "请求腾讯云")
        }

        override fun onFirstVideoFrame(userId: String?, streamType: Int, width: Int, height: Int) {
            LogUtil.show("onFirstVideoFrame userId:" + userId + "  streamType:" + streamType + "  width:" + width + "  height:" + height, "请求腾讯云")
        }

        override fun onFirstAudioFrame(userId: String?) {
            LogUtil.show("onFirstAudioFrame userId:$userId ", "请求腾讯云")
        }

        override fun onSendFirstLocalVideoFrame(streamType: Int) {
            LogUtil.show("onSendFirstLocalVideoFrame streamType:$streamType ", "请求腾讯云")
        }

        override fun onSendFirstLocalAudioFrame() {
            LogUtil.show("onSendFirstLocalAudioFrame  ", "请求腾讯云")
        }

        override fun onRemoteVideoStatusUpdated(userId: String?, streamType: Int, status: Int, reason: Int, extraInfo: Bundle?) {
            LogUtil.show("onRemoteVideoStatusUpdated  ", "请求腾讯云")
        }

        /**
         * Neither logged nor posted. The same is true of onStatistics below.
         */
        override fun onNetworkQuality(localQuality: TRTCCloudDef.TRTCQuality?, remoteQuality: ArrayList<TRTCCloudDef.TRTCQuality>?) {

        }

        override fun onStatistics(statistics: TRTCStatistics?) {

        }

        override fun onSpeedTestResult(result: TRTCCloudDef.TRTCSpeedTestResult?) {
            LogUtil.show("onSpeedTestResult  ", "请求腾讯云")
        }

        override fun onConnectionLost() {
            LogUtil.show("onConnectionLost  ", "请求腾讯云")
        }

        override fun onTryToReconnect() {
            LogUtil.show("onTryToReconnect  ", "请求腾讯云")
        }

        override fun onConnectionRecovery() {
            LogUtil.show("onConnectionRecovery  ", "请求腾讯云")
        }

        override fun onCameraDidReady() {
            LogUtil.show("onCameraDidReady  ", "请求腾讯云")
        }

        override fun onMicDidReady() {
            LogUtil.show("onMicDidReady  ", "请求腾讯云")
        }

        override fun onAudioRouteChanged(newRoute: Int, oldRoute: Int) {
            LogUtil.show("onAudioRouteChanged  ", "请求腾讯云")
        }

        /**
         * Not logged, unlike the other callbacks. It runs at the interval set in initTRTCCloud, so
         * subscribers receive an event roughly every 100 ms while in a room.
         */
        override fun onUserVoiceVolume(userVolumes: ArrayList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int) {
            EventBusUtil.post(ChatRoomCloudEvent().apply {
                eventType = EVENT_TYPE_YINLIANG_BIANHUA
                this.totalVolume = totalVolume
                this.userVolumes = userVolumes
            })
        }

        /**
         * Only the sender is logged. cmdID, seq and the message bytes are not read.
         */
        override fun onRecvCustomCmdMsg(userId: String?, cmdID: Int, seq: Int, message: ByteArray?) {
            LogUtil.show("onRecvCustomCmdMsg  userId:$userId", "请求腾讯云")
        }

        override fun onMissCustomCmdMsg(userId: String?, cmdID: Int, errCode: Int, missed: Int) {
            LogUtil.show("onMissCustomCmdMsg  userId:$userId", "请求腾讯云")
        }

        override fun onRecvSEIMsg(userId: String?, data: ByteArray?) {
            LogUtil.show("onRecvSEIMsg  userId:" + userId, "请求腾讯云")
        }

        override fun onStartPublishing(err: Int, errMsg: String?) {
            LogUtil.show("onStartPublishing", "请求腾讯云")
        }

        override fun onStopPublishing(err: Int, errMsg: String?) {
            LogUtil.show("onStopPublishing", "请求腾讯云")
        }

        override fun onStartPublishCDNStream(err: Int, errMsg: String?) {
            LogUtil.show("onStartPublishCDNStream", "请求腾讯云")
        }

        override fun onStopPublishCDNStream(err: Int, errMsg: String?) {
            LogUtil.show("onStopPublishCDNStream", "请求腾讯云")
        }

        override fun onSetMixTranscodingConfig(err: Int, errMsg: String?) {
            LogUtil.show("onSetMixTranscodingConfig", "请求腾讯云")
        }

        override fun onScreenCaptureStarted() {
            LogUtil.show("onScreenCaptureStarted", "请求腾讯云")
        }

        override fun onScreenCapturePaused() {
            LogUtil.show("onScreenCapturePaused", "请求腾讯云")
        }

        override fun onScreenCaptureResumed() {
            LogUtil.show("onScreenCaptureResumed", "请求腾讯云")
        }

        override fun onScreenCaptureStopped(reason: Int) {
            LogUtil.show("onScreenCaptureStopped", "请求腾讯云")
        }

        override fun onLocalRecordBegin(errCode: Int, storagePath: String?) {
            LogUtil.show("onLocalRecordBegin", "请求腾讯云")
        }

        override fun onLocalRecording(duration: Long, storagePath: String?) {
            LogUtil.show("onLocalRecording", "请求腾讯云")
        }

        override fun onLocalRecordComplete(errCode: Int, storagePath: String?) {
            LogUtil.show("onLocalRecordComplete", "请求腾讯云")
        }

        /**
         * Only logged. Remote joins and leaves reach subscribers through onRemoteUserEnterRoom and
         * onRemoteUserLeaveRoom instead.
         */
        override fun onUserEnter(userId: String?) {
            LogUtil.show("onUserEnter  userId:" + userId, "请求腾讯云")
        }

        override fun onUserExit(userId: String?, reason: Int) {
            LogUtil.show("onUserExit  userId:" + userId + "  reason:" + reason, "请求腾讯云")
        }

        override fun onAudioEffectFinished(effectId: Int, code: Int) {
            LogUtil.show("onAudioEffectFinished", "请求腾讯云")
        }

        override fun onSpeedTest(currentResult: TRTCCloudDef.TRTCSpeedTestResult?, finishedCount: Int, totalCount: Int) {
            LogUtil.show("onSpeedTest", "请求腾讯云")
        }
    }

}
