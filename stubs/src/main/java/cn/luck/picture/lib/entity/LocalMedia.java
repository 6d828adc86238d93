// Stand-in for PictureSelector's LocalMedia (cn.luck.picture.lib, not served by any registry): one picked item, its
// local file path and MIME type. Nothing is cropped or compressed here, so isCut / isCompressed stay false.
package cn.luck.picture.lib.entity;

public class LocalMedia {
    private final String path;
    private final String pictureType;

    public LocalMedia(String path, String pictureType) {
        this.path = path;
        this.pictureType = pictureType;
    }

    public String getPath() {
        return path;
    }

    public String getPictureType() {
        return pictureType;
    }

    public boolean isCut() {
        return false;
    }

    public String getCutPath() {
        return path;
    }

    public boolean isCompressed() {
        return false;
    }

    public String getCompressPath() {
        return path;
    }
}
