/*
 * Adds the saved login token to a request's parameters.
 */
package com.evtevo.hiconicsdoctor.common.handler;

import android.content.Context;

import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;

/**
 * 需要校验登录身份的接口：带上登录后保存的 token（未登录时为空）
 */
public class CheckCodeHandler {
    public static void handleCheckCode(Context context, AjaxParams params) {
        // The token is read from SPUtils under hiconicsdoctor_token. An empty default is still
        // added, since AjaxParams ignores only null values.
        params.put("token", (String) SPUtils.get(context, "hiconicsdoctor_token", ""));
    }
}
