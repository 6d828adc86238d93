// Stand-in for Umeng's UMWeb (com.umeng.socialize.media, not served by any registry): a web page to share; nothing is
// shared, so its parts are only accepted.
package com.umeng.socialize.media;

public class UMWeb {
    public UMWeb(String url) {
    }

    public void setTitle(String title) {
    }

    public void setDescription(String description) {
    }

    public void setThumb(UMImage thumb) {
    }
}
