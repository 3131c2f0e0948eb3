/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.modelbase.BaseResp (this package name is no longer
 * served). The answer WeChat gives back; in this build none ever arrives.
 */
package com.tencent.mm.sdk.modelbase;

public abstract class BaseResp {

    /** The error codes the app tells apart. */
    public interface ErrCode {
        int ERR_OK = 0;
        int ERR_USER_CANCEL = -2;
        int ERR_AUTH_DENIED = -4;
    }

    public int errCode;
}
