/*
 * Pairs a text label, an int image reference and an int type code. The TYPE_ constants define 23
 * distinct codes, numbered 1 through 23 with no gaps or duplicates.
 */
package hzy.app.networklibrary.basbean;

public class ShareBean {

    /**
     * Nothing in this class ties type to these values: setType accepts any int, and an unset type
     * is 0, which matches none of them.
     */
    public static final int TYPE_HAOYOU = 1;
    public static final int TYPE_PENGYOUQUAN = 2;
    public static final int TYPE_WEIXINHAOYOU = 3;
    public static final int TYPE_QQ = 4;
    public static final int TYPE_QQ_ZONE = 5;
    public static final int TYPE_WEIBO = 6;
    public static final int TYPE_SHOUCANG = 7;
    public static final int TYPE_COPY_URL = 8;
    public static final int TYPE_ZHUANFA = 9;
    public static final int TYPE_BUGANXINGQU = 10;
    public static final int TYPE_FASIXIN = 11;
    public static final int TYPE_JUBAO = 12;
    public static final int TYPE_LAHEI = 13;
    public static final int TYPE_DELETE = 14;
    public static final int TYPE_ZHIDING = 15;
    public static final int TYPE_CARE = 16;
    public static final int TYPE_SAVE = 17;
    public static final int TYPE_SHANGREMEN = 18;
    public static final int TYPE_FAMANGHE = 19;
    public static final int TYPE_ZENGMANGHE = 20;
    public static final int TYPE_SHANGJINLI = 21;
    public static final int TYPE_ZHIBO_QINGPING = 22;
    public static final int TYPE_ZHIBO_TUICHU = 23;

    private String text;
    /**
     * Stays 0 when never set; nothing here checks for a nonzero value.
     */
    private int imgResource;
    private int type;

    public int getImgResource() {
        return imgResource;
    }

    public void setImgResource(int imgResource) {
        this.imgResource = imgResource;
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
