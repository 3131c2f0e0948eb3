/*
 * Logs in again using credentials kept in a private preferences file. It uses social login when
 * socialType is "weixin" and phone login otherwise. A non-null reply's uuid and token are saved
 * through SPUtils and the app is marked logged in; a null reply changes nothing.
 */
package com.evtevo.hiconicsdoctor.manage.token;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.manage.token.model.User;

public class TokenManage {
	private Context mContext;
	private SharedPreferences prefs;

	/**
	 * Hidden so that every instance has a context and an open preferences file.
	 */
	private TokenManage() {
	}

	public TokenManage(Context context) {
		this.mContext = context;
		prefs = mContext.getSharedPreferences(
				"hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
	}

	public void getTokenFromNet(Context context) {
		final String socialType = prefs.getString("socialType", "");
		Http http = new Http(context);
		AjaxParams params = new AjaxParams();
		String url;
		if ("weixin".equals(socialType)) { // weixin
			String uid = prefs.getString("unionid", "");
			// With no stored unionid no request is sent; the phone branch likewise returns early
			// when no password is stored.
			if (TextUtils.isEmpty(uid)) {
				return;
			}
			url = Constants.URL + "/uums/rapi/v1/social/login";
			params.put("source", "30");
			params.put("socialType", socialType);
			params.put("uid", uid);
			params.put("role", "E");
		} else { // phone
			String password = prefs.getString("hiconicsdoctor_pwd", "");
			if (TextUtils.isEmpty(password)) {
				return;
			}
			url = Constants.URL + "/uums/rapi/v1/auth/rolelogin";
			params.put("source", "30");
			params.put("user", prefs.getString("hiconicsdoctor_phone", ""));
			params.put("password", password);
			params.put("role", "E");
		}
		http.post(url, params, new AjaxCallBack<User>() {
			@Override
			public void onSuccess(User user) {
				if (user != null) {
					// uuid arrives as an int and is stored as its decimal string, for example 42
					// becomes "42".
					SPUtils.put(mContext, "hiconicsdoctor_uuid",
							String.valueOf(user.getUuid()));
					SPUtils.put(mContext, "hiconicsdoctor_token", user.getToken());
					App.setLogin(true);
				}
			}
		}, User.class);
	}
}
