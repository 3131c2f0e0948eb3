/*
 * Registers with Http the login request used to renew the user token. It builds parameters from
 * the stored user name and password, sending the password as Base64 of its MD5 hash with role "E".
 * It wraps them in a Token with the login URL and hands that to Http.initToken. Nothing is sent at
 * this point: Http posts the request only when a response carries the token-expired code.
 */
package com.evtevo.library.module.expand;

import android.util.Log;

import com.evtevo.library.module.HekangUser.UserConstant;
import com.evtevo.library.module.HekangUser.UserRepertory;
import com.evtevo.library.module.http.Http;
import com.evtevo.library.module.http.Params;
import com.evtevo.hiconicsdoctor.common.net.Base64;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.library.module.http.token.OnLoginListener;
import com.evtevo.library.module.http.token.OnTokenListener;
import com.evtevo.library.module.http.token.Token;
import com.evtevo.library.module.http.token.TokenResponse;

public class HttpAndUserExpand {
    /**
     * 初始化用户token
     */
    public static void initToken(final String source, final OnLoginListener listener) {

        //设置tokent刷新接口
        Params params = Params.newIntance();
        params.put("source", source);
        params.put("user", UserRepertory.getUserName());
        Log.d("app","userName: "+UserRepertory.getUserName());
        // Name and password are read once, when this method runs, so a later change to the stored
        // credentials takes effect only after initToken is called again.
        params.put("password", Base64.encode(MD5.crypt(UserRepertory.getUserPassword())));
        params.put("role", "E");
        Token token = new Token();
        token.setUrl(UserConstant.Params_Login);
        token.setParams(params);
        token.setOnTokenListener(new OnTokenListener() {
            @Override
            public void onFailure() {
                // A failed refresh calls listener.login(), but only if a listener was given.
                if(listener != null){ listener.login(); }
            }

            @Override
            public void onSuccess(TokenResponse response) {
                // Http calls onSuccess only for refreshes started by a POST request, so only those
                // update the stored token.
                UserRepertory.setUserToken(response.getResult().getToken());
            }
        });
        Http.initToken(token);
    }
}
