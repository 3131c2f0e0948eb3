/*
 * Request model that fetches one doctor's profile by doctor id. getUrl sends source, doctorid,
 * token, imagewidth and imageheight on a relative path behind the host prefix. putJson copies the
 * profile fields from the reply into this object. It reads no ret or msg, so a failed request is
 * seen only through empty profile fields.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Doctordetail extends BaseModel
{

	public String source = "21"; // 请求来源
	/**
	 * Request value sent by getUrl; putJson never overwrites it.
	 */
	public String doctorid; // 医生id
	public String imagewidth; // 图片宽度
	public String imageheight; // 图片高度
	public String token; // 会话码
	public String doctorname; // 医生名称
	public String doctortitle; // 医生头衔
	public String gender; // 性别
	public String imageurl; // 头像地址
	public String hospitalid; // 医院id
	public String hospitalname; // 医院名称
	public String sectionid; // 科室id
	public String sectionname; // 科室名称
	public String talent; // 医生的专长
	public String intro; // 医生介绍
	/**
	 * Receives the reply's doctorid, kept apart from the request field of the same key.
	 */
	public String doctor_id; // 返回的医生id
	private String url = "/rshms/rapi/v1/pdata/doctordetail";

	@Override
	public String getUrl()
	{
		// The image size is sent after the token.
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("doctorid", doctorid);
		um.AddParameter("token", token);
		um.AddParameter("imagewidth", imagewidth);
		um.AddParameter("imageheight", imageheight);
		String retStr = "http://www.api-host.example" + um.toString();
		return retStr;
	}

	@Override
	public void putJson(String JsonStr)
	{
		try
		{
			// A parse failure here leaves every profile field unchanged; each missing key becomes
			// an empty string.
			JSONObject Json = new JSONObject(JsonStr);
			doctor_id = Json.optString("doctorid");
			doctorname = Json.optString("doctorname");
			doctortitle = Json.optString("doctortitle");
			gender = Json.optString("gender");
			imageurl = Json.optString("imageurl");
			hospitalid = Json.optString("hospitalid");
			hospitalname = Json.optString("hospitalname");
			sectionid = Json.optString("sectionid");
			sectionname = Json.optString("sectionname");
			talent = Json.optString("talent");
			intro = Json.optString("intro");
		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters()
	{
		return null;
	}

	@Override
	public String getBaseUrl()
	{
		// Host prefix plus the relative path, without parameters.
		return "http://www.api-host.example" + url;
	}

	@Override
	public FileForm getPhoto()
	{
		return null;
	}

	@Override
	public void setToken(String token)
	{
		// Used by getUrl as the token parameter.
		this.token = token;
	}

	@Override
	public String getToken()
	{
		return token;
	}
}
