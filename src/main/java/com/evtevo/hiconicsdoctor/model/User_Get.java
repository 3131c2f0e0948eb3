/*
 * Loads a user's profile. getUrl sends source, token, uuid and the requested image width and
 * height. putJson copies ret, msg, photo address, name, gender, birthdate, phone and disease
 * history from the reply. token, uuid and msg start as empty strings rather than null.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class User_Get extends BaseModel {
	
	public String source	= "30";
	public String token = "";
	public String uuid = ""; 
	public String imageheight;
	public String imagewidth;
	
	private String url = "/rshms/rapi/v1/user/get";
	
	public String msg = "";
	public String ret;
	
	public String photourl;
	// 姓名
	public String name;	
	// 性别
	public String gender;
	// 出生日期
   	public String birthdate;
   	// 手机号
   	public String phone;
	// 疾病史
   	public String diseaseHistory;	
   	
   	@Override
   	public void putJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			ret 			= jsonObj.optString("ret");
			msg 			= jsonObj.optString("msg");
			// optString gives an empty string for any absent key, so none of these fields is null
			// after a successful parse. If parsing fails, they keep their earlier values.
			photourl		= jsonObj.optString("photourl");
			name 			= jsonObj.optString("name");
			gender			= jsonObj.optString("gender");
			birthdate		= jsonObj.optString("birthdate");
			// The reply key is phonenum, while the field is named phone.
			phone 			= jsonObj.optString("phonenum");
			diseaseHistory	= jsonObj.optString("diseaseHistory");			
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
   	

	@Override
	public String getBaseUrl() {
		return "http://www.healthcare.example" + url;
	}	
	
	@Override
	public String getUrl() {
		UrlBuilder urlBuilder = new UrlBuilder(url);
		urlBuilder.add("source", source);
		urlBuilder.add("token", token);
		urlBuilder.add("uuid", uuid);	
		
		// The parameter names are lower-case here (imagewidth, imageheight), matching the field
		// names.
		urlBuilder.add("imagewidth", imagewidth);	
		urlBuilder.add("imageheight", imageheight); 		
		return "http://www.healthcare.example" + urlBuilder.toString();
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
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}
	
}
