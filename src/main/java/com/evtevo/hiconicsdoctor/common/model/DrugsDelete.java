/*
 * Deletes one drug record, identified by drugNumber. getUrl sends source, token, uuid and
 * drugNumber as query parameters on the relative delete path with Constants.URL in front. putJson
 * reads msg and ret.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugsDelete extends BaseModel {
	public String source = "30";
	public String token;
	public String uuid;
	public String drugNumber;
	/**
	 * Holds "1" until putJson parses a reply. Malformed JSON leaves it at "1", and a parsed reply
	 * without "ret" sets it to an empty string.
	 */
	public String ret = "1";
	public String msg;

	private String url = "/rshms/rapi/v1/drugs/delete";

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("token", token);
		m.AddParameter("uuid", uuid);
		m.AddParameter("drugNumber", drugNumber);
		return Constants.URL + m.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			msg = Json.optString("msg");
			ret = Json.optString("ret");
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
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return token;
	}

}
