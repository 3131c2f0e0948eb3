/*
 * Sends a user update request carrying phonenum, authcode and version and stores ret and msg from
 * the JSON reply. setToken and getToken work on the same token field that getUrl sends.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Update extends BaseModel {
    public String source="30";  // 客户端渠道的模块号
    public String phonenum;       //手机号
    public String token;          //请求的TOKEN串
    public String uuid;
    public String authcode;       //获取的授权码
    /**
     * Has no default, so version stays null unless the caller sets it, unlike Reset, which always
     * sends V2.
     */
    public String version;
    public String ret;
    public String msg;            //返回信息
   

	@Override
	public String getUrl() {
		// url is a field initializer declared further down; it is set at construction, before
		// getUrl can run.
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("authcode", authcode);
		model.AddParameter("uuid", uuid);
		model.AddParameter("phonenum", phonenum);
		model.AddParameter("version", version);

		return Constants.URL + model.toString();
	}

	private String url = "/rshms/rapi/v1/user/update";

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);
			// Missing keys give empty strings through optString.
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			

		} catch (JSONException e1) {
			e1.printStackTrace();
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
		this.token=token;
	}

	@Override
	public String getToken() {
		return token;
	}

}
