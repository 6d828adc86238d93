/*
 * Callback interface through which a voice room pushes events to its listener. None of the 19
 * methods has a default body, so an implementer must write every one. Seat events identify the
 * seat by its index, and most object parameters may be null.
 */
package angel.hzy.app.chatroom.trtcvoiceroom.model

import com.tencent.trtc.TRTCCloudDef

/**
 * What a voice room tells its screen: errors, the room and its mic seats, the audience, messages,
 * invitations and the speakers' volumes.
 */
interface TRTCVoiceRoomDelegate {
    fun onError(errorCode: Int, errorMsg: String?)

    fun onWarning(warningCode: Int, warningMsg: String?)

    fun onDebugLog(log: String?)

    fun onRoomDestroy(roomId: String?)

    fun onRoomInfoChange(roomInfo: TRTCVoiceRoomDef.RoomInfo?)

    /**
     * The whole seat list is passed, not just the seat that changed.
     */
    fun onSeatListChange(seatInfoList: MutableList<TRTCVoiceRoomDef.SeatInfo>?)

    fun onAnchorEnterSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?)

    fun onAnchorLeaveSeat(index: Int, user: TRTCVoiceRoomDef.UserInfo?)

    fun onSeatMute(index: Int, isMute: Boolean)

    fun onUserMicrophoneMute(userId: String?, mute: Boolean)

    fun onSeatClose(index: Int, isClose: Boolean)

    fun onAudienceEnter(userInfo: TRTCVoiceRoomDef.UserInfo?)

    fun onAudienceExit(userInfo: TRTCVoiceRoomDef.UserInfo?)

    /**
     * Gives a list of per-user volumes together with one overall volume value.
     */
    fun onUserVolumeUpdate(userVolumes: MutableList<TRTCCloudDef.TRTCVolumeInfo>?, totalVolume: Int)

    fun onRecvRoomTextMsg(message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?)

    fun onRecvRoomCustomMsg(cmd: String?, message: String?, userInfo: TRTCVoiceRoomDef.UserInfo?)

    fun onReceiveNewInvitation(id: String?, inviter: String?, cmd: String?, content: String?)

    fun onInviteeAccepted(id: String?, invitee: String?)

    fun onInviteeRejected(id: String?, invitee: String?)

    fun onInvitationCancelled(id: String?, inviter: String?)
}
