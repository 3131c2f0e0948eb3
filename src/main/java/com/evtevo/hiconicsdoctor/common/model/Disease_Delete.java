/*
 * Deletes a customized disease. getUrl sends source, token, uuid and the entry's id as query
 * parameters on the relative delete path and prefixes Constants.URL. putJson reads only ret and
 * msg from the reply.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Disease_Delete extends BaseModel {
	public String source = "30";
	public String token;
	public String uuid;
	public String id;
	public String ret;
	public String msg;

	/**
	 * Relative, unlike the list and add paths, so getUrl and getBaseUrl both prefix Constants.URL.
	 */
	private String url = "/rshms/rapi/v1/customizedisease/delete";

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("token", token);
		m.AddParameter("uuid", uuid);
		m.AddParameter("id", id);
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
