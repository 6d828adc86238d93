// Stand-in for Umeng's SHARE_MEDIA (com.umeng.socialize.bean, not served by any registry): the share platforms.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SINA
}
