/*
 * Describes a request that submits one record (bg, datetime, measuretime, createBy, remark) for a
 * user and reads back the reply status. The same eight values can reach the server two ways.
 * getUrl adds them as query parameters to the relative path and puts the host in front, while
 * getParameters returns them as name-value pairs. Which form is sent is up to the caller. putJson
 * fills ret and msg from the JSON reply.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Xue_Tang_Lu extends BaseModel{

	public String source = "30";
	public String token;
	public String uuid;

	public String ret;
	public String msg;

	public String bg;
	public String datetime;
	public String measuretime;
	public String createBy;
	public String remark;
	
	private String url = "/mc/rapi/v1/bs/add";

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
		ub.addParam("bg", bg);
		ub.addParam("datetime", datetime);
		ub.addParam("measuretime", measuretime);
		ub.addParam("createBy", createBy);
		ub.addParam("remark", remark);
		return "http://www.health-api.example" + ub.toString();
	}

	@Override
	public List getParameters() {
		// The keys and their order match the query built in getUrl. A new field has to be added in
		// both places, or the two forms will disagree. A fresh list is built on every call.
		List<NameValuePair> nvps = new ArrayList<NameValuePair>();
		nvps.add(new BasicNameValuePair("source", source));
		nvps.add(new BasicNameValuePair("token", token));
		nvps.add(new BasicNameValuePair("uuid", uuid));
		nvps.add(new BasicNameValuePair("bg", bg));
		nvps.add(new BasicNameValuePair("datetime", datetime));
		nvps.add(new BasicNameValuePair("measuretime", measuretime));
		nvps.add(new BasicNameValuePair("createBy", createBy));
		nvps.add(new BasicNameValuePair("remark", remark));
		return nvps;
	}
	
	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}

	@Override
	public String getToken() {
		return token;
	}
	
	@Override
	public void putJson(String jsonString) {
		try {
			// A malformed reply throws here, before ret or msg is assigned, so both keep their
			// earlier values.
			JSONObject jsonObject = new JSONObject(jsonString);
			ret = jsonObject.optString("ret");
			msg = jsonObject.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
