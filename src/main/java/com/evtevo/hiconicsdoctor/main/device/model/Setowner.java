/*
 * Models one request to the device setowner endpoint and its reply. A caller fills devicesn, uuid,
 * token and the two user numbers, getUrl builds the full request address, and putJson then stores
 * the reply's ret and msg. The query is joined here by plain string concatenation rather than a
 * builder.
 */
package com.evtevo.hiconicsdoctor.main.device.model;

import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Setowner extends BaseModel {
	
	public String source	= "30";
	
	private String url = "http://www.healthcare.example";

	public String ret;
	public String msg;
	
	public String token;
	public String uuid;
	public String devicesn;
	public String leftuserno;
	public String rightuserno;
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			// optString gives an empty string for an absent key. If the reply cannot be parsed,
			// ret and msg keep their earlier values.
			ret 	= jsonObj.optString("ret");
			msg 	= jsonObj.optString("msg");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		return url;
	}	
	
	@Override
	public String getUrl() {
		
		// Fields are appended exactly as held. A field left null becomes the literal text null in
		// the query, because Java string concatenation renders null that way.
		return url 
			+ "/mc/rapi/v1/device/setowner"
			+ "?source=" + source 
			+ "&devicesn=" + devicesn 
			+ "&uuid=" + uuid 
			+ "&token=" + token 
			+ "&leftuserno=" + leftuserno 
			+ "&rightuserno=" + rightuserno;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
