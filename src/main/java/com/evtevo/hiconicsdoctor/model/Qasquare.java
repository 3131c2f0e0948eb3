/*
 * Models a request to the qasquare add endpoint, with optional text, voice length and an attached
 * photo form. Callers set the public request fields, getUrl turns them into a query on the fixed
 * host, getPhoto hands over the form, and putJson records the server's ret and msg.
 */
package com.evtevo.hiconicsdoctor.model;

import android.text.TextUtils;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Qasquare extends BaseModel {
	
	public String source	= "30";
	public String token;
	public String initiator;
	public String uuid;
	public String doctorid;
	public String familyNumber;
	public String consNumber;
	public String consGroup;
	public String content;
	public String voicetime;//语音时长
	public Photo form;	
	
	private String url = "/rshms/rapi/v1/qasquare/add";

	public String ret;
	public String msg;	
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			// If the reply cannot be parsed, the exception is printed and ret and msg keep
			// whatever they held before.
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
		urlBuilder.add("initiator", initiator);		
		urlBuilder.add("uuid", uuid);
		// doctorid is added only when it is non-null and non-empty. For example, doctorid ""
		// leaves the parameter out entirely.
		if (doctorid != null && doctorid.length() > 0) {
			urlBuilder.add("doctorid", doctorid);
		}
		urlBuilder.add("familyNumber", familyNumber);		
		urlBuilder.add("consNumber", consNumber);		
		urlBuilder.add("consGroup", consGroup);
		// TextUtils.isEmpty is true for both null and "", so blank content and voicetime are left
		// out. A voice-only post with voicetime "12" and no content sends voicetime but no
		// content.
		if (!TextUtils.isEmpty(content)) {
			urlBuilder.add("content", content);
		}
		if (!TextUtils.isEmpty(voicetime)) {
			urlBuilder.add("voicetime", voicetime);
		}		
	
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
		// Returns a fresh empty list on each call rather than null.
		return new ArrayList();
	}

	@Override
	public Photo getPhoto() {
		return form;
	}
	
}
