package hzy.app.chatlibrary.chat

/** type 6: put an @ mention of ateName (user ateId, shown as ateValue) into the chat input. */
class PublishEvent {
    var type = 0
    var ateValue = ""
    var ateName = ""
    var ateId = 0
}
