/*
 * Updates an existing family member's profile. The caller fills the profile fields and may attach
 * a photo. getUrl and getParameters both send the same twelve values, the last a fixed version.
 * getPhoto passes the photo field through, and putJson reads ret and msg from the reply.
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
 * Title: MemberModify.java
 * </p>
 * <p>
 * Description: 修改成員
 * </p>
 */
public class MemberModify extends BaseModel {
	/** 值为21 */
	public String source = "21";

	/** 手机卡SIM卡的唯一标识码，用于手机本地校验使用 */
	public String uuid;
	/** Token,必须，用于判别当前用户是否是此用户的合法登录用户 */
	public String token;

	/** 用户名，可以是中文 */
	public String name;
	/**
	 * M：男性 F：女性
	 */
	public String gender;
	/** 格式为YYYY-MM-DD */
	public String birthdate;
	/** 手机号码，用于登录时用户身份验证 */
	public String phone;

	/** 体重,单位kg */
	public String weight;
	/** 身高,单位CM */
	public String height;
	/** 既往病史 */
	public String diseaseHistory;
	/** 监护人手机号码 */
	public String guarderPhone;
	/** 返回值，为1返回正确 */
	public String ret;
	/** 返回信息 */
	public String msg;
	/** 版本号 */
	public String version;
	/** 用户的头像，*/
	public FileForm photo;

	/** url */
	private String url = "/rshms/rapi/v1/family/update";

	/**
	 * The query carries the eleven profile values plus a fixed version, in the same order as the
	 * form list in getParameters.
	 */
	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("uuid", uuid);
		model.AddParameter("name", name);
		model.AddParameter("gender", gender);
		model.AddParameter("birthdate", birthdate);
		model.AddParameter("phone", phone);
		model.AddParameter("weight", weight);
		model.AddParameter("height", height);
		model.AddParameter("diseaseHistory", diseaseHistory);
		model.AddParameter("guarderPhone", guarderPhone);
		// Always sends the literal "2.0", whatever the version field holds.
		model.AddParameter("version", "2.0");
		return "http://www.healthcenter.example" + model.toString();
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
		// Every entry is added even when its value is null, so this list always has twelve
		// entries, the last being version "2.0".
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
		// Matches the version sent in getUrl, so the query and form forms of this request agree.
		params.add(new BasicNameValuePair("version", "2.0"));
		return params;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcenter.example" + url;
	}

	@Override
	public FileForm getPhoto() {
		// Returns the caller-assigned photo; null unless set.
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
