/*
 * Sends a batch upload of medication records and reads back the result. The caller fills source,
 * uuid, userNo, token and medinfoList, and getUrl places them as query parameters on a fixed host.
 * putJson then copies the reply's ret and msg into the same object, so one instance carries both
 * the request and its outcome.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
* <p>Title: DrugsBatCha.java</p>  
* <p>Description: 上传用药信息</p>  
 */
public class DrugsBatCha extends BaseModel {

	public String source = "21";
	/**
	 * Starts as "1" and stays "1" if the reply is not valid JSON, because putJson assigns it only
	 * after the JSONObject is built.
	 */
	public String ret = "1";
	public String msg;
	public String uuid;
	public String userNo;
	public String token;
	public String medinfoList;
	
	private String url = "/rshms/rapi/v1/drugs/batchadd";
	
	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("uuid", uuid);
		model.AddParameter("userNo", userNo);
		model.AddParameter("token", token);
		model.AddParameter("medinfoList", medinfoList);
		return "http://www.healthcenter.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			msg = Json.optString("msg");
			// optString yields "" for a missing key, so a reply without ret replaces the default
			// "1" with an empty string.
			ret = Json.optString("ret");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public List<NameValuePair> getParameters() {
		// No form body is built here; the request data is carried only by the query string from
		// getUrl.
		return null;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcenter.example" + url;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return token;
	}

	native private String getSecondeUrl();
}
