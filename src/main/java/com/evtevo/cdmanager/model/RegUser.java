/*
 * Registers an account. The filled public fields go out as the query of getUrl, and putJson reads
 * ret, msg and the new user id from the reply into ret, msg and get_uuid. getPhoto returns the
 * photo field, which is null unless a caller sets it. No token is used: setToken discards its
 * argument and getToken returns an empty string.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegUser extends BaseModel {

	public String source = "21";
	public String phonenum; //登陆帐号（手机）
	public String password; //登陆密码
	public String channel = "5"; //渠道号
	public String auth; //身份验证
	public String validcode; //验证码
	public String validkey;//验证key
	public String name;//姓名
	/**
	 * gender and birthdate are sent with these starting values when a caller leaves them
	 * unchanged.
	 */
	public String gender="M";//性别
	public String birthdate="19200101";//出生日期
	public FileForm photo=null;//登陆用户头像数据
	
	public String ret;
	public String msg;
	public String get_uuid;//用户id
	
	private String url = "/rshms/rapi/v1/user/register";

	@Override
	public String getUrl() {
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("phonenum", phonenum);
		um.AddParameter("password", password);
	    um.AddParameter("channel", channel);
	    um.AddParameter("auth", auth);
	    um.AddParameter("validcode", validcode);
	    um.AddParameter("validkey", validkey);
	    um.AddParameter("name", name);
	    um.AddParameter("gender", gender);
	    um.AddParameter("birthdate", birthdate);
		return "http://www.health-api.example" + um.toString();
	}

	@Override
	public void putJson(String jsonStr) {
		/**
		 *   {
	     * "ret":"",//返回服务状态编码
	     * "msg":"",//返回成功或错误信息
	     * "uuid":"",//用户id
        }
		 */
		try {
			JSONObject Json = new JSONObject(jsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// The reply's uuid key lands in get_uuid; an absent key gives an empty string.
			get_uuid=Json.optString("uuid");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		// Returns an empty list rather than null, unlike most sibling models, so a caller
		// iterating it gets no pairs.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.health-api.example" + url;
	}

	@Override
	public FileForm getPhoto() {
		return photo;
	}

	@Override
	public void setToken(String token) {
		
	}

	@Override
	public String getToken() {
		return "";
	}
}
