// Stand-in for the QQ open SDK's Tencent (com.tencent.tauth, not served by any registry): the permission flag is
// accepted; there is no QQ sign-in or share here.
package com.tencent.tauth;

public class Tencent {
    public static void setIsPermissionGranted(boolean granted) {
    }
}
