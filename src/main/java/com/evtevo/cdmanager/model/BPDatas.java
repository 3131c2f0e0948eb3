/*
 * Request model that fetches a user's blood-pressure readings for a date range. getUrl adds
 * source, uuid, startdate, enddate and token to a relative path behind the host prefix. putJson
 * turns the reply into ret, msg, resultcount and a fresh list of BPData entries. The token set
 * through setToken is the one that getUrl sends.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.BPData;
import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取血压测量数据信息接口
 */
public class BPDatas extends BaseModel
{
	public String source = "21";
	public int resultcount = 0;
	public String uuid; // 用户id
	public String token; // 会话id
	public String startdate; // 开始日期
	public String enddate; // 结束日期
	public String ret; // 结果参数
	public String msg; // 描述消息
	/**
	 * Replaced by a new list on each putJson call, so it holds only the readings from the latest
	 * reply.
	 */
	public List<BPData> resultlist = new ArrayList<BPData>();
	private String url = "/mc/rapi/v1/bpd/get";

	/*
	 * 获得请求完整url
	 */
	@Override
	public String getUrl()
	{
		// Parameters are added in this order: source, uuid, startdate, enddate, token.
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("uuid", uuid);
		um.AddParameter("startdate", startdate);
		um.AddParameter("enddate", enddate);
		um.AddParameter("token", token);
		String retStr = "http://www.api-host.example" + um.toString();
		return retStr;
	}

	@Override
	public void putJson(String JsonStr)
	{
		try
		{
			// Only this constructor can throw; in that case every field, the list included, keeps
			// its previous value.
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// A missing resultcount reads as 0, which skips the list parsing and leaves resultlist
			// empty.
			resultcount = Json.optInt("resultcount");
			resultlist = new ArrayList<BPData>();
			if (resultcount > 0)
			{
				JSONArray Jsons = Json.optJSONArray("resultlist");
				BPData date = null;
				// Stops at the smaller of resultcount and the array length: with resultcount 5 and
				// an array of 3, three entries are read; with resultcount 2 and an array of 4,
				// only two are read. A missing array reads no entries.
				for (int i = 0; Jsons != null && i < resultcount && i < Jsons.length(); i++)
				{
					JSONObject json = Jsons.optJSONObject(i);
					// Array elements that are not JSON objects are skipped, so the list can be
					// shorter than the bound.
					if (json == null) continue;
					date = new BPData();
					date.sbp = json.optString("sbp");
					date.dbp = json.optString("dbp");
					date.heartrate = json.optString("heartrate");
					date.datetime = json.optString("datetime");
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
		// Stored in the same field that getUrl sends as the token parameter.
		this.token = token;
	}

	@Override
	public String getToken()
	{
		return token;
	}

}
