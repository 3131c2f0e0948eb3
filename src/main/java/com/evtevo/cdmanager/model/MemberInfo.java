/*
 * Adds a family member. The caller fills the profile fields and an optional photo. The same eleven
 * values are offered both as query parameters in getUrl and as a form list in getParameters, while
 * getPhoto returns the photo field as it is. putJson reads ret, msg and the new member's userno
 * from the reply.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * <p>
 * Title: MemberInfo.java
 * </p>
 * <p>
 * Description:添加成员
 * </p>
 */
public class MemberInfo extends BaseModel {
	/** 值为21 */
	public String source = "21";
	/** token */
	public String token;
	/** USER的UUID */
	public String uuid;
	/** 用户名 */
	public String name;
	/** 性别 M:男性 F:女性 */
	public String gender;
	/** 用户生日,格式为YYYY-MM-DD */
	public String birthdate;
	/** 手机号码 */
	public String phone;
	/** 体重 */
	public String weight;
	/** 身高 */
	public String height;
	/** 既往病史 */
	public String diseaseHistory;
	/** 监护人手机号码 */
	public String guarderPhone;
	/** 返回值，为1时返回正确 */
	public String ret;
	/** 返回信息 */
	public String msg;
	/**
	 * Filled from the reply's userno key by putJson; "" if the key is missing, null before any
	 * reply.
	 */
	public String userno;
	/**
	 * getPhoto returns this object unchanged, so it stays null unless the caller assigns it.
	 */
	public FileForm photo;

	private String url = "/rshms/rapi/v1/family/add";

	@Override
	public String getUrl() {
		// Same eleven values as getParameters, but with token placed after phone instead of
		// second.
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
		return "http://www.healthcenter.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// Assigned only after ret and msg, so a parse failure leaves all three at their
			// previous values.
			userno = Json.optString("userno");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		// Every value is added even if null, so the list length is always eleven.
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
	public String getBaseUrl() {
		return "http://www.healthcenter.example" + url;
	}

	@Override
	public FileForm getPhoto() {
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
