package angel.hzy.app.websocket;

/**
 * A raw message from the chat room socket (WebSocketChatRoomUtil), posted on EventBus.
 */
public class WebSocketChatRoomEvent {

    private String message;

    public WebSocketChatRoomEvent(String message) {
        this.message = message;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }
}
