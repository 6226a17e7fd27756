/*
 * Mutable status holder filled through setters; until setRet runs, ret reads 0, which the status
 * codes listed below treat as success.
 */
package com.meldeza.android.welink.wechat.model;

/**
 * 接口返回的状态：Ret（0 成功，1100/1101 已退出登录）与 ErrMsg
 */
public class BaseResponse {

    private int ret;
    private String errMsg;

    public final int getRet() {
        return ret;
    }

    public final void setRet(int ret) {
        this.ret = ret;
    }

    public final String getErrMsg() {
        return errMsg;
    }

    public final void setErrMsg(String errMsg) {
        this.errMsg = errMsg;
    }
}
