/*
 * Binds a device serial number to a user account with left and right user numbers. The query
 * string is built by hand instead of through UrlModel, and only ret and msg are read from the
 * reply.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Bind extends BaseModel {

	private String url = Constants.URL;
	public String source = "30";
	public String devicesn;
	public String uuid;
	public String token;
	public String leftuserno;
	public String rightuserno;
	public String ret;
	public String msg;

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		// Each value goes through encode, so reserved characters cannot split the query; for
		// example, a serial "a b&c" is sent as "a+b%26c".
		return url + "/rshms/rapi/v1/user/bind?source=" + encode(source)
				+ "&devicesn=" + encode(devicesn) + "&uuid=" + encode(uuid) + "&token=" + encode(token)
				+ "&leftuserno=" + encode(leftuserno) + "&rightuserno=" + encode(rightuserno);
	}

	/**
	 * A null value becomes an empty parameter such as "&uuid=". If UTF-8 were unavailable, the raw
	 * value would be sent unencoded.
	 */
	private static String encode(String value) {
		if (value == null) {
			return "";
		}
		try {
			return URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	@Override
	public String getBaseUrl() {
		return url;
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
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
