/*
 * Request model that looks up a device by serial number, passing the wanted image width and
 * height. getUrl builds on a url field that already holds the full address, so no prefix is added.
 * putJson stores the reply's ret, msg, devicetype and imageurl. The token set through setToken is
 * sent as the token parameter.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 设备识别接口
 */
public class DeviceVerify extends BaseModel
{

	public String source = "21"; // 请求来源
	public String devicesn; // 设备序列号
	public String imagewidth; // 图片宽度
	public String imageheight; // 图片高度
	public String token; // 会话码
	public String ret; // 状态值
	public String msg; // 描述消息
	public String devicetype; // 设备类型
	public String imageurl; // 产品图片地址
	/**
	 * Holds the full address, so getUrl and getBaseUrl both use it as it stands.
	 */
	private String url = "http://www.api-host.example/mc/rapi/v1/device/verify";

	@Override
	public String getUrl()
	{
		// imagewidth and imageheight are strings and are passed on as they stand; this class does
		// not check them.
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("devicesn", devicesn);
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
			// If this parse fails, none of the four reply fields change; a missing key becomes an
			// empty string.
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			devicetype = Json.optString("devicetype");
			imageurl = Json.optString("imageurl");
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
		// Same full address that getUrl starts from.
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
