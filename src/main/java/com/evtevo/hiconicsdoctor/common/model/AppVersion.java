/*
 * Asks the server for the latest mobile app release, sending only the source code "30", and keeps
 * the reply's ret, msg, version, url and feature values. No token is involved: setToken discards
 * its argument and getToken returns an empty string.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class AppVersion extends BaseModel {
	private String url = "/mc/rapi/v1/mobileapp/version";
	public String source = "30";
	public String feature;
	public String msg;
	public String localVersion;
	public String remoteVersion;
	public String ret;
	public String appurl;

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlModel Url = new UrlModel(url);
		Url.AddParameter("source", source);
		return Constants.URL + Url.toString();
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
			// The reply's version and url keys land in remoteVersion and appurl. localVersion is
			// never filled by this class, so it holds whatever a caller assigned.
			this.remoteVersion = Json.optString("version");
			this.appurl = Json.optString("url");
			this.feature = Json.optString("feature");
		} catch (JSONException e) {
			e.printStackTrace();
		}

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
		return "";
	}

}
