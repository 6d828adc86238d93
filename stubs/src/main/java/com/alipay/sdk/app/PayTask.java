// Stand-in for the Alipay SDK's PayTask (com.alipay.sdk.app, served as com.alipay.sdk:alipaysdk-android, but paying
// needs the Alipay app and Alipay's servers, which this host lacks): there is no payment service, so every payment
// answers unpaid (resultStatus "6001", cancelled), never "9000".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class PayTask {
    public PayTask(Activity activity) {
    }

    public Map<String, String> payV2(String orderInfo, boolean showLoading) {
        Map<String, String> result = new HashMap<>();
        result.put("resultStatus", "6001");
        result.put("result", "");
        result.put("memo", "payment service not available: not paid");
        return result;
    }
}
