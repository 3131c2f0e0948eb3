/*
 * Lists disease entries for a user. getUrl sends source, uuid and token to an absolute address.
 * putJson reads ret, msg and resultCount, then builds one DiseaseList per array entry and appends
 * it to resultlist. getBaseUrl returns the same absolute address without parameters.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.DiseaseList;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// < 关注疾病列表 >
public class Disease extends BaseModel {
	public String ret;
	public String msg;

	public String source = "30";
	public String token;
	public String uuid;
	/**
	 * Camel-cased to match the response key "resultCount", which differs from the "resultcount"
	 * key read in Devices.
	 */
	public int resultCount = 0;
	
	/**
	 * Filled from the response array "resultList" and appended to without ever being cleared.
	 */
	public List resultlist = new ArrayList();
	private String url = "http://www.healthcare.example/rshms/rapi/v1/customizedisease/list";

	@Override
	public void putJson(String json) {
		try {
			JSONObject jsobj = new JSONObject(json);
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");
			resultCount = jsobj.optInt("resultCount");
			if(resultCount>0){
				JSONArray resultlist = jsobj.optJSONArray("resultList");
				// The count from the response, not the array length, sets how many entries are
				// read: resultCount 2 reads indexes 0 and 1.
				for(int i=0;i<resultCount;i++){
					JSONObject js = resultlist.optJSONObject(i);
					DiseaseList disease = new DiseaseList();
					disease.id = js.optString("id");
					disease.name = js.optString("name");
					disease.createDate = js.optString("createDate");
					// owner is read as an int and becomes 0 when absent; the other fields are
					// strings.
					disease.owner = js.optInt("owner");
					this.resultlist.add(disease);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		UrlBuilder ub = new UrlBuilder(this.url);
		ub.add("source", this.source);
		ub.add("uuid", this.uuid);
		ub.add("token", this.token);
		return ub.toString();
	}

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return this.url;
	}

	@Override
	public String getToken() {
		return this.token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

}
