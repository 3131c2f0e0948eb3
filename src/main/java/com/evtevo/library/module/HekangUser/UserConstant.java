/*
 * Holds the event name and the relative server paths that UserFramework posts requests to.
 */
package com.evtevo.library.module.HekangUser;

public class UserConstant {

    public static final String Event_USER_CHANGE    = "Event_USER_CHANGE";
    /** 登录 */
    public static final String Params_Login     = "/uums/rapi/v1/auth/login";
    /** 获取验证码 */
    public static final String FORGER_AUTHCODE  = "/rshms/rapi/v1/vcode/authcode";
    /**
     * getCode uses this path when isForget is true.
     */
    public static final String FORGER_AUTHCODE_forget  = "/uums/rapi/v1/vcode/authcode";
}
