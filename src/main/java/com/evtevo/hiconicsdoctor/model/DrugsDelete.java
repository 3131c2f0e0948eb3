/*
 * Deletes one medication set, picked by drugNumber, for the user in uuid. getUrl builds the query
 * under the host, and putJson reads msg and ret from the reply.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DrugsDelete extends BaseModel {
	private String url = "/rshms/rapi/v1/drugs/delete";
	public String source = "30";
	public String token;
	public String uuid;
	public String drugNumber;
	public String msg;
	/**
	 * Starts as "1". Only a reply that parses replaces it, and a missing key replaces it with an
	 * empty string.
	 */
	public String ret = "1";

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlBuilder builder = new UrlBuilder(url);
		builder.add("source", source);
		builder.add("token", token);
		builder.add("uuid", uuid);
		builder.add("drugNumber", drugNumber);
		return "http://www.health.example" + builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			msg = object.optString("msg");
			ret = object.optString("ret");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		return "http://www.health.example" + url;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}

}
