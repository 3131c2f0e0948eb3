/*
 * Requests a user's profile by token and uuid. It copies name, gender, birth date, phone, photo
 * URL and disease history from the JSON reply into public fields. setToken and getToken work on
 * the same token field that getUrl sends.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class User_Get extends BaseModel {
    public String source = "30"; // 客户端渠道的模块号
    /**
     * token, uuid and msg start as empty strings rather than null.
     */
    public String token = "";// 登录成功后获得token
    public String uuid = "";
    public String imagewidth;
    public String imageheight;
    public String photourl;
    public String ret;
    public String msg = "";// 返回信息
    public String name;
    public String gender;
    public String birthdate;
    public String phone;
    public String diseaseHistory;
    
    private String url = "/rshms/rapi/v1/user/get";

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("uuid", uuid);
		// The keys here are lower case, imagewidth and imageheight, matching the field names.
		model.AddParameter("imagewidth", imagewidth);
		model.AddParameter("imageheight", imageheight);
		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			// On invalid JSON nothing is assigned and the exception is printed.
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// The JSON keys differ from the field names: the photo URL comes from the
			// mUserHeaderImg key, and phone below comes from phonenum.
			photourl = Json.optString("mUserHeaderImg");
			name = Json.optString("name");
			gender=Json.optString("gender");
			birthdate=Json.optString("birthdate");
			phone=Json.optString("phonenum");
			diseaseHistory=Json.optString("diseaseHistory");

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
		this.token=token;
	}

	@Override
	public String getToken() {
		return token;
	}


    
}
