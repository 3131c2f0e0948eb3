/*
 * Request model that looks up channel entries for a user by phone number. getUrl sends source and
 * user on a relative path behind the host prefix. putJson reads ret and msg, and only when ret is
 * "0" does it add a ChannelInfo for each element of the data array. It uses no token and has no
 * base URL.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.ChannelInfo;
import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 *	获取渠道
 */
public class Channel extends BaseModel
{
	public String source = "21";	// 客户端标示
	public String user;				// 手机号
	public String ret;				// 返回编码
	public String msg;				// 描述消息
	/**
	 * Entries are appended on each successful putJson call; the list is never cleared here.
	 */
	public List<ChannelInfo> data = new ArrayList<ChannelInfo>();
	
	private String url = "/uums/rapi/v1/user/channel"; // 接口
	
	@Override
	public String getUrl()
	{
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("user", user);
		String retStr = "http://www.api-host.example" + um.toString();
		return retStr;
	}

	@Override
	public void putJson(String JsonStr)
	{
		try
		{
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// optString returns an empty string rather than null for a missing key, so this
			// comparison does not throw, and any value other than "0" leaves data untouched.
			if (ret.equals("0"))
			{
				JSONArray Jsons = Json.optJSONArray("data");
				ChannelInfo date = null;
				// Bounded by the data array's length only; there is no separate count field.
				for (int i = 0; i < Jsons.length(); i++)
				{
					JSONObject json = Jsons.optJSONObject(i);
					date = new ChannelInfo();
					date.channel = json.optString("channel");
					date.channelName = json.optString("channelName");
					data.add(date);
				}
			}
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
		// Returns null, whereas the other models return the host prefix plus their path.
		return null;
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
