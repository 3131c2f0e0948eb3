/*
 * Builds the GET request that syncs a user's device and app details and reads the server's reply.
 * Callers fill the public fields (source starts as "30", the rest as empty strings), may set token
 * through setToken, then call getUrl for the full query URL. putJson afterwards stores ret and msg
 * from the JSON response. getParameters and getPhoto return null, so no form body or file goes
 * with this request.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * App信息同步
 */
public class Userapp extends BaseModel {
	
	public String source = "30"; //应用编号1,请求来源
	public String token = "";	//请求唯一标识
	public String uuid = "";	//用户编号
	public String clientId = "";	//客户端编号
	public String deviceId = "";
	public String deviceName = "";
	public String deviceVersion = "";
	public String osType = "";	//操作系统类型
	public String osVersion = "";	//操作系统版本
	public String appVersion = "";	//应用版本
	public String isOpenPush = "";	//是否接收系统推送 Y:接收推送  N:不接收推送
	
	private String url = "/rshms/rapi/v1/userapp/sync";
	
	public String ret;
	public String msg;
	
	@Override
	public String getUrl() {
		// Every field is added in this fixed order, empty ones included; Constants.URL is put in
		// front only after UrlModel renders the path and query.
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("token", token);
		m.AddParameter("uuid", uuid);
		m.AddParameter("clientId", clientId);
		m.AddParameter("deviceId", deviceId);
		m.AddParameter("deviceName", deviceName);
		m.AddParameter("deviceVersion", deviceVersion);
		m.AddParameter("osType", osType);
		m.AddParameter("osVersion", osVersion);
		m.AddParameter("appVersion", appVersion);
		m.AddParameter("isOpenPush", isOpenPush);
		// 只输出基础地址，不输出token等参数
		System.out.println("URL : "+Constants.URL+url);
		return Constants.URL+m.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			// optString gives an empty string for a missing key; text that is not valid JSON only
			// prints the exception and leaves ret and msg as they were.
			JSONObject Json = new JSONObject(JsonStr);
			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		
		return null;
	}

	@Override
	public String getBaseUrl() {
		
		return Constants.URL + url;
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
