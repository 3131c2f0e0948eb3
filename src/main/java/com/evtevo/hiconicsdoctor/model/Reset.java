/*
 * Models a password reset request. phone, authcode and newPswd are sent with source as a query on
 * the fixed host, and putJson stores the reply's ret and msg. No session token is involved:
 * setToken ignores its argument and getToken always returns an empty string.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Reset extends BaseModel {
	
	public String source	= "30";
	public String phone;
	public String authcode;
	public String newPswd;
	
	private String url = "/uums/rapi/v1/passwd/reset";

	public String ret;
	public String msg;	
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			ret 	= jsonObj.optString("ret");
			msg 	= jsonObj.optString("msg");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		// Returns null here, whereas most sibling models return host plus path.
		return null;
	}	
	
	@Override
	public String getUrl() {
		UrlBuilder urlBuilder = new UrlBuilder(url);
		urlBuilder.add("source", source);
		urlBuilder.add("phone", phone);
		urlBuilder.add("authcode", authcode);
		urlBuilder.add("newPswd", newPswd);
		
		return "http://www.healthcare.example" + urlBuilder.toString();
	}

	@Override
	public void setToken(String token) {
	}

	@Override
	public String getToken() {
		return "";
	}

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}
	
}
