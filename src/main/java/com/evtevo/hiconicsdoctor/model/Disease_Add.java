/*
 * Adds a custom disease by name for a user. getUrl puts source, uuid, token and name into the
 * query of the endpoint, and putJson reads ret, msg and the new record's uuid back into the public
 * fields. On malformed JSON the stack trace is printed and the fields keep their earlier values.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Disease_Add extends BaseModel {
	/**
	 * Unlike the sibling models, this holds the full address, so getUrl and getBaseUrl return it
	 * without adding a host.
	 */
	private String url = "http://www.health.example/rshms/rapi/v1/customizedisease/add";
	public String ret;
	public String msg;
	public String source = "30";
	public String uuid;
	public String token;
	public String name;
	public String id;

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlBuilder builder = new UrlBuilder(url);
		builder.add("source", source);
		builder.add("uuid", uuid);
		builder.add("token", token);
		builder.add("name", name);
		return builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			ret = object.optString("ret");
			msg = object.optString("msg");
			// The response's "uuid" key is stored in id, not in the uuid field, so the request's
			// uuid stays as it was sent.
			id = object.optString("uuid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		return url;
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
