/*
 * Loads a page of consultation messages between a doctor and a user. getUrl sends the paging
 * fields pageSize and beforeTime with doctorid, consGroup, uuid, initiator and token. putJson
 * prints the raw reply, then fills ret, msg, statusCode, statusTip and resultcount, and adds one
 * Consult_List per resultlist entry. toString lists the request fields and parsed results, the
 * token included.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.Consult_List;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Consultbydoctor extends BaseModel {
	public String source = "30";
	private String url = "/rshms/rapi/v1/user/consultbydoctor";

	/* request */
	public String token;
	public String pageSize;
	public String beforeTime;
	public String doctorid;
	public String consGroup;
	public String uuid;
	public String initiator;

	/* response */
	public int resultcount = 0;
	public String ret;
	public String msg;
	public String statusCode;
	public String statusTip;

	public List<Consult_List> resultlist = new ArrayList<Consult_List>();

	
	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlModel Url = new UrlModel(url);
		Url.AddParameter("source", source);
		Url.AddParameter("token", token);
		Url.AddParameter("pageSize", pageSize);
		Url.AddParameter("beforeTime", beforeTime);
		Url.AddParameter("doctorid", doctorid);
		Url.AddParameter("consGroup", consGroup);
		Url.AddParameter("uuid", uuid);
		Url.AddParameter("initiator", initiator);
		return Constants.URL + Url.toString();
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public void putJson(String JsonStr) {
		// The raw reply text is written to standard output before parsing, whatever it contains.
		System.out.println(JsonStr);
		try {
			JSONObject Json = new JSONObject(JsonStr);
			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
			this.statusCode = Json.optString("statusCode");
			this.statusTip = Json.optString("statusTip");
			this.resultcount = Json.optInt("resultcount");
			// A resultcount of zero, or no resultcount key at all (optInt then yields 0), skips
			// the list and leaves resultlist as it was.
			if (resultcount > 0) {
				JSONArray Jsons = Json.optJSONArray("resultlist");
				// Entries are stored in reverse of the server order
				for (int i = Jsons.length()-1; i >=0 ; i--) {
					// For a reply list [A, B, C], the loop visits indexes 2, 1 and 0, so
					// resultlist ends as [C, B, A]. Each field read with optString is empty when
					// the server omits it.
					JSONObject json = Jsons.optJSONObject(i);
					Consult_List list = new Consult_List();
					list.consNumber = json.optString("consNumber");
					list.doctorid = json.optString("doctorid");
					list.doctorname = json.optString("doctorname");
					list.picture = json.optString("picture");
					list.picture2 = json.optString("picture2");
					list.picture3 = json.optString("picture3");
					list.picture4 = json.optString("picture4");
					list.picture5 = json.optString("picture5");
					list.picture6 = json.optString("picture6");
					list.voice = json.optString("voice");
					list.voicetime = json.optString("voicetime");
					list.question = json.optString("question");
					list.submitdate = json.optString("submitdate");
					list.uuid = json.optString("uuid");
					list.username = json.optString("username");
					list.initiator = json.optString("initiator");
					list.readStatus = json.optString("readStatus");
					// Entries are appended, so a second putJson on the same object adds the next
					// batch after the earlier ones instead of replacing them.
					resultlist.add(list);
						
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

	/**
	 * url appears as the bare path, and statusCode and statusTip are left out. resultlist is
	 * rendered through each Consult_List's own toString.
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
