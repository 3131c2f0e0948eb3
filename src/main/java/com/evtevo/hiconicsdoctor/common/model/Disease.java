/*
 * Lists the user's customized diseases. getUrl appends source, uuid and token to a path that
 * already includes Constants.URL. putJson reads ret, msg and resultCount, then turns the first
 * resultCount entries of resultList into DiseaseList objects and appends them to resultlist.
 * setToken must supply the token before getUrl is called.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.DiseaseList;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Disease extends BaseModel {
	public String ret;
	public String msg;
	public String source = "30";
	public String token;
	public String uuid;
	public List<DiseaseList> resultlist = new ArrayList<DiseaseList>();
	public int resultCount = 0;

	/**
	 * Unlike Detail's path, this one already includes Constants.URL, so getUrl and getBaseUrl use
	 * it without a prefix.
	 */
	private String url = Constants.URL + "/rshms/rapi/v1/customizedisease/list";

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("uuid", uuid);
		m.AddParameter("token", token);
		return m.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			resultCount = Json.optInt("resultCount");
			// The count comes from resultCount, not from the array's length. When it is 0 or
			// missing (optInt gives 0), resultList is not read at all.
			if (resultCount>0){
				JSONArray Jsons=Json.optJSONArray("resultList");
				JSONObject json;
				for (int i = 0; i < resultCount; i++) {
					json=Jsons.optJSONObject(i);
					DiseaseList lis = new DiseaseList();
					lis.id = json.optString("id");
					lis.name = json.optString("name");
					lis.createDate = json.optString("createDate");
					lis.owner = json.optInt("owner");
					// Entries are appended, so a second putJson on the same object adds to the
					// ones already there.
					resultlist.add(lis);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return url;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public String getToken() {
		return token;
	}
}
