/*
 * Submits a payment request for an order and keeps the server's status reply. getUrl sends source,
 * uuid, token, orderNumber, payType, isMobile and version. putJson stores only ret and msg, so any
 * other reply content is ignored. The token field is shared by setToken, getToken and getUrl.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Pay extends BaseModel {
	private String url = "/rshms/rapi/member/pay";

	public String ret;
	public String msg;
	public String source;
	public String token;
	public String uuid;
	public String orderNumber;
	public String payType;
	public String isMobile;
	public String version;

	public Pay() {
		// Only source is preset. The order and payment fields stay null until assigned.
		source = "30";
	}

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("uuid", uuid);
		model.AddParameter("token", token);
		model.AddParameter("orderNumber", orderNumber);
		model.AddParameter("payType", payType);
		model.AddParameter("isMobile", isMobile);
		model.AddParameter("version", version);

		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);

			// optString leaves an empty string for an absent key. A reply that is not a JSON
			// object prints a trace and leaves ret and msg unchanged.
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public FileForm getPhoto() {
		return null;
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
