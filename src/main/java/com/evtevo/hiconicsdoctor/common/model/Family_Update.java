/*
 * Updates a family member's profile. getUrl puts the profile fields on the relative update path as
 * query parameters with Constants.URL in front. getParameters returns most of the same fields as
 * name–value pairs, and getPhoto hands back the photo set by the caller. putJson reads ret and msg
 * from the reply. setToken stores the token that both getUrl and getParameters read.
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

public class Family_Update extends BaseModel {

	public String source = "30";
	public String token;
	public String uuid;

	public String name;
	public String gender;
	public String birthdate;
	public String phone;
	public String guarderPhone;
	public String weight;// 体重
	public String height;// 身高
	public String version;
	// 目前传空
	public String idNumber = "";
	public String diseaseHistory;
	public String realName;
	/**
	 * Unlike the other models here, getPhoto returns this field; it stays null unless the caller
	 * sets it.
	 */
	public FileForm photo;

	public String ret;
	public String msg;

	private String url = "/rshms/rapi/v1/family/update";

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("token", token);
		m.AddParameter("uuid", uuid);
		m.AddParameter("name", name);
		m.AddParameter("gender", gender);
		m.AddParameter("birthdate", birthdate);
		m.AddParameter("phone", phone);
		m.AddParameter("idNumber", idNumber);
		m.AddParameter("weight", weight);
		m.AddParameter("height", height);
		m.AddParameter("diseaseHistory", diseaseHistory);
		m.AddParameter("guarderPhone", guarderPhone);
		// realName is added to the query only when it is not null; the other fields get no such
		// check.
		if (realName!=null){
		m.AddParameter("realName", realName);}
		m.AddParameter("version", version);
		String get_url = Constants.URL + m.toString();
		return get_url;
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

		// The pair list omits idNumber and realName, which only getUrl carries. Apart from those
		// two, the order matches getUrl's.
		List<NameValuePair> params = new ArrayList<NameValuePair>();

		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("name", name));
		params.add(new BasicNameValuePair("gender", gender));
		params.add(new BasicNameValuePair("birthdate", birthdate));
		params.add(new BasicNameValuePair("phone", phone));
		params.add(new BasicNameValuePair("weight", weight));// 体重
		params.add(new BasicNameValuePair("height", height));// 身高
		params.add(new BasicNameValuePair("diseaseHistory", diseaseHistory));
		params.add(new BasicNameValuePair("guarderPhone", guarderPhone));
		params.add(new BasicNameValuePair("version", version));

		return params;
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;

	}
	@Override
	public FileForm getPhoto(){
		return photo;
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
