// Stand-in for PictureSelector's PictureMimeType (cn.luck.picture.lib, not served by any registry): the media kinds a
// gallery can be opened for.
package cn.luck.picture.lib.config;

public final class PictureMimeType {
    private PictureMimeType() {
    }

    public static int ofAll() {
        return 0;
    }

    public static int ofImage() {
        return 1;
    }

    public static int ofVideo() {
        return 2;
    }
}
