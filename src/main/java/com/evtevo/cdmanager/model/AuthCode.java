/*
 * Request model for asking the server for a verification code for a phone number. getUrl sends
 * source, phone, timestamp and sig as parameters on a relative path behind the host prefix, and
 * putJson reads back only ret and msg. It has no token, post parameters or photo.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取验证码
 */
public class AuthCode extends BaseModel
{

	public String	source	= "21";	// 请求来源
	public String	phone;			// 手机号
	public String	timestamp;		// 时间撮
	public String	ret;			// 结果
	public String	msg;			// 描述消息
	public String	sig;			// 签名

	private String	url		= "/uums/rapi/v1/vcode/authcode"; // 接口

	/*
	 * 获得请求完整url
	 */
	@Override
	public String getUrl()
	{
		// timestamp and sig are not computed in this class, so they must already be set before
		// getUrl is called.
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("phone", phone);
		um.AddParameter("timestamp", timestamp);
		um.AddParameter("sig", sig);
		String retStr = "http://www.api-host.example" + um.toString();
		return retStr;
	}

	// 解析json
	@Override
	public void putJson(String JsonStr)
	{
		// Malformed JSON leaves ret and msg as they were; a missing key becomes an empty string.
		try
		{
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
		return "http://www.api-host.example" + url;
	}

	@Override
	public FileForm getPhoto()
	{
		return null;
	}

	/**
	 * The token is ignored here; getToken returns an empty string.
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
