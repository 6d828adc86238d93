// Stand-in for the aliyun face SDK's ZIMFacadeBuilder (com.aliyun.aliyunface.api, not served by any registry): makes
// the facade for a context.
package com.aliyun.aliyunface.api;

import android.content.Context;

public final class ZIMFacadeBuilder {
    private ZIMFacadeBuilder() {
    }

    public static ZIMFacade create(Context context) {
        return new ZIMFacade();
    }
}
