/*
 * Logs a user in. getUrl sends source, user, password and channel as query parameters on a fixed
 * host. putJson stores ret, msg, the returned uuid, token and auth. Because setToken and getToken
 * share the token field that putJson fills, the token from a successful reply becomes this
 * object's token.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: LoginUser.java
 * </p>
 * <p>
 * Description:登录
 * </p>
 */
public class LoginUser extends BaseModel {
	public String source = "21";
	public String user = "";
	public String password = "";
	/**
	 * Sent unchanged as the channel query parameter on every login.
	 */
	public String channel = "5";
	public String ret;
	public String msg = "";
	public String json_uuid = "";
	public String token = "";
	public String auth = "";

	private String url = "/uums/rapi/v1/auth/login";

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("user", user);
		model.AddParameter("password", password);
		model.AddParameter("channel", channel);
		return "http://www.healthcenter.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// The reply's uuid goes into json_uuid; this class has no uuid request field.
			json_uuid = Json.optString("uuid");
			// Overwrites any token set before the call, with "" if the reply has no token key.
			token = Json.optString("token");
			auth = Json.optString("auth");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcenter.example" + url;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return this.token;
	}
}
