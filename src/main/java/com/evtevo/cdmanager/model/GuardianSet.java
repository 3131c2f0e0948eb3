/*
 * Sends a user's guardian phone list to the server. The list is turned into a JSON array string by
 * creatJson, and that string goes out both as the list query parameter in getUrl and as a form
 * field in getParameters, together with source, token and uuid. putJson reads ret and msg back
 * into this object.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.model.info.PhoneNumber;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GuardianSet extends BaseModel {
	public String source = "21";
	/**
	 * No default, so ret is null until putJson parses a reply.
	 */
	public String ret;
	public String msg;
	public String uuid;
	public String token;
	public List<PhoneNumber> list = new ArrayList<PhoneNumber>();
	
	private String url = "/mc/rapi/v1/guardian/get";

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("uuid", uuid);
		model.AddParameter("token", token);
		// creatJson runs on each call, so changes made to list after an earlier getUrl call show
		// up in the next one.
		model.AddParameter("list", creatJson().toString());
		return "http://www.healthcenter.example" + model.toString();
	}

	/**
	 * Builds a new array from list on every call; for entries (ugid 5, name N, phone P) and (ugid
	 * -1, name M, phone Q) it gives [{"ugid":5,"name":"N","phone":"P"},{"name":"M","phone":"Q"}].
	 * putOpt skips null values, so a null name or phone leaves that key out. On a JSONException
	 * the loop stops and the array returned holds only the entries finished before it.
	 */
	public JSONArray creatJson(){
		JSONArray array = new JSONArray();
		try {
			for(int i = 0 ; i < list.size() ; i++){
				JSONObject json = new JSONObject();
				PhoneNumber phone = list.get(i);
				// negative ugid means a new entry without a server id
				if(phone.ugid >= 0){
					json.putOpt("ugid", phone.ugid);
				}
				json.putOpt("name", phone.name);
				json.putOpt("phone", phone.phone);
				array.put(json);
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return array;
	}
	
	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("list", creatJson().toString()));
		// These two prints call creatJson a second time, building a separate copy only for console
		// output.
		System.out.println("-------------------");
		System.out.println(creatJson().toString());
		return params;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcenter.example" + url;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return token;
	}

}
