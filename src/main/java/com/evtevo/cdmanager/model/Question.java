/*
 * Builds the request that submits a question to a doctor and reads back its status. getUrl and
 * getParameters both draw on the public fields, so those must be filled before either is called.
 * setToken fills the token that both send, and getPhoto hands out the attached form. putJson
 * stores only ret and msg from the reply.
 */
package com.evtevo.cdmanager.model;

import android.text.TextUtils;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Question extends BaseModel {
	public String source = "21";
	public String token;
	public String uuid = "5";
	public String doctorid = "5"; //咨询医师id
	public String content; //医师咨询内容
	public String voicetime; //语音时长
	
	public String ret;
	public String msg;
	
	public FileForm form;
	
	private String url = "/rshms/rapi/v1/user/questionsubmit";

	@Override
	public String getUrl() {
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("token", token);
	    um.AddParameter("uuid", uuid);
	    um.AddParameter("doctorid", doctorid);
	    // Null or empty content and voicetime are left out of the query rather than sent blank, so
	    // a text-only question carries no voicetime and a voice-only one carries no content.
	    if (!TextUtils.isEmpty(content)) {
			um.AddParameter("content", content);
		}
	    if (!TextUtils.isEmpty(voicetime)) {
			um.AddParameter("voicetime", voicetime);
		}
		return "http://www.health-api.example" + um.toString();
	}

	@Override
	public void putJson(String jsonStr) {
		/**
		 * {
		 * ret:"", //服务返回状态编码
		 * msg:"",//成功或错误信息
		 * }
		 */
		try {
			JSONObject Json = new JSONObject(jsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		// Unlike getUrl, this list includes content even when it is null and never includes
		// voicetime.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("doctorid", doctorid));
		params.add(new BasicNameValuePair("content", content));
		return params;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.health-api.example" + url;
	}

	@Override
	public FileForm getPhoto() {
		return form;
	}

	@Override
	public void setToken(String token) {
		this.token=token;
	}

	@Override
	public String getToken() {
		return token;
	}
}
