package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// < 设备删除 >
public class DeviceDel extends BaseModel {
	public String ret;
	public String msg;
	public String source ="30";
	public String uuid;
	public String token;
	public String devicesn;
	
	private String url = "http://www.healthcare.example/mc/rapi/v1/device/delete";
	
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
		ub.add("devicesn", this.devicesn);
		ub.add("token", this.token);
		ub.add("uuid", this.uuid);
		return ub.toString();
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
		return this.url;
	}

	@Override
	public String getToken() {
		return this.token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
		
	}



}
