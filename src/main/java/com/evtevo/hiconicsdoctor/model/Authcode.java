package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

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
		UrlBuilder ub = new UrlBuilder(this.url);
		ub.add("source", this.source);
		ub.add("phone", this.phone);
		ub.add("timestamp", this.timestamp);
		ub.add("sig", this.sig);
		return "http://www.healthcare.example" + ub.toString();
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
		return null;
	}

	@Override
	public String getToken() {
		return "";
	}

	@Override
	public void setToken(String token) {
		
	}


}
