/*
 * Builds a request that adds a news item for a user and reads back the reply status. getUrl puts
 * source, token, uuid and newsId into the query string after the relative path and puts the host
 * in front. getParameters returns null, so nothing else is sent. putJson then fills ret and msg.
 * source has no default, so it stays null unless the caller sets it.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Usernews_Add extends BaseModel{
	
	public String source;
	public String token;
	public String uuid;
	public String newsId;
	
	public String ret;
	public String msg;
	
	private String url = "/rshms/rapi/v1/usernews/add";

	@Override
	public String getBaseUrl() {
		return "http://www.health-api.example" + url;
	}

	@Override
	public String getUrl() {
		UrlBuilder ub = new UrlBuilder(url);
		ub.addParam("source", source);
		ub.addParam("token", token);
		ub.addParam("uuid", uuid);
		ub.addParam("newsId", newsId);
		return "http://www.health-api.example" + ub.toString();
	}
	
	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}
	@Override
	public void putJson(String jsonString) {
		try {
			// A malformed reply throws here, before either field is assigned, so ret and msg keep
			// their earlier values.
			JSONObject jsonObject = new JSONObject(jsonString);
			ret = jsonObject.optString("ret");
			msg = jsonObject.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
	@Override
	public void setToken(String token) {
		
	}
	@Override
	public String getToken() {
		return null;
	}
}
