/*
 * Sends a phone number to the user exist endpoint. getUrl puts source, phonenum and channel as
 * query parameters on a path under /uums rather than /rshms, with Constants.URL in front. putJson
 * reads only ret and msg, and no token is kept.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Exist extends BaseModel {
	public String source = "30";
	public String ret;
	public String msg;
	public String phonenum;
	public String channel;

	private String url = "/uums/rapi/v1/user/exist";

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("phonenum", phonenum);
		m.AddParameter("channel", channel);
		return Constants.URL+ m.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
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
	 * Gives null rather than a prefixed path, so getUrl is the only method here that builds an
	 * address.
	 */
	@Override
	public String getBaseUrl() {
		return null;
	}

	@Override
	public void setToken(String token) {
		
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public String getToken() {
		return "";
	}

}
