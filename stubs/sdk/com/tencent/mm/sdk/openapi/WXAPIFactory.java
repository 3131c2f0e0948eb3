/*
 * Stand-in for the WeChat SDK's com.tencent.mm.sdk.openapi.WXAPIFactory (this package name is no
 * longer served). WeChat cannot be reached from this build, so the API it makes behaves as when
 * WeChat is not installed: support level 0, no request is sent, no answer comes back. Sign-in and
 * pay never succeed.
 */
package com.tencent.mm.sdk.openapi;

import android.content.Context;
import android.content.Intent;

import com.tencent.mm.sdk.modelbase.BaseReq;

public class WXAPIFactory {

    private WXAPIFactory() {
    }

    public static IWXAPI createWXAPI(Context context, String appId, boolean checkSignature) {
        return new IWXAPI() {
            @Override
            public boolean registerApp(String id) {
                return false;
            }

            @Override
            public boolean sendReq(BaseReq req) {
                return false;
            }

            @Override
            public int getWXAppSupportAPI() {
                return 0;
            }

            @Override
            public boolean handleIntent(Intent intent, IWXAPIEventHandler handler) {
                return false;
            }
        };
    }
}
