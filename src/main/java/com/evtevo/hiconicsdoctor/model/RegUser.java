package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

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

	public Photo photo = null;	
	public String ret;
	public String msg;
	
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
		return "http://www.healthcare.example" + url;
	}	
	
	@Override
	public String getUrl() {
		UrlBuilder urlBuilder = new UrlBuilder(url);
		urlBuilder.add("source", source);
		urlBuilder.add("phonenum", phonenum);		
		urlBuilder.add("password", password);
		urlBuilder.add("channel", channel);					
		urlBuilder.add("auth", auth);					
		urlBuilder.add("validcode", validcode);					
		urlBuilder.add("validkey", validkey);
		urlBuilder.add("name", name);	
		urlBuilder.add("gender", gender);					
		urlBuilder.add("birthdate", birthdate);		
		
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
		return new ArrayList();
	}

	@Override
	public Photo getPhoto() {
		return photo;
	}
	
}
