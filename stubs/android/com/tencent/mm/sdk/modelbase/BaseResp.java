// Stand-in for the WeChat open SDK: a response handed to IWXAPIEventHandler.onResp
// (type 5 = pay, errCode 0 paid, -1 failed, -2 cancelled).
package com.tencent.mm.sdk.modelbase;

public class BaseResp {
    public int errCode;
    private final int type;

    public BaseResp(int type, int errCode) {
        this.type = type;
        this.errCode = errCode;
    }

    public int getType() {
        return type;
    }
}
