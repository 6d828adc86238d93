/*
 * Keeps the state of one call on top of the shared TRTCCloud instance, which it fetches on every
 * use instead of holding a reference. lastRoomId marks whether a call room is held: enterRoom sets
 * it and exitRoom clears it. initTRTCCloud resets mute and route only when no room is held, so
 * reopening the call screen mid-call keeps the user's choices. Mute, route and camera side are
 * mirrored in fields so the UI can read them back and enterRoom can reapply them. Beauty levels
 * live in SharedPreferences and are reapplied on each video init. The service's callbacks reach
 * ChatCallListener, which initTRTCCloud installs.
 */
package angel.hzy.app.chatcall

import android.content.Context
import android.os.Bundle

import angel.hzy.app.chatroom.basic.GenerateTestUserSig

import com.tencent.rtmp.ui.TXCloudVideoView
import com.tencent.trtc.TRTCCloud
import com.tencent.trtc.TRTCCloudDef
import com.tencent.trtc.TRTCCloudListener

import hzy.app.networklibrary.base.App
import hzy.app.networklibrary.base.BaseActivity
import hzy.app.networklibrary.base.Constant
import hzy.app.networklibrary.util.EventBusUtil
import hzy.app.networklibrary.util.LogUtil
import hzy.app.networklibrary.util.getUserId

/**
 * The one voice or video call in progress over the real-time audio/video service: its room,
 * microphone, speaker, camera and beauty levels. The service's events reach the call screen as
 * ChatCallCloudEvent.
 */
object ChatCallInstance {
    /**
     * These values are both the suffix of the preference keys ("level0" to "level2") and the
     * branches of applyBeautyLevel; initTRTCCloud walks them as a range, so they must stay
     * consecutive.
     */
    const val BEAUTY_TYPE_MOPI = 0
    const val BEAUTY_TYPE_MEIBAI = 1
    const val BEAUTY_TYPE_HONGRUN = 2

    /**
     * Empty means no call room is held. Every other method reads this to tell "in a call" from
     * "not in a call".
     */
    private var lastRoomId = ""
    /**
     * Reset to false by exitRoom and by an init with no room held; otherwise kept across screens.
     */
    private var isMute = false
    /**
     * Reapplied on every enterRoom. exitRoom leaves it unchanged, but the next init with no room
     * held overwrites it from the call type.
     */
    private var audioRoute = TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER
    /**
     * Read by the next startLocalPreview; nothing here resets it, so a switched camera stays
     * switched for later calls.
     */
    private var isFrontCamera = true

    /**
     * The voice room gets the same single instance, which is why exitRoom must not leave a room
     * this object didn't enter.
     */
    private fun getTRTCCloud(): TRTCCloud = TRTCCloud.sharedInstance(App.instance())

    /**
     * The user id becomes the service's userId, so a logged-out state or id 0 blocks entering and
     * leaving.
     */
    private fun isLogin(mContext: BaseActivity) = mContext.isLoginOnly() && getUserId(mContext) != 0

    /**
     * Outside a call the speaker state starts from the call type: speaker for video, earpiece for
     * voice. Video also applies the kept beauty levels.
     */
    fun initTRTCCloud(isShipin: Boolean) {
        // Replaces whatever listener was set before, so from here on service events are posted as
        // ChatCallCloudEvent.
        getTRTCCloud().setListener(ChatCallListener())
        // During a call the kept mute and route stay as they are. With no room held, a video call
        // starts on the speaker and a voice call on the earpiece, unmuted.
        if (lastRoomId.isEmpty()) {
            isMute = false
            audioRoute = if (isShipin) TRTCCloudDef.TRTC_AUDIO_ROUTE_SPEAKER else TRTCCloudDef.TRTC_AUDIO_ROUTE_EARPIECE
            getTRTCCloud().muteLocalAudio(isMute)
            getTRTCCloud().setAudioRoute(audioRoute)
        }
        if (isShipin) {
            // Each type reads its kept level (0 if never set) and applies it, so a call's video
            // looks like the last preview in the beauty settings.
            for (type in BEAUTY_TYPE_MOPI..BEAUTY_TYPE_HONGRUN) {
                applyBeautyLevel(type, getBeautyLevel(type))
            }
        }
    }

