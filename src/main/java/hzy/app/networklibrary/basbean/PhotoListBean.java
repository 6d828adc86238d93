package hzy.app.networklibrary.basbean;

/**
 * A photo picked for upload: the local path and, once uploaded, its url.
 */
public class PhotoListBean extends BaseDataBean {
    private String photoPath;
    private String url;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
