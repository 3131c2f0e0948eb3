/*
 * Request model that pages through a user's history of questions to a doctor. getUrl sends source,
 * uuid, doctorid, token, pagesize and curpage on a relative path behind the host prefix. putJson
 * reads ret, msg and resultcount and, when the count is positive, appends a History for each array
 * element in reverse order. setToken supplies the token sent with the request.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.model.info.History;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 加载我的问医历史web接口
 */
public class Doctorhis extends BaseModel
{

	public String source = "21"; // 客户端标示
	public String uuid; // 用户id
	/**
	 * pagesize and curpage are strings sent as they stand; this class does no paging arithmetic.
	 */
	public String pagesize; // 页大小
	public String curpage; // 当前页数
	public String ret; // 结果参数
	public String msg; // 描述消息
	public String doctorid; // 医生id
	public String token; // 会话码
	public int resultcount = 0;
	/**
	 * Not cleared by putJson, so parsing a second page adds its entries after those of the first.
	 */
	public List<History> resultlist = new ArrayList<History>();
	private String url = "/rshms/rapi/v1/user/userdoctorhispage";

	/*
	 * 获得请求完整url
	 */
	@Override
	public String getUrl()
	{
		// Parameters are added in this order: source, uuid, doctorid, token, pagesize, curpage.
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("uuid", uuid);
		um.AddParameter("doctorid", doctorid);
		um.AddParameter("token", token);
		um.AddParameter("pagesize", pagesize);
		um.AddParameter("curpage", curpage);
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
			// resultcount only decides whether the array is read; it does not limit how many
			// elements are taken.
			resultcount = Json.optInt("resultcount");
			if (resultcount > 0)
			{
				JSONArray Jsons = Json.optJSONArray("resultlist");
				History doctor = null;
				// 倒序遍历结果列表
				for (int i = Jsons.length() - 1; i >= 0; i--)
				{
					JSONObject json = Jsons.optJSONObject(i);
					doctor = new History();
					doctor.uuid = json.optString("uuid");
					doctor.username = json.optString("username");
					doctor.question = json.optString("question");
					doctor.submitdate = json.optString("submitdate");
					doctor.ispaid = json.optString("ispaid");
					doctor.doctorid = json.optString("doctorid");
					doctor.doctorname = json.optString("doctorname");
					doctor.reply = json.optString("reply");
					doctor.replydate = json.optString("replydate");
					doctor.orderid = json.optString("orderid");
					doctor.amount = json.optString("amount");
					doctor.picture = json.optString("picture");
					doctor.voice = json.optString("voice");
					// Parsed as an int, so a missing or non-numeric voicetime becomes 0; the other
					// fields become empty strings.
					doctor.voicetime = json.optInt("voicetime");
					doctor.headpic = json.optString("headpic");
					// Each History is appended at the end of the list.
					resultlist.add(doctor);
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
		// Host prefix plus the relative path.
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
		// Stored for getUrl to send as the token parameter.
		this.token = token;
	}

	@Override
	public String getToken()
	{
		return token;
	}
}
