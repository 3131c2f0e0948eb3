/*
 * Changes a user's password. getUrl sends source, channel, uuid, the old password opassword and
 * the new password as query parameters on a fixed host. putJson reads ret and msg from the reply.
 * Token handling does nothing: getToken returns "" and setToken ignores its argument.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Passwd extends BaseModel {
	public String source = "21";
	public String ret;
	/**
	 * Empty by default, so the channel parameter goes out as "" unless the caller sets it.
	 */
	public String channel = "";
	public String msg = "";
	public String uuid = "";
	public String opassword = "";
	public String password = "";

	
	private String url = "/uums/rapi/v1/passwd/update";

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("channel", channel);
		model.AddParameter("uuid", uuid);
		model.AddParameter("opassword", opassword);
		model.AddParameter("password", password);
		
		return "http://www.healthcenter.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			// ret has no default, so it stays null if the reply cannot be parsed.
			ret = Json.optString("ret");
			msg = Json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	/**
	 * No token field exists here; the request relies on uuid and the old password instead.
	 */
	@Override
	public String getToken() {
		return "";
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcenter.example" + url;
	}

	@Override
	public void setToken(String token) {
		
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

}
