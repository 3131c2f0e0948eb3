/*
 * Adds a customized disease by name. getUrl sends source, uuid, token and name as query parameters
 * on an absolute add path. putJson reads ret, msg and the new entry's identifier from the reply.
 * getUrl reads the token that setToken stores.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Disease_Add extends BaseModel {
	public String source = "30";
	public String token;
	public String uuid;
	public String name;
	public String ret;
	public String msg;
	public String id;

	private String url = Constants.URL + "/rshms/rapi/v1/customizedisease/add";

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("uuid", uuid);
		m.AddParameter("token", token);
		m.AddParameter("name", name);
		return m.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// The reply's "uuid" key, not an "id" key, fills id; optString leaves an empty string
			// when that key is absent.
			id = Json.optString("uuid");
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
		return url;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public String getToken() {
		return token;
	}

}
