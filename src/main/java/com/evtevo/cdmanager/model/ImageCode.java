/*
 * Requests an image verification code from a fixed absolute address with no query parameters.
 * putJson reads ret and msg from a JSON reply. getToken returns "" and setToken discards its
 * argument, so no token is involved in this request.
 */
package com.evtevo.cdmanager.model;

import android.graphics.Bitmap;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
* <p>Title: ImageCode.java</p>  
* <p>Description: 获取图片验证码，参数不需直接赋值</p>  
 */
public class ImageCode extends BaseModel {
	public String msg, ret;
	public String send_validkey = "";
	public String receive_validkey = "";
	public Bitmap bitmap =null;
	
	private String url = "http://www.healthcenter.example/rshms/rapi/v1/vcode/image";

	@Override
	public String getUrl() {
		// The stored url already contains the host and no parameters are added, so the result is
		// whatever UrlModel renders for the bare address.
		UrlModel model = new UrlModel(url);
		return model.toString();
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
		return null;
	}


	@Override
	public String getToken() {
		return "";
	}
	@Override
	public String getBaseUrl() {
		return url;
	}


	/**
	 * Intentionally empty: a token passed in is dropped and getToken keeps returning "".
	 */
	@Override
	public void setToken(String token) {
	}


	@Override
	public FileForm getPhoto() {
		return null;
	}
}
