package hzy.app.chatlibrary.chat

/** A chat changed: lists reload; with isDelete the open chat closes. */
class MessageEvent {
    var isDelete = false
}
