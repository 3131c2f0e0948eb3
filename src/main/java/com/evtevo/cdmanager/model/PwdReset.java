/*
 * Describes the password-reset call. getUrl turns source, phone, authcode and channel into a query
 * on a fixed host and path, and putJson copies ret and msg from the reply onto the same object.
 * getParameters returns null and no token is carried, so only the URL form holds the request
 * values.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class PwdReset extends BaseModel {
	public String source = "21";
	public String phone;      //用户手机号 必填
	public String authcode;  //新密码 必填
	public String channel = "5";   //渠道号 必填
	
	public String ret;
	public String msg;
	
	private String url = "/uums/rapi/v1/passwd/reset";

	@Override
	public String getUrl() {
		// The host prefix is joined to whatever UrlModel.toString gives for the path plus these
		// four pairs.
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("phone", phone);
		um.AddParameter("authcode", authcode);
		um.AddParameter("channel", channel);
		return "http://www.health-api.example" + um.toString();
	}

	@Override
	public void putJson(String jsonStr) {
		 /**
         * {
         *  "ret":"", // 服务返回的状态编码
         * 
         *  "msg":"",// 成功或错误信息
         * 
         * }
         */
        try {
            // Malformed text throws here before either field changes, so ret and msg keep their
            // earlier values; a missing key gives an empty string.
            JSONObject Json = new JSONObject(jsonStr);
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
	public String getBaseUrl() {
		return "http://www.health-api.example" + url;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {
		
	}

	@Override
	public String getToken() {
		return "";
	}
}
