// Stand-in for the aliyun face SDK's ZIMCallback (com.aliyun.aliyunface.api, not served by any registry): receives the
// face check outcome.
package com.aliyun.aliyunface.api;

public interface ZIMCallback {
    boolean response(ZIMResponse response);
}
