/*
 * Changes a user's password. getUrl sends source, uuid, the new password and the original password
 * as query parameters, and putJson keeps only ret and msg from the reply. getParameters returns an
 * empty list rather than null. The token methods do nothing, so no token is sent.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Passwd_Update extends BaseModel {
	private String url = "/uums/rapi/v1/passwd/update";
	public String ret;
	public String msg;
	public String source;
	public String uuid;
	public String password;// 新密码
	public String opassword;// 原密码

	public Passwd_Update() {

		// Only source is preset. uuid, password and opassword stay null until assigned.
		source = "30";
	}

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("uuid", uuid);
		model.AddParameter("password", password);
		model.AddParameter("opassword", opassword);
		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);

			// Missing keys yield empty strings. Malformed text throws before either assignment,
			// leaving both fields unchanged.
			ret = Json.optString("ret");
			msg = Json.optString("msg");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		// Each call returns a new empty list, not null.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		return params;
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {

	}

	@Override
	public String getToken() {
		return null;
	}

}
