package hzy.app.networklibrary.basbean;

/**
 * A tap on a link of a text: the page (eventType), the object and the link.
 */
public class ClickLinkTextViewEvent {
    private String eventType;
    private int objectId;
    private String url;

    public String getEventType() {
        return eventType;
    }

    public void setEventType(String eventType) {
        this.eventType = eventType;
    }

    public int getObjectId() {
        return objectId;
    }

    public void setObjectId(int objectId) {
        this.objectId = objectId;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
