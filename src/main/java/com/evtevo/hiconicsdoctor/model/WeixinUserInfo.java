/*
 * Builds a signed social-login registration request from a user's profile and reads the resulting
 * identifiers back from the reply. The caller sets name, gender, photoUrl and uid, then calls
 * getUrl. getUrl stamps the current time, signs it, and adds every parameter to an address that is
 * already absolute. putJson later fills ret, msg, uuid and token from the JSON reply.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.net.DigestUtil;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class WeixinUserInfo extends BaseModel{
	private static final long serialVersionUID = 1793540504777248377L;
	private String source 			= "30";
	private String socialType 		= "weixin";
	private String name;
	private String gender;
	private String photoUrl;
	private String channel 			= "900";
	private String isDownloadPic 	= "Y";// 是否下载头像
	private String isAutoLogin 		= "Y";// 是否自动登录
	private String validate;
	private String timestamp;
	private String uid;
	
	private String url = "http://www.health-api.example/rshms/rapi/v1/user/socialreg";
	
	public String ret;
	public String msg;
	public String uuid;
	public String token;
	
	@Override
	public String getBaseUrl() {
		return url;
	}
	
	@Override
	public String getUrl() {
		UrlBuilder ub = new UrlBuilder(url);
		ub.addParam("source", source);
		// The timestamp has to be assigned before generateValidate runs, because the signature
		// reads this field. As a result, each call to getUrl gives a fresh timestamp and
		// signature, and two calls produce different URLs.
		timestamp = generateTimestamp();
		ub.addParam("timestamp", timestamp);
		validate = generateValidate();
		ub.addParam("validate", validate);
		ub.addParam("name", name);
		ub.addParam("gender", gender);
		ub.addParam("socialType", socialType);
		ub.addParam("photoUrl", photoUrl);
		ub.addParam("isDownloadPic", isDownloadPic);
		ub.addParam("isAutoLogin", isAutoLogin);
		ub.addParam("channel", channel);
		ub.addParam("uid", uid);
		// No host is added here, because url already holds the full address.
		return ub.toString();
	}

	@Override
	public List getParameters() {
		return null;
	}
	
	@Override
	public Photo getPhoto() {
		return null;
	}
	
	@Override
	public void putJson(String jsonString) {
		try {
			JSONObject jsonObject = new JSONObject(jsonString);
			ret = jsonObject.optString("ret");
			msg = jsonObject.optString("msg");
			uuid = jsonObject.optString("uuid");
			token = jsonObject.optString("token");
		} catch (JSONException e) {
			e.printStackTrace();
		} 
	}
	
	// 签名：source + timestamp + 密钥
	private String generateValidate() {
		// With source "30" and timestamp "12345", the text that gets digested is "3012345"
		// followed by the key. A null timestamp would be appended as the four characters "null".
		return DigestUtil
				.digest(new StringBuilder(String.valueOf(source)).append(timestamp)
						.append("VALIDATE_KEY_PLACEHOLDER").toString());
	}
	
	private String generateTimestamp() {
		// Seconds since the epoch: the integer division drops the milliseconds, so 12345678 ms
		// becomes "12345".
		return String.valueOf(System.currentTimeMillis() / 1000L);
	}
	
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
	public void setToken(String token) {
		
	}

	@Override
	public String getToken() {
		return null;
	}
	
}
