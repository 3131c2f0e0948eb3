/*
 * Adds a family member record, with an optional photo, and reads back the result and the new
 * member's number. The same eleven fields are offered two ways: getUrl encodes them as query
 * parameters, and getParameters returns them as name-value pairs, with getPhoto supplying the
 * photo field. putJson then sets ret, msg and userno from the reply.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfo extends BaseModel {
	private String url = "/rshms/rapi/v1/family/add";

	public String ret;
	public String msg;
	public String userno;
	public String source;
	public String uuid;
	public String name;
	public String gender;
	public String birthdate;
	public String phone;
	public String token;
	public FileForm photo;
	public String weight;
	public String height;
	public String diseaseHistory;
	public String guarderPhone;

	public MemberInfo() {
		// Only source is preset. Every other field is null until the caller assigns it.
		source = "30";
	}

	@Override
	public String getUrl() {
		// The eleven names match those in getParameters, but the order differs, with token placed
		// after phone here.
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("uuid", uuid);
		model.AddParameter("name", name);
		model.AddParameter("gender", gender);
		model.AddParameter("birthdate", birthdate);
		model.AddParameter("phone", phone);
		model.AddParameter("token", token);
		model.AddParameter("weight", weight);
		model.AddParameter("height", height);
		model.AddParameter("diseaseHistory", diseaseHistory);
		model.AddParameter("guarderPhone", guarderPhone);

		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);

			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// Besides the status, userno is the only result field. It is an empty string when the
			// reply omits it.
			userno = Json.optString("userno");

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		// A new list is built on each call from the current field values. A null field becomes a
		// pair with a null value rather than being skipped.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("gender", gender));
		params.add(new BasicNameValuePair("birthdate", birthdate));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("weight", weight));
		params.add(new BasicNameValuePair("height", height));
		params.add(new BasicNameValuePair("diseaseHistory", diseaseHistory));
		params.add(new BasicNameValuePair("guarderPhone", guarderPhone));
		return params;
	}

	@Override
	public FileForm getPhoto() {
		// This returns whatever photo the caller assigned, or null when none was set.
		return photo;
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return this.token;
	}
}
