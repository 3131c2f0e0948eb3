/*
 * Requests a verification code for a phone number. getUrl sends source, phone, timestamp and sig,
 * with Constants.URL in front. putJson keeps ret and msg from the reply. No token or base url is
 * used: getToken returns an empty string and getBaseUrl returns null.
 */
package com.evtevo.hiconicsdoctor.user.info.model;

import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// <发送短信验证>
public class Authcode extends BaseModel {
	public String ret;
	public String msg;
	public String source ="30";
	public String phone;
	public String timestamp;
	/**
	 * This class does not compute sig or timestamp; both are sent exactly as whoever fills the
	 * fields set them.
	 */
	public String sig;
	
	private String url = "/rshms/rapi/v1/vcode/authcode";
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsobj = new JSONObject(json);
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getUrl() {
		UrlModel ub = new UrlModel(this.url);
		ub.AddParameter("source", this.source);
		ub.AddParameter("phone", this.phone);
		ub.AddParameter("timestamp", this.timestamp);
		ub.AddParameter("sig", this.sig);
		// The host comes from Constants.URL rather than from a literal string, unlike the models
		// in the other package.
		return Constants.URL + ub.toString();
	}

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		// Returns null rather than a host-prefixed path as most request models do.
		return null;
	}

	@Override
	public String getToken() {
		return "";
	}

	@Override
	public void setToken(String token) {
		
	}

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
