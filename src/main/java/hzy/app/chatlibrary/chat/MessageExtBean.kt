package hzy.app.chatlibrary.chat

/** The ext JSON a chat message may carry. */
class MessageExtBean
