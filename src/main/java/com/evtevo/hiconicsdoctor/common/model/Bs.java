/*
 * Fetches a user's blood-sugar readings between startdate and enddate, sending measuretime
 * alongside the range. Each entry of the reply's resultlist becomes a Bs_List with id, bg, time,
 * measure time, device serial, data source type and remark. The token is sent from the field that
 * setToken and getToken share.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.Bs_List;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bs extends BaseModel {
	private String url = "/mc/rapi/v1/bs/get";
	public String source = "30";
	public String uuid;
	public String token;
	public String startdate;
	public String enddate;
	public String measuretime;

	public int resultcount = 0; // 血糖条数
	public String ret;
	public String msg;

	public List<Bs_List> bslist = new ArrayList<Bs_List>();

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlModel Url = new UrlModel(url);
		Url.AddParameter("source", source);
		Url.AddParameter("uuid", uuid);
		Url.AddParameter("token", token);
		Url.AddParameter("startdate", startdate);
		Url.AddParameter("enddate", enddate);
		Url.AddParameter("measuretime", measuretime);
		return Constants.URL + Url.toString();
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
			this.resultcount = Json.optInt("resultcount");
			// resultcount gates the parsing. A missing or zero count leaves bslist untouched,
			// while a positive count parses every element of the array, whatever number it states.
			if (resultcount > 0) {
				JSONArray Jsons = Json.optJSONArray("resultlist");
				for (int i = 0; i < Jsons.length(); i++) {
					JSONObject json_list = Jsons.optJSONObject(i);
					Bs_List list = new Bs_List();
					list.id = json_list.optString("id");
					list.bg = json_list.optString("bg");
					list.datetime = json_list.optString("datetime");
					list.measuretime = json_list.optString("measuretime");
					list.deviceSn = json_list.optString("deviceSn");
					list.dataSourceType = json_list
							.optString("dataSourceType");
					list.remark = json_list.optString("remark");
					// New entries are appended in server order without clearing. An object reused
					// for a second reply therefore still holds the first reply's readings.
					bslist.add(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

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
		return token;
	}
}
