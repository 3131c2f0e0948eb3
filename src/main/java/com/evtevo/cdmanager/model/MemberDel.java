/*
 * Deletes a family member. getUrl puts source, memberNumber and token into the query on a fixed
 * host, and putJson reads ret and msg from the reply. No uuid is sent, so the member is identified
 * only by memberNumber, and the caller is identified only by token.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
* <p>Title: MemberDel.java</p>  
* <p>Description: 删除成员</p>  
 */
public class MemberDel extends BaseModel {
	/**值为21*/
	public String source = "21";
	/**token*/
	public String token;
	/**用户ID*/
	public String memberNumber;
	
	/**返回的信息，值为1时成功*/
	public String ret;
	/**返回状态信息*/
	public String msg;
	
	private String url = "/rshms/rapi/v1/family/delete";

	@Override
	public String getUrl() {
		// The three parameters below are the whole query; memberNumber must be set by the caller
		// before this is called.
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("memberNumber", memberNumber);
		model.AddParameter("token", token);
		return "http://www.healthcenter.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			// optString leaves ret as "" when the key is absent, which does not equal the success
			// value "1".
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
		return "http://www.healthcenter.example" + url;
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
