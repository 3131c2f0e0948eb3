/*
 * Sends a user update with phonenum, authcode and version along with source, token and uuid. All
 * six are added to the query on every call. putJson stores only ret and msg from the reply, and
 * setToken replaces the token that the next getUrl uses.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Update extends BaseModel {
	
	public String source	= "30";
	public String token;
	public String authcode;
	public String uuid;
	public String phonenum;
	public String version;	
	
	private String url = "/rshms/rapi/v1/user/update";

	public String ret;
	public String msg;	
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			// If the reply is not valid JSON, the exception is printed and ret and msg keep their
			// earlier values.
			ret 	= jsonObj.optString("ret");
			msg 	= jsonObj.optString("msg");
			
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
		urlBuilder.add("authcode", authcode);		
		urlBuilder.add("uuid", uuid);
		urlBuilder.add("phonenum", phonenum);
		urlBuilder.add("version", version);
		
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
