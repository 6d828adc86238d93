package hzy.app.chatlibrary.chat

/** A chat changed: lists reload; with isDelete the open chat closes, with isClear it reloads its records. */
class MessageEvent {
    var isDelete = false
    var isClear = false
}
