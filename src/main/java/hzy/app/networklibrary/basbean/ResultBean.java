/*
 * Plain holder for the answer to a like or collect toggle: three int fields with getters and
 * setters, no checks, each reading 0 until set.
 */
package hzy.app.networklibrary.basbean;

/**
 * The result of a like/collect toggle.
 */
public class ResultBean extends BaseDataBean {
    private int type;
    /**
     * Kept as an int rather than a boolean, so callers compare numbers.
     */
    private int isCollect;
    private int collectNum;

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getIsCollect() {
        return isCollect;
    }

    public void setIsCollect(int isCollect) {
        this.isCollect = isCollect;
    }

    public int getCollectNum() {
        return collectNum;
    }

    public void setCollectNum(int collectNum) {
        this.collectNum = collectNum;
    }
}
