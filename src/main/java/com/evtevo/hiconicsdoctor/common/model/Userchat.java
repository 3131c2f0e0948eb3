/*
 * Sends one chat message from a user to a doctor. Text fields travel in the query string built by
 * getUrl, while pictures or voice go through the FileForm that the caller assigns to form and
 * getPhoto returns. The pictureName and voice fields are not read by getUrl, only by toString.
 * getParameters returns an empty list rather than null. putJson reads ret and msg from the reply.
 */
package com.evtevo.hiconicsdoctor.common.model;

import android.text.TextUtils;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Userchat extends BaseModel{
	private String url = "/rshms/rapi/v1/userchat/add";
	public String source = "30";					// 应用编号,请求来源  是
	public String token;							// 请求唯一标示  是
	public String initiator;						// 1:系统发起     2:用戶发起  是
	public String uuid;								// 用戶编号 是				
	public String doctorid;							// 医生编号
	public String content;							// 发送内容   文字内容
	public String pictureName;						// 文件名称   是 多个空格分离       文件名称为原始名称
	public String pictureName2;						// 是
	public String pictureName3;						// 是
	public String pictureName4;						// 是
	public String pictureName5;						// 是
	public String pictureName6;						// 是
	public String voice;							// 文件名称   是 多个空格分离       文件名称为原始名称
	public String voicetime;                        //语音时长 
	public String consGroup;                        //分组/组别：传入组别id (院内专业组别使用)
	
	public FileForm form;
	
	public String ret;
	public String msg;
	
	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("token", token);
		m.AddParameter("initiator", initiator);
		m.AddParameter("uuid", uuid);
		m.AddParameter("doctorid", doctorid);
        // TextUtils.isEmpty is true for both null and "", so content, voicetime and consGroup are
        // left out entirely when blank, whereas source, token, initiator, uuid and doctorid are
        // always added, even when null.
        if(!TextUtils.isEmpty(content))
        	m.AddParameter("content", content);
        if(!TextUtils.isEmpty(voicetime))
        	m.AddParameter("voicetime", voicetime);
        if(!TextUtils.isEmpty(consGroup))
        	m.AddParameter("consGroup", consGroup);
		
		return Constants.URL+m.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			// Missing keys become empty strings; unparseable text only prints the exception and
			// leaves ret and msg unchanged.
			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		return params;
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public FileForm getPhoto() {
		return form;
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
	public String toString() {
		// Lists every field except consGroup, with token included and form rendered through its
		// own toString.
		return "Userchat [url=" + url + ", source=" + source + ", token="
				+ token + ", initiator=" + initiator + ", uuid=" + uuid
				+ ", doctorid=" + doctorid + ", content=" + content
				+ ", pictureName=" + pictureName + ", pictureName2="
				+ pictureName2 + ", pictureName3=" + pictureName3
				+ ", pictureName4=" + pictureName4 + ", pictureName5="
				+ pictureName5 + ", pictureName6=" + pictureName6 + ", voice="
				+ voice + ", voicetime=" + voicetime + ", form="
				+ form + ", ret=" + ret + ", msg="
				+ msg + "]";
	}

	
}
