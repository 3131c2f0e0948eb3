/*
 * Fetches a user's blood-pressure readings between startdate and enddate. getUrl sends the range
 * with uuid and token. putJson fills ret, msg and resultcount, then adds one Sbp_List per entry of
 * the reply's resultlist, holding sbp, dbp, heart rate, time and id.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.model.info.Sbp_List;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Bpd extends BaseModel {
	private String url = "/mc/rapi/v1/bpd/get";
	public String source = "30";
	public String uuid;
	public String token;
	public String startdate;
	public String enddate;

	public int resultcount = 0; // 收缩压条数
	public String ret;
	public String msg;

	public List<Sbp_List> sbplist = new ArrayList<Sbp_List>();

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
			// A missing resultcount reads as 0 through optInt. Any count of zero or below skips
			// the list entirely, so sbplist stays as it was.
			this.resultcount = Json.optInt("resultcount");
			if (resultcount > 0) {
				JSONArray Jsons = Json.optJSONArray("resultlist");
				// The loop runs over the real array length, not resultcount: a reply claiming 3
				// entries but carrying 5 adds all 5. Entries are appended, so parsing twice into
				// one object doubles the list.
				for (int i = 0; i < Jsons.length(); i++) {
					JSONObject json_list = Jsons.optJSONObject(i);
					Sbp_List list = new Sbp_List();
					list.sbp = json_list.optString("sbp");
					list.dbp = json_list.optString("dbp");
					list.heartrate = json_list.optString("heartrate");
					list.datetime = json_list.optString("datetime");
					list.id = json_list.optString("id");
					sbplist.add(list);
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
