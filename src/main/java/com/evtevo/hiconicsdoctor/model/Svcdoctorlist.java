/*
 * Models a paged query for the service doctor list. Callers set name, page, pageSize and the image
 * size hints, and getUrl builds the query. putJson fills ret, msg and totalPage, then appends one
 * DoctorList for each element of the reply's doctorList array.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.DoctorList;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Svcdoctorlist extends BaseModel {
	
	public String source	= "30";

	public String name;
	public String imageheight;
	public String imagewidth;
	public String page;
	public String pageSize;
	public String ret;
	public String msg;
	public int totalPage;
	
	/**
	 * Raw list of DoctorList entries. It is created once and never cleared, so each putJson call
	 * appends to whatever earlier calls added.
	 */
	public List doctorList = new ArrayList();
	
	private String url = "/rshms/rapi/v1/pdata/svcdoctorlist";

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsonObj = new JSONObject(json);
			
			ret = jsonObj.optString("ret");
			msg = jsonObj.optString("msg");			
			// optInt falls back to 0 when totalPage is absent or not a number.
			totalPage = jsonObj.optInt("totalPage", 0);
			
			JSONArray docJsonArray = jsonObj.optJSONArray("doctorList");
			// A reply without a doctorList array still sets ret, msg and totalPage, and leaves the
			// list unchanged.
			if (docJsonArray == null) {
				return;
			}
			
			for (int i = 0; i < docJsonArray.length(); i++) {
				JSONObject docJsonObj = docJsonArray.optJSONObject(i);
				DoctorList doctor = new DoctorList();
				
				// getString throws JSONException when a key is missing, which jumps to the catch
				// below. Doctors added before the failing entry stay in the list. For example, if
				// the third entry lacks mobile, two doctors are kept.
				doctor.uuid 		= docJsonObj.getString("uuid");
				doctor.name 		= docJsonObj.getString("name");
				doctor.gender 		= docJsonObj.getString("gender");
				doctor.education 	= docJsonObj.getString("education");
				doctor.homeLand 	= docJsonObj.getString("homeLand");
				doctor.mobile 		= docJsonObj.getString("mobile");
				doctor.homeTel 		= docJsonObj.getString("homeTel");
				doctor.hospital 	= docJsonObj.getString("hospital");
				doctor.medDep 		= docJsonObj.getString("medDep");
				doctor.title 		= docJsonObj.getString("title");
				doctor.titleName 	= docJsonObj.getString("titleName");
				doctor.major 		= docJsonObj.getString("major");
				doctor.introduction = docJsonObj.getString("introduction");
				doctor.photoUrl 	= docJsonObj.getString("photoUrl");
				
				doctorList.add(doctor);
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcare.example" + url;
	}	
	
	@Override
	public String getUrl() {
		UrlBuilder urlBuilder = new UrlBuilder(url);
		urlBuilder.add("source", source);
		// The parameter names are camel-cased (imageWidth, imageHeight), while the fields are
		// lower-case.
		urlBuilder.add("imageWidth", imagewidth);
		urlBuilder.add("imageHeight", imageheight);
		urlBuilder.add("name", name);
		urlBuilder.add("page", page);
		urlBuilder.add("pageSize", pageSize);
		
		return "http://www.healthcare.example" + urlBuilder.toString();
	}

	@Override
	public void setToken(String token) {
	}

	@Override
	public String getToken() {
		return null;
	}

}
