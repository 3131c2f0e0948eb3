/*
 * Sends a query for stored bg readings and holds the parsed reply. The caller fills source, token,
 * uuid and the date fields, and getUrl turns them into a query string on the fixed get path. After
 * the request runs, putJson fills ret, msg, resultcount and resultlist from the reply text.
 * setToken lets a request runner put in a renewed token before the URL is rebuilt. getParameters
 * and getPhoto return null, so no form body or file goes with this request.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.BSData;
import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class XUEDatas extends BaseModel {
	public String source="21";
	public String token;
	public String uuid;
	public String startdate;
	public String enddate;
	public String measuretime;

	public String ret;
	public String msg;
	/**
	 * Holds the count the server reported. resultlist can hold fewer entries, because parsing
	 * stops at the array length and skips items that are not objects.
	 */
	public int resultcount=0;
	public List<BSData> resultlist = new ArrayList<BSData>();
	
	private String url = "/mc/rapi/v1/bs/get";

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("uuid", uuid);
		model.AddParameter("startdate", startdate); 
		model.AddParameter("enddate", enddate); 
		model.AddParameter("measuretime", measuretime); 
		// Gives an absolute URL made of the fixed host, the path and the query string built above.
		return "http://www.health-data.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		JSONObject Json = null;
		try {
			Json = new JSONObject(JsonStr);
			ret=Json.optString("ret");
			msg=Json.optString("msg");
			resultcount = Json.optInt("resultcount");
			// The list is replaced on every call. A reply with resultcount 0 or no array therefore
			// leaves it empty rather than keeping earlier results.
			resultlist = new ArrayList<BSData>();
			if(resultcount>0){
				JSONArray Jsons = Json.optJSONArray("resultlist");
				// Reads whichever is smaller, resultcount or the array length. For example,
				// resultcount 5 with 3 entries reads 3, and a missing array reads none.
				for(int i=0;Jsons!=null&&i<resultcount&&i<Jsons.length();i++){
					JSONObject json = Jsons.optJSONObject(i);
					if(json==null) continue;
					BSData bs=new BSData();
					bs.bg=json.optString("bg");
					bs.datetime=json.optString("datetime");
					bs.measuretime=json.optString("measuretime");
					bs.deviceSn=json.optString("deviceSn");
					bs.dataSourceType=json.optString("dataSourceType");
					bs.remark=json.optString("remark");
					resultlist.add(bs);
				}
			}
		} catch (JSONException e) {
			// Only the constructor can throw here, so malformed text leaves every result field as
			// it was.
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.health-data.example"+url;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return this.token;
	}

}
