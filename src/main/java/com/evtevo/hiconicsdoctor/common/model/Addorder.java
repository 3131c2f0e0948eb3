/*
 * Places an order for the signed-in user. The caller fills the public request fields, getUrl turns
 * them into a GET address under Constants.URL, and putJson copies ret, msg and orderNumber from
 * the server's JSON reply into the same object. setToken, getToken and the public token field all
 * use the one value that getUrl sends.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Addorder extends BaseModel {
	private String url = "/rshms/rapi/v1/user/addorder";
	public String source = "30";
	public String uuid;
	public String token;
	public String svcPeriod;
	public String orderType;
	public String payType;
	public String productList;
	public String callbackUrl;

	public String ret;
	public String msg;
	public String orderNumber;

	/**
	 * No form parameters are supplied; every request value travels in the query string that getUrl
	 * builds.
	 */
	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlModel Url = new UrlModel(url);
		Url.AddParameter("source", source);
		Url.AddParameter("uuid", uuid);
		Url.AddParameter("token", token);
		Url.AddParameter("svcPeriod", svcPeriod);
		Url.AddParameter("orderType", orderType);
		Url.AddParameter("payType", payType);
		Url.AddParameter("productList", productList);
		// Only the base path is printed so the token stays out of the log
		System.out.println("URL : " + Constants.URL + url);
		return Constants.URL + Url.toString();
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public void putJson(String JsonStr) {
		// Keys absent from the reply become empty strings through optString. Malformed JSON is
		// only printed, and ret, msg and orderNumber keep their earlier values.
		try {
			JSONObject Json = new JSONObject(JsonStr);
			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
			this.orderNumber = Json.optString("orderNumber");
		} catch (JSONException e) {
			e.printStackTrace();
		}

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

}
