/*
 * Syncs a user's app and device details with the server. Callers fill the client, device, OS, app
 * version and push flag fields. getUrl sends all of them with source, token and uuid, and putJson
 * records only ret and msg. Every request field starts as an empty string, so an unset field is
 * sent empty rather than null.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Userapp extends BaseModel {
	
	public String source	= "30";
	public String token = "";
	public String uuid = ""; 
	public String clientId = "";
	public String deviceId = "";
	public String deviceName = "";
	public String deviceVersion = "";
	public String osType = "";
	public String osVersion = "";
	public String appVersion = "";	
	public String isOpenPush = "";	
	
	private String url = "/rshms/rapi/v1/userapp/sync";
	
	public String msg = "";
	public String ret;
   	
   	@Override
   	public void putJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			ret 			= jsonObj.optString("ret");
			msg 			= jsonObj.optString("msg");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
   	

	@Override
	public String getBaseUrl() {
		return "http://www.healthcare.example" + url;
	}	
	
	@Override
	public String getUrl() {
		UrlBuilder urlBuilder = new UrlBuilder(url);
		urlBuilder.add("source", source);
		urlBuilder.add("token", token);
		urlBuilder.add("uuid", uuid);
		urlBuilder.add("clientId", clientId);
		urlBuilder.add("deviceId", deviceId);
		urlBuilder.add("deviceName", deviceName);
		urlBuilder.add("deviceVersion", deviceVersion);
		urlBuilder.add("osType", osType);
		urlBuilder.add("osVersion", osVersion);
		urlBuilder.add("appVersion", appVersion); 					
		
		urlBuilder.add("isOpenPush", isOpenPush); 		
		// log only the endpoint, the query carries the session token
		System.out.println("URL : " + getBaseUrl());
		// Built separately from getBaseUrl, so the returned address carries the full query.
		return "http://www.healthcare.example" + urlBuilder.toString();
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
	public Photo getPhoto() {
		return null;
	}
	
}
