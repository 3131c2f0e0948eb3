/*
 * Queries consultation records. getUrl sends the filter and paging fields to the service host.
 * putJson reads ret, msg and resultcount, then turns each resultlist entry into a Consult_List
 * added to resultlist. Records are copied in reverse array order. toString writes out every
 * request and response field, including the token.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Consult_List;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 查看患者与医生咨询列表
 * */
public class Consultbydoctor extends BaseModel {
	public String ret;
	public String msg;
	public String source ="30";
	public String token;
	public String pageSize;
	public String beforeTime;
	public String doctorid;
	public String consGroup;
	public String uuid;
	public String initiator;
	/**
	 * Comes from the response and serves only as a gate. Any value above zero causes the array to
	 * be read, but the number of entries read comes from the array's own length.
	 */
	public int resultcount = 0;
	
	private String url = "/rshms/rapi/v1/user/consultbydoctor";
	/**
	 * Raw list of Consult_List objects. putJson appends without clearing it, so a reused instance
	 * builds up records from every response it parses.
	 */
	public List resultlist = new ArrayList();

	@Override
	public void putJson(String json) {
		// Prints the whole raw response body to standard output before parsing it.
		System.out.println(json);
		try {
			JSONObject jsobj = new JSONObject(json);
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");
			resultcount = jsobj.optInt("resultcount");
			
			// optInt reads a missing resultcount as 0, so the array is then skipped even if it is
			// present.
			if(resultcount>0){
				JSONArray resultlist = jsobj.optJSONArray("resultlist");
				// Runs from the last index down to 0, so server order [A, B, C] becomes [C, B, A]
				// in resultlist.
				for(int i =resultlist.length()-1;i>=0;i--){
					JSONObject lis =resultlist.optJSONObject(i);
					Consult_List lists = new Consult_List();
					// Every field is copied as a string. Keys that are absent, such as unused
					// picture2 to picture6 or voice slots, become "" through optString.
					lists.consNumber =  lis.optString("consNumber");
					lists.doctorid =  lis.optString("doctorid");
					lists.doctorname =  lis.optString("doctorname");
					lists.picture =  lis.optString("picture");
					lists.picture2 =  lis.optString("picture2");
					lists.picture3 =  lis.optString("picture3");
					lists.picture4 =  lis.optString("picture4");
					lists.picture5 =  lis.optString("picture5");
					lists.picture6 =  lis.optString("picture6");
					lists.voice =  lis.optString("voice");
					lists.voicetime =  lis.optString("voicetime");
					lists.question =  lis.optString("question");
					lists.submitdate =  lis.optString("submitdate");
					lists.uuid =  lis.optString("uuid");
					lists.username =  lis.optString("username");
					lists.initiator =  lis.optString("initiator");
					lists.readStatus =  lis.optString("readStatus");
					
					this.resultlist.add(lists);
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
		ub.add("token", this.token);
		ub.add("pageSize", this.pageSize);
		ub.add("beforeTime", this.beforeTime);
		ub.add("doctorid", this.doctorid);
		ub.add("consGroup", this.consGroup);
		ub.add("uuid", this.uuid);
		ub.add("initiator", this.initiator);
		return "http://www.healthcare.example" + ub.toString();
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
		return "http://www.healthcare.example"+this.url;
	}

	@Override
	public String getToken() {
		return this.token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	/**
	 * Lists the request fields, the response status and the parsed list. The list part relies on
	 * Consult_List's own toString.
	 */
	@Override
	public String toString() {
		return "Consultbydoctor [url=" + url + ", source=" + source
				+ ", token=" + token + ", pageSize=" + pageSize
				+ ", beforeTime=" + beforeTime + ", doctorid=" + doctorid
				+ ", consGroup=" + consGroup + ", uuid=" + uuid
				+ ", initiator=" + initiator + ", resultcount=" + resultcount
				+ ", ret=" + ret + ", msg=" + msg + ", resultlist="
				+ resultlist + "]";
	}

}
