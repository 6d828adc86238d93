// Stand-in for the aliyun face SDK's ZIMResponse (com.aliyun.aliyunface.api, not served by any registry): the outcome
// of a face check; code 1000 means passed.
package com.aliyun.aliyunface.api;

public class ZIMResponse {
    public int code;
    public String reason;

    public ZIMResponse(int code, String reason) {
        this.code = code;
        this.reason = reason;
    }

    @Override
    public String toString() {
        return "ZIMResponse{code=" + code + ", reason=" + reason + "}";
    }
}
