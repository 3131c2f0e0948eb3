/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelpay.PayReq (this package name is no longer
 * served): the pay request, filled from the server's reply. Payment never succeeds in this build.
 */
package com.tencent.mm.sdk.modelpay;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class PayReq extends BaseReq {
    public String appId;
    public String partnerId;
    public String prepayId;
    public String packageValue;
    public String nonceStr;
    public String timeStamp;
    public String sign;
}
