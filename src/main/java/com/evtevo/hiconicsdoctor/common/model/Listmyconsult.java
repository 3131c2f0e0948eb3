/*
 * Fetches a page of the user's consultations and turns the reply into List_My records. getUrl
 * sends source, token, pageSize, page and uuid. putJson reads ret, msg, a count and the resultList
 * array. Each record field is read with getString, so a record must carry every key for parsing to
 * continue past it.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.model.info.List_My;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Listmyconsult extends BaseModel {

	private String url = "/rshms/rapi/v1/user/listmyconsult";

	public String ret;
	public String msg;
	
	public List<List_My> list_My;
	public int totalPage;
	public String source;
	public String token;
	public String pageSize;
	public String page;
	public String uuid;

	public Listmyconsult() {
		source = "30";
		list_My = new ArrayList<List_My>();
	}

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("pageSize", pageSize);
		model.AddParameter("page", page);
		model.AddParameter("uuid", uuid);	

		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);

			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// totalPage is filled from resultCount and defaults to 0. A reply holding resultCount
			// 3 makes totalPage 3.
			this.totalPage = Json.optInt("resultCount", 0);
			// The array key here is resultList with a capital L. Any other casing gives null and
			// leaves list_My empty.
			JSONArray Jsons = Json.optJSONArray("resultList");

			if (Jsons != null) {

				for (int i = 0; i < Jsons.length(); i++) {

					JSONObject json_list = Jsons.optJSONObject(i);

					List_My list = new List_My();

					// getString throws JSONException when a key is missing, so a record lacking
					// any of these twenty keys ends the loop. With three records where the second
					// has no voice key, list_My keeps only the first.
					list.consGroup = json_list.getString("consGroup");
					list.doctorId = json_list.getString("doctorId");
					list.doctorName = json_list.getString("doctorName");
					list.photoUrl = json_list.getString("photoUrl");
					list.picture = json_list.getString("picture");
					list.picture2 = json_list.getString("picture2");
					list.picture3 = json_list.getString("picture3");
					list.picture4 = json_list.getString("picture4");
					list.picture5 = json_list.getString("picture5");
					list.picture6 = json_list.getString("picture6");
					list.voice = json_list.getString("voice");
					list.voiceTime = json_list.getString("voiceTime");
					list.question = json_list.getString("question");
					list.submitDate = json_list.getString("submitDate");
					list.uuid = json_list.getString("uuid");
					list.userName = json_list.getString("userName");
					list.familyNumber = json_list.getString("familyNumber");
					list.familyName = json_list.getString("familyName");
					list.unreadCount = json_list.getString("unreadCount");
					list.statusCode = json_list.getString("statusCode");
					// Records are appended to the constructor's list, so repeated parses
					// accumulate.
					list_My.add(list);
				}
			}

		} catch (JSONException e) {
			// ret, msg and totalPage are set before the loop, so they keep the reply's values even
			// when a record fails here.
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return token;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

}
