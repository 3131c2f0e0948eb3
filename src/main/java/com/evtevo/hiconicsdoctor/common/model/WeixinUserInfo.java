/*
 * Registers or logs in a user through a WeChat social account. Callers set name, gender, photoUrl
 * and uid through the setters, then call getUrl, which stamps the current time, derives a validate
 * hash from source and that time, and packs everything into the query. putJson then stores ret,
 * msg and the uuid and token the server sends back. getParameters, getPhoto and getToken return
 * null, and setToken ignores its argument.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 微信用户社交注册登录请求模型，请求地址 /rshms/rapi/v1/user/socialreg。
 */
public class WeixinUserInfo extends BaseModel {
	
	public String ret;
	public String msg;
	public String uuid;						// 用戶编号,登录成功时回传
	public String token;
	private static final long serialVersionUID = 1793540504777248377L;
	private String name;				// 用户昵称
	private String gender;					// 性别
	private String socialType = "weixin";			// 来源类型
	private String photoUrl;				// 头像图片URL
	private String isDownloadPic = "Y";			// 是否下载更新头像，
	private String isAutoLogin = "Y";			// 是否自动登入游客模式
	private String channel = "900";				 // 区分渠道
	private String uid;					
	private String source = "30"; 	// 应用来源
	
	// url中的参数
	private String validate;			//用于验证合法性
	private String timestamp;			//秒
	/**
	 * Already holds Constants.URL, so getUrl and getBaseUrl return it without adding the prefix
	 * again.
	 */
	private String url = Constants.URL + "/rshms/rapi/v1/user/socialreg";

	public void setName(String name) {
		this.name = name;
	}
	public void setGender(String gender) {
		this.gender = gender;
	}
	public void setPhotoUrl(String photoUrl) {
		this.photoUrl = photoUrl;
	}
	public void setUid(String uid) {
		this.uid = uid;
	}
	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		// timestamp must be set before validate() runs, because the hash reads it; every getUrl
		// call takes a fresh time and hash, so two URLs built a second apart differ.
		this.timestamp = time();
		m.AddParameter("timestamp", timestamp);
		this.validate = validate();
		m.AddParameter("validate", validate);
		m.AddParameter("name", name);
		m.AddParameter("gender", gender);
		m.AddParameter("socialType", socialType);
		m.AddParameter("photoUrl", photoUrl);
		m.AddParameter("isDownloadPic", isDownloadPic);
		m.AddParameter("isAutoLogin", isAutoLogin);
		m.AddParameter("channel", channel);
		m.AddParameter("uid", uid);
		
		return m.toString();
	}
	@Override
	public String getBaseUrl() {
		return url;
	}
	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject jo = new JSONObject(JsonStr);
			this.ret = jo.optString("ret");
			this.msg = jo.optString("msg");
			this.uuid = jo.optString("uuid");
			this.token = jo.optString("token");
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
	// 秒
	private String time(){
		String time;
		// Whole seconds since the epoch: 1234567890123 ms becomes "1234567890".
		long timeL = System.currentTimeMillis()/1000;
		time = String.valueOf(timeL);
		return time;
	}
	//MD5(source + timestamp + "HXUR")
	private String validate(){
		// With the default source "30" and timestamp "1234567890", the hashed text is
		// "301234567890HXUR".
		return MD5.crypt(source + timestamp + "HXUR");
	}
	@Override
	public void setToken(String token) {
		
	}
	@Override
	public String getToken() {
		return null;
	}
	
}
