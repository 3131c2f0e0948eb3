/*
 * Records drugs for a user. getUrl sends source, uuid, token, drugCodes and the begin and end
 * dates as query parameters on the relative add path with Constants.URL in front. putJson reads
 * msg and ret from the reply.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class DrugsAdd extends BaseModel {
	public String source = "30";
	public String token;
	public String uuid;
	public String drugCodes;
	public String beginDate;
	public String endDate;
	/**
	 * Starts as "1" and is replaced only by a successful putJson. It stays "1" when no reply was
	 * parsed or when the JSON was malformed.
	 */
	public String ret = "1";
	public String msg;

	private String url = "/rshms/rapi/v1/drugs/add";

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("uuid", uuid);
		m.AddParameter("token", token);
		m.AddParameter("drugCodes", drugCodes);
		m.AddParameter("beginDate", beginDate);
		m.AddParameter("endDate", endDate);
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
