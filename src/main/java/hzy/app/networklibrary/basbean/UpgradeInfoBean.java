/*
 * Plain holder for the newest app version: a number, a name, the notes text, a download url and a
 * force flag, with getters and setters only and no checks.
 */
package hzy.app.networklibrary.basbean;

/**
 * The newest app version.
 */
public class UpgradeInfoBean extends BaseDataBean {
    /**
     * An int that reads 0 until set.
     */
    private int versionCode;
    private String versionName;
    private String content;
    private String url;
    /**
     * isForce is an int flag; this class gives its values no meaning and leaves their reading to
     * the code that uses it.
     */
    private int isForce;

    public int getVersionCode() {
        return versionCode;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public String getVersionName() {
        return versionName;
    }

    public void setVersionName(String versionName) {
        this.versionName = versionName;
    }

    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getIsForce() {
        return isForce;
    }

    public void setIsForce(int isForce) {
        this.isForce = isForce;
    }
}
