/*
 * Models a social login request and the session it returns. The caller supplies the external uid
 * through setUid. getUrl sends it together with the fixed source, socialType and role values.
 * putJson copies ret, msg, uuid, token and auth from the reply into public fields.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class SocialLogin extends BaseModel {

	private static final long serialVersionUID = 1109749835979794206L;
	
	/**
	 * Holds the full address including the host, so getUrl returns the builder's text without
	 * adding a prefix.
	 */
	private String url = "http://www.healthcare.example/uums/rapi/v1/social/login";

	private String source = "30";
	private String socialType = "weixin";
	private String role = "E";
	private String uid;

	public String ret;
	public String msg;
	public String uuid;
	public String token; 
	public String auth;
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject obj = new JSONObject(json);
			
			ret 	= obj.optString("ret");
			msg 	= obj.optString("msg");
			uuid    = obj.optString("uuid");
			token  	= obj.optString("token");
			auth  	= obj.optString("auth");					
			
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
		UrlBuilder urlBuilder = new UrlBuilder(url);
		urlBuilder.add("source", source);
		urlBuilder.add("socialType", socialType);
		urlBuilder.add("uid", uid);
		urlBuilder.add("role", role);
		
		return urlBuilder.toString();
	}

	/**
	 * setToken and getToken leave the token field alone. The token parsed by putJson must be read
	 * from the public field directly.
	 */
	@Override
	public void setToken(String token) {
		
	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}
	
	/**
	 * uid is private, so this is the only way to set it before getUrl.
	 */
	public void setUid(String uid) {
		this.uid = uid;
	}
}
