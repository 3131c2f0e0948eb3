/*
 * Request model for the app-version query. getUrl builds the request address from a relative path
 * plus the source parameter, and putJson fills ret, msg, remoteVersion and appurl from the
 * server's JSON reply. It carries no session token, post parameters or photo.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 请求app版本
 */
public class AppVersion extends BaseModel
{
	/**
	 * Sent as the source query parameter; this model uses "5" where the other models use "21".
	 */
	public String	source	= "5";	// 请求来源
    public String   appurl; //新版本地址
    public String   ret;    // 结果
    public String   msg;    // 描述消息
    public String   remoteVersion; // 服务端当前的版本号
    
    /**
     * Not assigned by any method of this class.
     */
    public String localVersion; // 本地app当前的版版本号
    
    /**
     * Relative path; getUrl and getBaseUrl both put the fixed host prefix in front of it.
     */
    private String	url		= "/mc/rapi/v1/mb/version"; // 接口

	/*
	 * 获得请求完整url
	 */
	@Override
	public String getUrl()
	{
		// UrlModel wraps the path and adds source, and its toString() output follows the host
		// prefix.
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		String retStr = "http://www.api-host.example" + um.toString();
		return retStr;
	}

	// 解析json
	@Override
	public void putJson(String JsonStr)
	{
		// Only the JSONObject constructor can throw here, so on malformed input no field changes;
		// a missing key sets that field to an empty string.
		try
		{
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			remoteVersion = Json.optString("version");
			appurl = Json.optString("url");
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
		return "http://www.api-host.example" + url;
	}

	@Override
	public FileForm getPhoto()
	{
		return null;
	}

	/**
	 * The token is ignored, and getToken always returns an empty string.
	 */
	@Override
	public void setToken(String token)
	{

	}

	@Override
	public String getToken()
	{
		return "";
	}

}
