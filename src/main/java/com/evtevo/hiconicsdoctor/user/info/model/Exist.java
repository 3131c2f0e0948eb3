/*
 * Queries the user exist endpoint with a phone number and channel. getUrl appends source, phonenum
 * and channel to the path with UrlModel and prefixes Constants.URL. putJson keeps ret as an int
 * and msg as text, which are read back through getRet and getMsg.
 */
package com.evtevo.hiconicsdoctor.user.info.model;

import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Exist extends BaseModel {
	private String url = "/uums/rapi/v1/user/exist";
	public String source = "30";
	public String phonenum;
	public String channel;
	public int ret;
	public String msg;

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlModel builder = new UrlModel(url);
		builder.AddParameter("source", source);
		builder.AddParameter("phonenum", phonenum);
		builder.AddParameter("channel", channel);
		return Constants.URL + builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			// optInt yields 0 for a missing or non-numeric ret, so such a reply looks the same as
			// a real code of 0.
			ret = object.optInt("ret");
			msg = object.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		// No base URL or token is kept here: getUrl alone carries the request, getToken returns an
		// empty string, and setToken ignores its argument.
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

	public int getRet() {
		return ret;
	}

	public String getMsg() {
		return msg;
	}
}
