/*
 * Registers a new user. getUrl passes phone number, password, channel, auth, validation code and
 * key, name, gender and birthdate to UrlModel, then prefixes Constants.URL. getPhoto supplies the
 * optional photo form, and putJson keeps ret, msg and the new user's uuid. No token is used:
 * setToken does nothing and getToken returns "".
 */
package com.evtevo.hiconicsdoctor.user.info.model;

import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class RegUser extends BaseModel {
	
	public String source	= "30";
	public String phonenum;
	public String password;
	public String channel;
	public String auth;
	public String validcode;
	public String validkey;
	public String name;	
	public String gender = "M"; //性别(缺省M)
	public String birthdate = "19200101"; //出生日期(缺省19200101)
	
	private String url = "/rshms/rapi/v1/user/register";

	/**
	 * Stays null unless the caller attaches a photo, and getPhoto returns it as it is.
	 */
	public FileForm photo = null;	
	public String ret;
	public String msg;
	
	/**
	 * Filled from the reply's uuid key and kept apart from the request fields.
	 */
	public String get_uuid;
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			ret 	= jsonObj.optString("ret");
			msg 	= jsonObj.optString("msg");
			get_uuid = jsonObj.optString("uuid");
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}	
	
	@Override
	public String getUrl() {
		// Builds the query with UrlModel.AddParameter from the common package, not with the
		// UrlBuilder used by the other models.
		UrlModel urlBuilder = new UrlModel(url);
		urlBuilder.AddParameter("source", source);
		urlBuilder.AddParameter("phonenum", phonenum);		
		urlBuilder.AddParameter("password", password);
		urlBuilder.AddParameter("channel", channel);					
		urlBuilder.AddParameter("auth", auth);					
		urlBuilder.AddParameter("validcode", validcode);					
		urlBuilder.AddParameter("validkey", validkey);
		urlBuilder.AddParameter("name", name);	
		urlBuilder.AddParameter("gender", gender);					
		urlBuilder.AddParameter("birthdate", birthdate);		
		
		return Constants.URL + urlBuilder.toString();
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
		// Returns a fresh empty list on each call rather than null.
		return new ArrayList();
	}

	@Override
	public FileForm getPhoto() {
		return photo;
	}

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
