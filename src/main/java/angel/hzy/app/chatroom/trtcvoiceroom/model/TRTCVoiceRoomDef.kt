package angel.hzy.app.chatroom.trtcvoiceroom.model

/**
 * The value types a voice room reports to its TRTCVoiceRoomDelegate: the room, a mic seat and a user.
 */
class TRTCVoiceRoomDef {
    class RoomInfo

    class SeatInfo

    class UserInfo
}