    /**
     * While another call's room is still held it is left first (event 8); the call screen enters
     * again on the exit event.
     */
    fun enterRoom(mContext: BaseActivity, roomId: String, isYuyin: Boolean) {
        // When not logged in, the call returns without posting any event.
        if (!isLogin(mContext)) return
        // Example: room "A" is held and "B" is requested. Event 8 is posted, exitRoom clears
        // lastRoomId, and B is not entered by this call.
        if (lastRoomId.isNotEmpty() && roomId != lastRoomId) {
            EventBusUtil.post(ChatCallCloudEvent().apply { eventType = 8 })
            exitRoom(mContext)
            return
        }
        // This is set before the enter result arrives, so an exitRoom issued meanwhile still
        // leaves the room.
        lastRoomId = roomId
        val params = TRTCCloudDef.TRTCParams()
        params.sdkAppId = Constant.TX_SDKAPPID
        params.userId = getUserId(mContext).toString()
        // The signature is computed from the same user id string sent above.
        params.userSig = GenerateTestUserSig.genTestUserSig(params.userId)
        params.strRoomId = roomId
        // The anchor role can publish its own audio and video, which both sides of a call need.
        params.role = TRTCCloudDef.TRTCRoleAnchor
        // Audio capture starts with the kept mute and route already applied, so the room is
        // entered in the state the UI shows.
        getTRTCCloud().startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH)
        getTRTCCloud().muteLocalAudio(isMute)
        getTRTCCloud().setAudioRoute(audioRoute)
        getTRTCCloud().enterRoom(params, if (isYuyin) TRTCCloudDef.TRTC_APP_SCENE_AUDIOCALL else TRTCCloudDef.TRTC_APP_SCENE_VIDEOCALL)
    }

    /**
     * Leaves only a call's room, so a voice room sharing the service stays.
     */
    fun exitRoom(mContext: BaseActivity) {
        // When not logged in or not in a call, the call does nothing, so repeated exits are
        // no-ops.
        if (!isLogin(mContext) || lastRoomId.isEmpty()) return
        // Cleared before leaving, so a following initTRTCCloud treats the next call as fresh.
        lastRoomId = ""
        isMute = false
        getTRTCCloud().exitRoom()
    }

    fun startLocalAudio() {
        // Audio capture is restarted only while a call room is held.
        if (lastRoomId.isNotEmpty()) {
            getTRTCCloud().startLocalAudio(TRTCCloudDef.TRTC_AUDIO_QUALITY_SPEECH)
        }
    }

    fun muteLocalAudio(mContext: BaseActivity, mute: Boolean) {
        // The state is stored even outside a room so the next enterRoom applies it; an
        // initTRTCCloud with no room held resets it to false.
        isMute = mute
        getTRTCCloud().muteLocalAudio(mute)
    }

    fun isMuteLocalAudio() = isMute

    /**
     * route 0: speaker, 1: earpiece.
     */
    fun setAudioRoute(mContext: BaseActivity, route: Int) {
        // The value is stored and passed on without checking it against the two routes.
        audioRoute = route
        getTRTCCloud().setAudioRoute(route)
    }

    fun getAudioRoute() = audioRoute

    fun startLocalPreview(mContext: BaseActivity, view: TXCloudVideoView) {
        // Opens the front camera unless switchCamera has flipped the flag.
        getTRTCCloud().startLocalPreview(isFrontCamera, view)
    }

    fun stopLocalPreview(mContext: BaseActivity) {
        getTRTCCloud().stopLocalPreview()
    }

    fun switchCamera(mContext: BaseActivity) {
        // The flag is flipped together with the service's switch, so a later startLocalPreview
        // opens the same camera that is active now.
        isFrontCamera = !isFrontCamera
        getTRTCCloud().switchCamera()
    }

    fun setRemoteRenderParams(mContext: BaseActivity, userId: String) {
        val params = TRTCCloudDef.TRTCRenderParams()
        // Fill mode scales the remote video to cover the whole view and crops what overflows,
        // instead of leaving bars.
        params.fillMode = TRTCCloudDef.TRTC_VIDEO_RENDER_MODE_FILL
        getTRTCCloud().setRemoteRenderParams(userId, TRTCCloudDef.TRTC_VIDEO_STREAM_TYPE_BIG, params)
    }

    fun startRemoteView(mContext: BaseActivity, userId: String, view: TXCloudVideoView) {
        getTRTCCloud().startRemoteView(userId, view)
    }

    fun stopAllRemoteView(mContext: BaseActivity) {
        getTRTCCloud().stopAllRemoteView()
    }

    /**
     * One private preferences file holds one int per beauty type.
     */
    private fun beautySp() = App.instance().getSharedPreferences("chatcall_meiyan", Context.MODE_PRIVATE)

    /**
     * Level 0 (off) to 9.
     */
    fun getBeautyLevel(type: Int) = beautySp().getInt("level$type", 0)

    /**
     * The value is stored first, so getBeautyLevel returns it at once, and then applied to the
     * running camera.
     */
    fun setBeautyLevel(type: Int, level: Int) {
        beautySp().edit().putInt("level$type", level).apply()
        applyBeautyLevel(type, level)
    }

    /**
     * Levels 0 to 9 go to the beauty manager as floats; a type outside the three constants changes
     * nothing.
     */
    private fun applyBeautyLevel(type: Int, level: Int) {
        val manager = getTRTCCloud().beautyManager
        when (type) {
            BEAUTY_TYPE_MOPI -> manager.setBeautyLevel(level.toFloat())
            BEAUTY_TYPE_MEIBAI -> manager.setWhitenessLevel(level.toFloat())
            BEAUTY_TYPE_HONGRUN -> manager.setRuddyLevel(level.toFloat())
        }
    }

    /**
     * eventType 1: error, 2: entered the room (result > 0: ms taken), 3: left the room, 4: role
     * switched, 5: the other side entered, 6: the other side left, 8: leaving the last room,
     * 9: audio route changed.
     */
    class ChatCallCloudEvent {
        /**
         * Fields that a given eventType doesn't set keep their defaults, 0 or "".
         */
        var eventType = 0
        var code = 0
        var msg = ""
        var result = 0L
        var reason = 0
        var userId = ""
        var oldRoute = 0
        var newRoute = 0
    }

    /**
     * Each callback wraps its arguments in a new event; null strings become "", so receivers never
     * see null.
     */
    private class ChatCallListener : TRTCCloudListener() {
        override fun onError(errCode: Int, errMsg: String?, extraInfo: Bundle?) {
            // Errors are also written to the log before being posted.
            LogUtil.show("onError errCode:$errCode   errMsg:$errMsg", "请求腾讯云")
            EventBusUtil.post(ChatCallCloudEvent().apply {
                eventType = 1
                code = errCode
                msg = errMsg ?: ""
            })
        }

        override fun onEnterRoom(result: Long) {
            EventBusUtil.post(ChatCallCloudEvent().apply {
                eventType = 2
                this.result = result
            })
        }

        override fun onExitRoom(reason: Int) {
            EventBusUtil.post(ChatCallCloudEvent().apply {
                eventType = 3
                this.reason = reason
            })
        }

        override fun onSwitchRole(errCode: Int, errMsg: String?) {
            EventBusUtil.post(ChatCallCloudEvent().apply {
                eventType = 4
                code = errCode
                msg = errMsg ?: ""
            })
        }

        override fun onRemoteUserEnterRoom(userId: String?) {
            EventBusUtil.post(ChatCallCloudEvent().apply {
                eventType = 5
                this.userId = userId ?: ""
            })
        }

        /**
         * Event 6 carries both who left and the service's reason code.
         */
        override fun onRemoteUserLeaveRoom(userId: String?, reason: Int) {
            EventBusUtil.post(ChatCallCloudEvent().apply {
                eventType = 6
                this.userId = userId ?: ""
                this.reason = reason
            })
        }

        /**
         * The service passes the new route first; both routes are copied into the event.
         */
        override fun onAudioRouteChanged(newRoute: Int, oldRoute: Int) {
            EventBusUtil.post(ChatCallCloudEvent().apply {
                eventType = 9
                this.newRoute = newRoute
                this.oldRoute = oldRoute
            })
        }
    }
}
