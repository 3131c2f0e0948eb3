/*
 * Fetches push messages for a user. getUrl sends source, uuid, msgType, readStatus, isMsgDetail
 * and token as query parameters on a fixed host. putJson stores ret, msg and resultCount from the
 * reply. The filter fields have no defaults, so each stays null unless the caller sets it.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Pushmsg extends BaseModel {
	
	public String source = "21";
	public String ret;
	public String msg = "";
	public String uuid;
	public String msgType;
	public String readStatus;
	public String isMsgDetail;
	public String token;
	/**
	 * Holds 0 both before any reply and when the reply has no resultCount key.
	 */
	public int resultCount;
	
	private String url = "/rshms/rapi/v1/pushmsg/get";

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("uuid", uuid);
		model.AddParameter("msgType", msgType);
		model.AddParameter("readStatus", readStatus);
		model.AddParameter("isMsgDetail", isMsgDetail);
		model.AddParameter("token", token);
		return "http://www.healthcenter.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// The explicit default 0 covers a missing key or a value that cannot be read as a
			// number.
			resultCount = Json.optInt("resultCount", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getBaseUrl() {	
		return url;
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
		return this.token;
	}

	@Override
	public List<NameValuePair> getParameters() {
		// No form body is built; the request parameters exist only in the query from getUrl.
		return null;
	}
}
