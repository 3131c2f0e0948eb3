/*
 * Request model that asks the server to delete a device from a user. Its url field already holds
 * the full address, so getUrl returns UrlModel's output with source, devicesn, token and uuid
 * added, and no extra prefix. putJson reads back ret and msg only.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 删除设备接口
 */
public class DeviceDel extends BaseModel
{

	public String source = "21"; // 请求来源
	public String uuid; // 用户id
	public String devicesn; // 设备序列号
	public String token; // 会话码
	public String ret; // 状态值
	public String msg; // 描述消息
	/**
	 * Holds the full address including the host, unlike the models that keep only a relative path.
	 */
	private String url = "http://www.api-host.example/mc/rapi/v1/device/delete";

	@Override
	public String getUrl()
	{
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("devicesn", devicesn);
		um.AddParameter("token", token);
		um.AddParameter("uuid", uuid);
		// No host prefix is added here because url already contains it.
		return um.toString();
	}

	@Override
	public void putJson(String JsonStr)
	{
		try
		{
			// On malformed JSON, ret and msg keep their earlier values.
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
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
		// Returns the full address unchanged.
		return url;
	}

	@Override
	public FileForm getPhoto()
	{
		return null;
	}

	@Override
	public void setToken(String token)
	{
		this.token = token;
	}

	@Override
	public String getToken()
	{
		return token;
	}
}
