/*
 * Fetches a user's medication sets. getUrl filters by date range and drugNumber, and putJson
 * appends one GrugsList for each element of the reply's resultlist. ret starts as "1" and is
 * replaced only when the reply parses. Entry keys all default to empty, so incomplete entries are
 * still kept.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.GrugsList;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Grugs extends BaseModel {
	private String url = "/rshms/rapi/v1/drugs/get";
	public String source = "30";
	public String token;
	public String uuid;
	public String beginDate;
	public String endDate;
	public String drugNumber;
	public String msg;
	public String ret = "1";
	/**
	 * Raw list of GrugsList. It is never cleared, so a second putJson appends to the first result.
	 */
	public List resultlist = new ArrayList<GrugsList>();

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlBuilder builder = new UrlBuilder(url);
		builder.add("source", source);
		builder.add("token", token);
		builder.add("uuid", uuid);
		builder.add("beginDate", beginDate);
		builder.add("endDate", endDate);
		builder.add("drugNumber", drugNumber);
		// logs only the path, the full URL carries the token
		System.out.println("URL : http://www.health.example" + url);
		return "http://www.health.example" + builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			msg = object.optString("msg");
			ret = object.optString("ret");
			// The key is lower-case resultlist here, unlike Drugs_List's resultList. A missing
			// array leaves the list unchanged.
			JSONArray array = object.optJSONArray("resultlist");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject objects = array.optJSONObject(i);
					GrugsList list = new GrugsList();
					// The reply's drugCodes key is stored in the field spelled durgCodes.
					list.durgCodes = objects.optString("drugCodes");
					list.beginDate = objects.optString("beginDate");
					list.endDate = objects.optString("endDate");
					list.useUuid = objects.optString("useUuid");
					list.userNo = objects.optString("userNo");
					list.drugNumber = objects.optString("drugNumber");
					list.drugNames = objects.optString("drugNames");
					resultlist.add(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		return "http://www.health.example" + url;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}

}
