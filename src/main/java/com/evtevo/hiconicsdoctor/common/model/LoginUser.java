/*
 * Performs a role-based login and captures the session values the server returns. getUrl sends
 * source, user, password and role as query parameters. putJson stores ret, msg, the reply's uuid
 * (in json_uuid), token and auth. getToken returns the token taken from the reply.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class LoginUser extends BaseModel {

	private String url = "/uums/rapi/v1/auth/rolelogin";

	public String ret;
	public String source;
	public String user;
	public String password;
	public String role;
	public String msg;
	public String json_uuid;
	public String token;
	public String auth;

	public LoginUser() {
		// Apart from ret, which stays null, each field gets a value here: empty strings, source
		// "30" and role "E". getUrl therefore has a non-null value for each parameter unless the
		// caller assigns null.
		source = "30";
		user = "";
		password = "";
		role = "E";
		msg = "";
		json_uuid = "";
		token = "";
		auth = "";
	}

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("user", user);
		model.AddParameter("password", password);
		model.AddParameter("role", role);
		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);

			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
			// The reply's uuid key goes into json_uuid. A missing key gives an empty string,
			// replacing the constructor's default.
			this.json_uuid = Json.optString("uuid");
			// A successful parse overwrites any token set earlier through setToken. The token is
			// empty when the reply has none.
			this.token = Json.optString("token");
			this.auth = Json.optString("auth");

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
		return Constants.URL + url;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return this.token;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

}
