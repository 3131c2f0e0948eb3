/*
 * Sends a phone number with a timestamp and sig to the authcode endpoint. getUrl builds the query
 * under Constants.URL through UrlModel, and putJson reads ret and msg, which are exposed by getRet
 * and getMsg.
 */
package com.evtevo.hiconicsdoctor.user.info.model;

import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Forget_Authcode extends BaseModel {
	private String url = "/uums/rapi/v1/vcode/authcode";
	public String source = "30";
	public String phone;
	public String timestamp;
	public String sig;
	public String ret;
	public String msg;

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlModel builder = new UrlModel(url);
		builder.AddParameter("source", source);
		builder.AddParameter("phone", phone);
		// timestamp and sig are sent as the caller set them; nothing here computes or checks the
		// signature.
		builder.AddParameter("timestamp", timestamp);
		builder.AddParameter("sig", sig);
		return Constants.URL + builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// ret is a string here, unlike Exist's int, so a missing key gives an empty string
			// rather than 0.
			ret = object.optString("ret");
			msg = object.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		// Returns null, getToken returns an empty string, and setToken discards its argument.
		return null;
	}

	@Override
	public String getToken() {
		return "";
	}

	@Override
	public void setToken(String token) {
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	public String getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
