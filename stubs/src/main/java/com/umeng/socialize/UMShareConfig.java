// Stand-in for Umeng's UMShareConfig (com.umeng.socialize, not served by any registry): share settings, accepted.
package com.umeng.socialize;

public class UMShareConfig {
    public UMShareConfig isNeedAuthOnGetUserInfo(boolean need) {
        return this;
    }
}
