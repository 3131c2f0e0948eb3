/*
 * Builds a device-delete request and reads its reply. Callers fill the public request fields, and
 * getUrl turns them into an absolute GET address. Once a response arrives, putJson stores its ret
 * and msg status for getRet and getMsg. This model uses no photo and no post parameters, so both
 * return null.
 */
package com.evtevo.hiconicsdoctor.main.device.model;

import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// < 设备删除 >
public class DeviceDel extends BaseModel {
	public String ret;
	public String msg;
	/**
	 * Fixed source code, sent as the first query parameter. Callers can overwrite it because the
	 * field is public.
	 */
	public String source ="30";
	public String uuid;
	public String token;
	public String devicesn;
	
	private String url = "http://www.healthcare.example/mc/rapi/v1/device/delete";
	
	@Override
	public void putJson(String json) {
		// A malformed body is only printed. ret and msg then keep whatever values they held
		// before.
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
		// The stored url is already absolute, so the builder's string is returned without adding a
		// host prefix, unlike the models that keep only a path.
		UrlModel ub = new UrlModel(this.url);
		ub.AddParameter("source", this.source);
		ub.AddParameter("devicesn", this.devicesn);
		ub.AddParameter("token", this.token);
		ub.AddParameter("uuid", this.uuid);
		return ub.toString();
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

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
