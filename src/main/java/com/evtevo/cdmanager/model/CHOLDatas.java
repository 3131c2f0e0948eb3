/*
 * Request model that fetches a user's cholesterol readings between two dates. getUrl puts source,
 * token, uuid, startdate and enddate on a relative path behind the host prefix. putJson reads ret,
 * msg and resultcount, then rebuilds resultlist from the reply's array of CHOLData entries.
 * setToken and getToken share the token field that the request sends.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.CHOLData;
import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 获取胆固醇测量数据接口
 */
public class CHOLDatas extends BaseModel
{
    public String   source = "21";
    public int      resultcount = 0;
    public String   uuid; // 用户id
    public String   startdate; // 开始日期
    public String   enddate; // 结束日期
    public String   ret; // 状态值
    public String   msg; // 描述消息
    public String   token; // 会话码
    /**
     * Re-created on each putJson call after a well-formed reply, so earlier readings do not build
     * up.
     */
    public List<CHOLData> resultlist = new ArrayList<CHOLData>();
    private String url = "/mc/rapi/v1/chol/get";

    /*
     * 获得请求完整url
     */
    @Override
    public String getUrl()
    {
        // The token is added second here, straight after source.
        UrlModel um = new UrlModel(url);
        um.AddParameter("source", source);
        um.AddParameter("token", token);
        um.AddParameter("uuid", uuid);
        um.AddParameter("startdate", startdate);
        um.AddParameter("enddate", enddate);
        String retStr = "http://www.api-host.example" + um.toString();
        return retStr;
    }

    @Override
    public void putJson(String JsonStr)
    {
    	try
    	{
			// Malformed JSON throws here, before any assignment, so every field keeps its previous
			// value.
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// optInt yields 0 when the key is absent or not numeric, and the array is then not
			// read at all.
			resultcount = Json.optInt("resultcount");
			resultlist = new ArrayList<CHOLData>();
			if (resultcount > 0)	
			{
	            JSONArray Jsons = Json.optJSONArray("resultlist");
	            CHOLData date = null;
				// The loop bound is the smaller of resultcount and the array length. For example,
				// resultcount 3 with a 10-element array reads elements 0 to 2, and a missing
				// resultlist array reads nothing.
				for (int i = 0; Jsons != null && i < resultcount && i < Jsons.length(); i++)
				{
					JSONObject json = Jsons.optJSONObject(i);
					// Non-object elements are skipped without taking up a place in the list.
					if (json == null) continue;
					date = new CHOLData();
					date.chol = json.optString("chol");
					date.datetime = json.optString("datetime");
					date.deviceSn = json.optString("deviceSn");
					// Each field is stored as a string; a key missing from an element becomes an
					// empty string.
					date.dataSourceType = json.optString("dataSourceType");
					date.remark = json.optString("remark");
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
		// Read by getUrl as the token parameter.
		this.token = token;
	}

	@Override
	public String getToken()
	{
		return token;
	}
}
