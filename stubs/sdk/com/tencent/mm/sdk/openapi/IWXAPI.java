/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.IWXAPI (this package name is no longer
 * served). Called members only.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public interface IWXAPI {

    boolean registerApp(String appId);

    /** Returns whether the request was handed to WeChat. */
    boolean sendReq(BaseReq req);

    /** The API level of the installed WeChat, 0 when it is not installed. */
    int getWXAppSupportAPI();

    /** Returns whether the intent carried a WeChat answer, which was then passed to the handler. */
    boolean handleIntent(Intent intent, IWXAPIEventHandler handler);
}
