// Stand-in for the aliyun face SDK's ZIMFacade (com.aliyun.aliyunface.api, not served by any registry): there is no
// camera or face service, so the answer comes from the system property "angel.face": "pass" reports the face as
// matching (code 1000), anything else or nothing reports not passed (code 2006). getMetaInfos describes this device
// for the server.
package com.aliyun.aliyunface.api;

import android.content.Context;
import android.os.Build;

public class ZIMFacade {
    public static final int NOT_PASSED = 2006;
    public static final int PASSED = 1000;
    public static final String PROPERTY = "angel.face";

    ZIMFacade() {
    }

    public static void install(Context context) {
    }

    public static String getMetaInfos(Context context) {
        return "{\"deviceType\":\"android\",\"deviceModel\":\"" + Build.MODEL + "\",\"osVersion\":\""
                + Build.VERSION.RELEASE + "\",\"zimVer\":\"stand-in\"}";
    }

    public void verify(String certifyId, boolean useMsgBox, ZIMCallback callback) {
        if ("pass".equals(System.getProperty(PROPERTY))) callback.response(new ZIMResponse(PASSED, "face matches (" + PROPERTY + "=pass)"));
        else callback.response(new ZIMResponse(NOT_PASSED, "face check not available: not passed"));
    }
}
