/*
 * Requests a verification code for a phone number. getUrl sends phone, timestamp and sig along
 * with source, and putJson reads only ret and msg from the reply. No session token is used here:
 * setToken does nothing and getToken returns an empty string.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Authcode extends BaseModel {
	private String url = "/rshms/rapi/v1/vcode/authcode";
	public String source = "30";
	
	public String phone;
	public String timestamp;
	public String sig;
	
	public String ret;
	public String msg;
	
	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlModel Url = new UrlModel(url);
		Url.AddParameter("source", source);
		Url.AddParameter("phone", phone);
		Url.AddParameter("timestamp", timestamp);
		Url.AddParameter("sig", sig);
		return Constants.URL + Url.toString();
	}

	@Override
	public String getBaseUrl() {
		return null;
	}

	@Override
	public void putJson(String JsonStr) {
		// Missing keys yield empty strings through optString. A parse failure is printed, and ret
		// and msg keep their earlier values.
		try {
			JSONObject Json = new JSONObject(JsonStr);
			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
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
