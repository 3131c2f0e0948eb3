package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Exist extends BaseModel {
	private String url = "/uums/rapi/v1/user/exist";
	public String source = "30";
	public String phonenum;
	public String channel;
	public String ret;
	public String msg;

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlBuilder builder = new UrlBuilder(url);
		builder.add("source", source);
		builder.add("phonenum", phonenum);
		builder.add("channel", channel);
		return "http://www.health.example" + builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			ret = object.optString("ret");
			msg = object.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		return null;
	}

	@Override
	public String getToken() {
		return "";
	}

	@Override
	public void setToken(String token) {
	}

	@Override
	public Photo getPhoto() {
		return null;
	}
}
