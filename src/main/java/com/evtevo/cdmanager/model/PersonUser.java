/*
 * Fetches the current user's profile. getUrl sends source, token, uuid and a requested image size
 * as query parameters on a fixed host. putJson copies ret, msg, photourl, begindate, enddate and
 * name from the reply into this object's fields, each as "" if its key is missing.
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
 * Title: PersonUser.java
 * </p>
 */
public class PersonUser extends BaseModel {
	public String source = "21";
	public String token = "";
	public String uuid = "";
	/**
	 * Defaults of "100" for both sizes are sent unless the caller overrides them.
	 */
	public String imagewidth = "100";
	public String imageheight = "100";
	public String ret;
	public String msg = "";
	public String photourl = "";
	public String begindate = "";
	public String enddate = "";
	public String name = "";
	private String url = "/rshms/rapi/v1/user/get";

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("uuid", uuid);
		model.AddParameter("imagewidth", imagewidth);
		model.AddParameter("imageheight", imageheight);
		// Prints the base address without the query parameters, not the URL that is returned.
		System.out.println("Constants : " + "http://www.healthcenter.example" + url);
		return "http://www.healthcenter.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// optString turns a missing key into "", so each profile field stays non-null after a
			// successful parse.
			photourl = Json.optString("photourl");
			begindate = Json.optString("begindate");
			enddate = Json.optString("enddate");
			name = Json.optString("name");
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
