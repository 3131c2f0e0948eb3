/*
 * Mirrors that reply's two fields as returned: ret, the numeric result code callers branch on, and
 * msg, the server's text.
 */
package com.evtevo.hiconicsdoctor.user.health.model;

/**
 * 用兑换码领取健康券（user/receivecoupon）的返回；ret 11 表示已领取过
 */
public class Receivecoupon {

    private int ret;
    private String msg;

    public int getRet() {
        return ret;
    }

    public void setRet(int ret) {
        this.ret = ret;
    }

    public String getMsg() {
        return msg;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }
}
