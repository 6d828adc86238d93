package hzy.app.networklibrary.basbean;

/**
 * A photo taken to send.
 */
public class TakePhotoEvent {
    private String path;

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }
}
