/*
 * Holds the reply of the WeChat Pay order request as a bean of string fields plus an int status
 * ret. Besides ret, msg and isFree, it carries the parameters for starting the payment on the
 * client (app id, partner id, prepay id, package, nonce, timestamp and signature), kept exactly as
 * received with no parsing or validation.
 */
package com.evtevo.hiconicsdoctor.doctor.model;

/**
 * 微信支付下单（weixin/pay）的返回，调起微信支付所需的参数都由服务器给出
 */
public class WeiXinPay {

    private int ret;
    private String msg;
    /**
     * isFree is a String, not a boolean, so callers compare its text themselves; nothing here
     * interprets it.
     */
    private String isFree;
    private String appId;
    private String partnerId;
    private String prepayId;
    /**
     * Named packages because package is a reserved word in Java and cannot be a field name.
     */
    private String packages;
    private String nonceStr;
    /**
     * Kept as a String, so no numeric range or unit is checked here.
     */
    private String timeStamp;
    /**
     * Stored as given; nothing here recomputes or verifies it against the other fields.
     */
    private String paySign;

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

    public String getIsFree() {
        return isFree;
    }

    public void setIsFree(String isFree) {
        this.isFree = isFree;
    }

    public String getAppId() {
        return appId;
    }

    public void setAppId(String appId) {
        this.appId = appId;
    }

    public String getPartnerId() {
        return partnerId;
    }

    public void setPartnerId(String partnerId) {
        this.partnerId = partnerId;
    }

    public String getPrepayId() {
        return prepayId;
    }

    public void setPrepayId(String prepayId) {
        this.prepayId = prepayId;
    }

    public String getPackages() {
        return packages;
    }

    public void setPackages(String packages) {
        this.packages = packages;
    }

    public String getNonceStr() {
        return nonceStr;
    }

    public void setNonceStr(String nonceStr) {
        this.nonceStr = nonceStr;
    }

    public String getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(String timeStamp) {
        this.timeStamp = timeStamp;
    }

    public String getPaySign() {
        return paySign;
    }

    public void setPaySign(String paySign) {
        this.paySign = paySign;
    }
}
