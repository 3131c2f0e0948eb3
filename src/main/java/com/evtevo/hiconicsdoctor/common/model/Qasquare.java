/*
 * Posts a consultation entry and keeps the status reply. getUrl always sends source, token,
 * initiator, uuid, familyNumber, consNumber and consGroup, and adds doctorid, content and
 * voicetime only when they hold text. The attachment is exposed through getPhoto, which returns
 * form, while getParameters gives an empty list. putJson keeps only ret and msg.
 */
package com.evtevo.hiconicsdoctor.common.model;

import android.text.TextUtils;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Qasquare extends BaseModel {
	private String url = "/rshms/rapi/v1/qasquare/add";

	public String ret;
	public String msg;
	public String source;
	public String token;

	public String initiator;
	public String uuid;
	public String doctorid;
	public String familyNumber;
	public String consNumber;
	public String consGroup;
	public String content;
	public String voicetime;
	/**
	 * This is the attachment returned by getPhoto. Unlike the text fields, it is never placed in
	 * the URL.
	 */
	public FileForm form;

	public Qasquare() {
		source = "30";

	}
	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("initiator", initiator);
		model.AddParameter("uuid", uuid);
		// optional parameters are only sent when set
		if (doctorid != null && doctorid.length() > 0) {
			model.AddParameter("doctorid", doctorid);
		}
		model.AddParameter("familyNumber", familyNumber);
		model.AddParameter("consNumber", consNumber);
		model.AddParameter("consGroup", consGroup);
		// TextUtils.isEmpty treats both null and a zero-length string as empty, the same test done
		// by hand for doctorid. With content "" and voicetime "12", only voicetime is added.
		if (!TextUtils.isEmpty(content)) {
			model.AddParameter("content", content);
		}
		if (!TextUtils.isEmpty(voicetime)) {
			model.AddParameter("voicetime", voicetime);
		}
		return Constants.URL + model.toString();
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
		// A new empty list is returned each call, since the text fields travel in the URL instead.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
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
		return token;
	}
	@Override
	public FileForm getPhoto() {
		// This returns whatever the caller put in form, or null when it is unset.
		return form;
	}
}
