/*
 * Request model that lists the devices bound to a user. getUrl adds source, uuid, image size and
 * token to a url field that already holds the full address. putJson reads resultcount, ret and
 * msg, then appends a Device to resultlist for each usable element of the reply's array. setToken
 * supplies the token that getUrl sends.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.Device;
import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取设备列表接口
 */
public class Devices extends BaseModel
{

	public String source = "21"; // 请求来源
	public String uuid; // 用户id
	public String imagewidth; // 图片宽度
	public String imageheight; // 图片高度
	public String token; // 会话码
	public String ret; // 状态值
	public String msg; // 描述消息
	public int resultcount = 0;
	/**
	 * putJson does not re-create this list, so entries from an earlier reply stay and new ones are
	 * added after them.
	 */
	public List<Device> resultlist = new ArrayList<Device>();
	/**
	 * Full address including the host; getUrl therefore adds no prefix.
	 */
	private String url = "http://www.api-host.example/mc/rapi/v1/device/list";

	@Override
	public String getUrl()
	{
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("uuid", uuid);
		um.AddParameter("imagewidth", imagewidth);
		um.AddParameter("imageheight", imageheight);
		um.AddParameter("token", token);
		return um.toString();
	}

	@Override
	public void putJson(String JsonStr)
	{
		try
		{
			JSONObject Json = new JSONObject(JsonStr);
			// Read first because it decides whether the array is parsed; an absent value gives 0.
			resultcount = Json.optInt("resultcount");
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			if (resultcount > 0)
			{
				JSONArray Jsons = Json.optJSONArray("resultlist");
				// Reads at most the smaller of resultcount and the array length, for example two
				// devices when resultcount is 2 and the array has 5 elements.
				for (int i = 0; Jsons != null && i < resultcount && i < Jsons.length(); i++)
				{
					JSONObject json = Jsons.optJSONObject(i);
					// Non-object elements are skipped.
					if (json == null) continue;
					Device date = new Device();
					date.devicesn = json.optString("devicesn");
					date.devicetype = json.optString("devicetype");
					date.leftuserno = json.optString("leftuserno");
					date.rightuserno = json.optString("rightuserno");
					date.imageurl = json.optString("imageurl");
					resultlist.add(date);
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
		// Returns the full address stored in url.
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
