/*
 * Holds a decoded payment reply: a ret/msg status, an isFree marker kept as a string, and a url
 * returned with it. There are plain getters and setters only; nothing here builds, checks or opens
 * the url.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

public class Pay {

    /**
     * ret : 0
     * msg : 全付，免付金额为0
     * isFree : 1
     * url : http://203.0.113.10:12080/pay/order/zeroPay.htm?orderNumber=1510231241527000058&sign=SIGN_PLACEHOLDER&userId=USER_ID_PLACEHOLDER&openid=OPENID_PLACEHOLDER
     */
    private int ret;
    private String msg;
    /**
     * Text (sample "1"), so callers compare strings, not numbers or booleans.
     */
    private String isFree;
    private String url;

    public void setRet(int ret) {
        this.ret = ret;
    }

    public void setMsg(String msg) {
        this.msg = msg;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }

    public String getIsFree() {
        return isFree;
    }

    public String getUrl() {
        return url;
    }
}
