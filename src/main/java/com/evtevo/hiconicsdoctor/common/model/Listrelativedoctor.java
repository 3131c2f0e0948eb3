/*
 * Asks for the doctors related to a family member, paged and with requested image dimensions, and
 * collects them as List_Doctor records. getUrl passes source, token, memberNumber, imageWidth,
 * imageHeight, page and pageSize. putJson reads ret, msg, totalPage and the doctorList array.
 * Record fields use getString, so a record must carry every key to be kept.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.model.info.List_Doctor;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Listrelativedoctor extends BaseModel {
	
	private String url = "/rshms/rapi/v1/user/listrelativedoctor";
	
	public List<List_Doctor> List_doctor;
	public String ret;
	public String msg;
	public String source;
	public String token;
	public String memberNumber;
	public String imageWidth;
	public String imageHeight;
	public String page;
	public String pageSize;

	/**
	 * Only putJson sets this field, and it stays 0 until a reply is parsed.
	 */
	public int totalPage;
	
	public Listrelativedoctor(){
		source = "30";
		List_doctor = new ArrayList<List_Doctor>();
	}
	
	@Override
	public String getUrl() {
		// No uuid is sent here. The member is given by memberNumber alongside the token.
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("memberNumber", memberNumber);	
		model.AddParameter("imageWidth", imageWidth);
		model.AddParameter("imageHeight", imageHeight);	
		model.AddParameter("page", page);
		model.AddParameter("pageSize", pageSize);		
		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);

			ret = Json.optString("ret");
			msg = Json.optString("msg");	
			
			// This reads the camel-case totalPage key and defaults to 0 when it is missing.
			this.totalPage = Json.optInt("totalPage", 0);
			JSONArray Jsons = Json.optJSONArray("doctorList");

			if (Jsons != null) {

				for (int i = 0; i < Jsons.length(); i++) {

					JSONObject json_list = Jsons.optJSONObject(i);

					List_Doctor list = new List_Doctor();
					
					// A missing key among these fourteen throws and ends the loop. Doctors before
					// the incomplete record stay in the list, and that record and the ones after
					// it are dropped.
					list.uuid = json_list.getString("uuid");
					list.name = json_list.getString("name");
					list.gender = json_list.getString("gender");
					list.education = json_list.getString("education");
					list.homeLand = json_list.getString("homeLand");
					list.mobile = json_list.getString("mobile");
					list.homeTel = json_list.getString("homeTel");
					list.hospital = json_list.getString("hospital");
					list.medDep = json_list.getString("medDep");
					list.title = json_list.getString("title");
					list.titleName = json_list.getString("titleName");
					list.major = json_list.getString("major");
					list.introduction = json_list.getString("introduction");
					list.photoUrl = json_list.getString("photoUrl");

					// Doctors are appended to the existing list, so parsing a later page into the
					// same instance extends it.
					List_doctor.add(list);
				}
			}

		} catch (JSONException e) {
			// ret, msg and totalPage were assigned before the loop, so they survive a record
			// failure.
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
