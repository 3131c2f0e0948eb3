/*
 * Deletes a custom disease. getUrl adds source, token, uuid and id to the delete path and prefixes
 * the host, and putJson copies msg and ret from the reply. On malformed JSON the stack trace is
 * printed and both fields keep their prior values.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Disease_Delete extends BaseModel {
	private String url = "/rshms/rapi/v1/customizedisease/delete";
	public String ret;
	public String msg;
	public String source = "30";
	public String token;
	public String uuid;
	public String id;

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
		builder.add("id", id);
		// The builder gets only the path, so the host is prepended to its result, the same way
		// getBaseUrl builds its value.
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
	public String getToken() {
		return token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.health.example" + url;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}
}
