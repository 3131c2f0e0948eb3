/*
 * Builds a device-binding request whose query string is put together by hand. getUrl joins the
 * host, the bind path and six parameters, each passed through enc. putJson stores ret and msg from
 * the reply. getBaseUrl returns only the host.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// < 硬件绑定 >
public class Bind extends BaseModel {
	public String ret;
	public String msg;
	public String source ="30";
	public String uuid;
	public String token;
	public String devicesn;
	public String leftuserno;
	public String rightuserno;

	private String url = "http://www.healthcare.example";
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsobj = new JSONObject(json);
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getUrl() {
		// Parameters go out in a fixed order: source, devicesn, uuid, token, leftuserno,
		// rightuserno. Each value is percent-encoded, so for example "a&b" becomes "a%26b" and
		// cannot split the query.
		return this.url+"/rshms/rapi/v1/user/bind"+"?source="+enc(source)+"&devicesn="+enc(devicesn)+"&uuid="+enc(uuid)+"&token="+enc(token)+"&leftuserno="+enc(leftuserno)+"&rightuserno="+enc(rightuserno);
	}

	/**
	 * Turns null into an empty string, so an unset field yields "&uuid=" rather than "&uuid=null".
	 * Other values are UTF-8 form-encoded, which turns a space into "+".
	 */
	private static String enc(String value) {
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
	public List getParameters() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return url;
	}

	@Override
	public String getToken() {
		return this.token;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}
}
