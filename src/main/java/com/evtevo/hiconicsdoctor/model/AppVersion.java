/*
 * Checks the app version. getUrl sends only the source code to the version path on the service
 * host, and putJson stores the server's version and download address in remoteVersion and appurl.
 * No token is involved: getToken returns an empty string and setToken discards its argument.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// < 更新APP >
public class AppVersion extends BaseModel {
	public String ret;
	public String msg;
	public String source ="30";
	public String appurl;
	/**
	 * Never set in this class. Only remoteVersion is filled from the response.
	 */
	public String localVersion;
	public String remoteVersion;
	private String url = "/mc/rapi/v1/mobileapp/version";
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsobj = new JSONObject(json);
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");
			// The response keys "version" and "url" are mapped to fields with different names.
			remoteVersion = jsobj.optString("version");
			appurl = jsobj.optString("url");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getUrl() {
		UrlBuilder ub = new UrlBuilder(this.url);
		ub.add("source", this.source);
		return "http://www.healthcare.example"+ub.toString();
	}

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcare.example"+this.url;
	}

	@Override
	public String getToken() {
		return "";
	}

	@Override
	public void setToken(String token) {
		
	}
}
