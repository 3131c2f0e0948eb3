/*
 * Fetches one doctor's profile and service packages. getUrl sends source, token, image width and
 * height, and uuid as query parameters on the relative path with Constants.URL in front. putJson
 * copies the profile strings from the reply's top level. It then turns each tariffPkgList entry
 * into a Doctor_List and appends it to doctorList. The token comes through setToken before getUrl
 * is read, and toString prints the request and profile fields.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.Doctor_List;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doctor extends BaseModel {
	/**
	 * source has no default here, unlike the models that fix "30", so it is sent as whatever the
	 * caller assigned.
	 */
	public String source;
	public String token;
	public String uuid;
	/**
	 * Width and height are kept as strings and are passed to the query unchecked.
	 */
	public String imagewidth;
	public String imageheight;

	public String ret;
	public String msg;
	public String name;
	public String gender;
	public String education;
	public String homeLand;
	public String mobile;
	public String homeTel;
	public String hospitalNum;
	public String hospital;
	public String medDepNum;
	public String medDep;
	public String title;
	public String titleName;
	public String major;
	public String introduction;
	public String photoUrl;
	public String partnerTitle;
	public String partnerUrl;

	public List<Doctor_List> doctorList = new ArrayList<Doctor_List>();

	private String url = "/rshms/rapi/v1/doctor/get";

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("token", token);
		m.AddParameter("imageWidth", imagewidth);
		m.AddParameter("imageHeight", imageheight);
		m.AddParameter("uuid", uuid);
		String get_url = Constants.URL+ m.toString();
		return get_url;
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			Doctor_List doctor_List;
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// getString throws JSONException when a key is missing, which jumps to the catch.
			// Fields read earlier keep their new values, while later ones and the package list
			// stay as they were. For example, a reply without "mobile" fills name through homeLand
			// only.
			name = Json.getString("name");
			gender = Json.getString("gender");
			education = Json.getString("education");
			homeLand = Json.getString("homeLand");
			mobile = Json.getString("mobile");
			homeTel = Json.getString("homeTel");
			hospitalNum = Json.getString("hospitalNum");
			hospital = Json.getString("hospital");
			medDepNum = Json.getString("medDepNum");
			medDep = Json.getString("medDep");
			title = Json.getString("title");
			titleName = Json.getString("titleName");
			major = Json.getString("major");
			introduction = Json.getString("introduction");
			photoUrl = Json.getString("photoUrl");
			partnerTitle = Json.getString("partnerTitle");
			partnerUrl = Json.getString("partnerUrl");

			// optJSONArray gives null when tariffPkgList is absent or is not an array; in that
			// case doctorList is left unchanged.
			JSONArray json_object = Json.optJSONArray("tariffPkgList");
			if (json_object != null) {

				for (int i = 0; i < json_object.length(); i++) {

					// Each package is also read with getString, so one package missing a key stops
					// the loop there. Packages added before it stay in doctorList.
					JSONObject jsons_list = json_object.optJSONObject(i);

					doctor_List = new Doctor_List();

					doctor_List.id = jsons_list.getString("id");
					doctor_List.the_name = jsons_list.getString("name");
					doctor_List.svcPeriod = jsons_list.getString("svcPeriod");
					doctor_List.orgPrice = jsons_list.getString("orgPrice");
					doctor_List.discount = jsons_list.getString("discount");
					doctor_List.price = jsons_list.getString("price");
					doctor_List.svcQtyLimit = jsons_list.getString("svcQtyLimit");
					doctor_List.remainQty = jsons_list.getString("remainQty");
					doctor_List.rcmdMark = jsons_list.getString("rcmdMark");
					doctor_List.description = jsons_list.getString("description");
					doctor_List.picture = jsons_list.getString("picture");
					doctor_List.type = jsons_list.getString("type");
					doctor_List.svcType = jsons_list.getString("svcType");

					// Appended, not replaced, so parsing twice into one object repeats the
					// packages in the list.
					doctorList.add(doctor_List);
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
		return Constants.URL + url;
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
	 * Prints the request and profile fields; the partner fields and doctorList are not included.
	 */
	@Override
	public String toString() {
		return "DoctorSearch [url=" + url + ", source=" + source + ", token="
				+ token + ", uuid=" + uuid + ", imagewidth=" + imagewidth
				+ ", imageheight=" + imageheight + ", ret=" + ret + ", msg="
				+ msg + ", name=" + name + ", gender=" + gender
				+ ", education=" + education + ", homeLand=" + homeLand
				+ ", mobile=" + mobile + ", homeTel=" + homeTel
				+ ", hospitalNum=" + hospitalNum + ", hospital=" + hospital
				+ ", medDepNum=" + medDepNum + ", medDep=" + medDep
				+ ", title=" + title + ", titleName=" + titleName + ", major="
				+ major + ", introduction=" + introduction + ", photoUrl="
				+ photoUrl + "]";
	}

}
