/*
 * Updates a family member's profile. The same twelve fields, from source to version, are given in
 * the same order both as BasicNameValuePair entries by getParameters and as a query by getUrl.
 * putJson reads ret and msg from the reply. The photo field is in neither and is handed out only
 * through getPhoto.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Family_Update extends BaseModel {
	private String url = "/rshms/rapi/v1/family/update";
	public String source = "30";
	public String token;
	public String uuid;
	public String name;
	public Photo photo;
	public String gender;
	public String birthdate;
	public String phone;
	public String weight;
	public String height;
	public String diseaseHistory;
	public String guarderPhone;
	public String version;
	public String ret;
	public String msg;

	@Override
	public List getParameters() {
		// A fresh list is built on each call from the current field values, so edits made between
		// calls show up. Null fields are still added as pairs.
		List list = new ArrayList<BasicNameValuePair>();
		list.add(new BasicNameValuePair("source", source));
		list.add(new BasicNameValuePair("token", token));
		list.add(new BasicNameValuePair("uuid", uuid));
		list.add(new BasicNameValuePair("name", name));
		list.add(new BasicNameValuePair("gender", gender));
		list.add(new BasicNameValuePair("birthdate", birthdate));
		list.add(new BasicNameValuePair("phone", phone));
		list.add(new BasicNameValuePair("weight", weight));
		list.add(new BasicNameValuePair("height", height));
		list.add(new BasicNameValuePair("diseaseHistory", diseaseHistory));
		list.add(new BasicNameValuePair("guarderPhone", guarderPhone));
		list.add(new BasicNameValuePair("version", version));
		return list;
	}

	@Override
	public String getUrl() {
		// Mirrors getParameters key for key, so adding a field means adding it to both methods.
		UrlBuilder builder = new UrlBuilder(url);
		builder.add("source", source);
		builder.add("token", token);
		builder.add("uuid", uuid);
		builder.add("name", name);
		builder.add("gender", gender);
		builder.add("birthdate", birthdate);
		builder.add("phone", phone);
		builder.add("weight", weight);
		builder.add("height", height);
		builder.add("diseaseHistory", diseaseHistory);
		builder.add("guarderPhone", guarderPhone);
		builder.add("version", version);
		return "http://www.health.example" + builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			ret = object.optString("ret");
			// Only ret and msg are read, so the member fields keep what the caller set.
			msg = object.optString("msg");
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
		return photo;
	}
}
