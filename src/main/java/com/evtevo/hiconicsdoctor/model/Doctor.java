/*
 * Fetches one doctor's profile. getUrl sends source, token, the doctor's uuid and the requested
 * portrait size, and putJson fills the profile fields and appends one Doctor_List for each entry
 * of the reply's tariffPkgList. Most profile keys are read with getString, so a missing key throws
 * and ends parsing early. The catch then blanks ret and empties doctorList.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Doctor_List;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Doctor extends BaseModel {
	private String url = "/rshms/rapi/v1/doctor/get";
	public String source;
	public String token;
	public String uuid;// 医生的uuid
	public String imagewidth;// 头像的宽
	public String imageheight;// 头像的高
	public String ret;
	public String msg;
	public String name;
	public String gender;
	public String education;// 学历
	public String homeLand;// 籍贯
	public String mobile;
	public String homeTel;
	public String hospitalNum;// 医院代码
	public String hospital;// 医院名称
	public String medDepNum;// 科系代码
	public String medDep;// 科系名称
	public String title;// 职称类型代码
	public String titleName;// 职称名称
	public String major;// 专业
	public String introduction;// 个人简介
	public String photoUrl;// 头像的URL
	/**
	 * Raw List holding Doctor_List items. It is only ever added to or cleared here, so parsing a
	 * second reply into the same object appends to the earlier entries.
	 */
	public List doctorList = new ArrayList<Doctor_List>();

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlBuilder builder = new UrlBuilder(url);
		builder.add("source", source);
		builder.add("token", token);
		// Query keys are camel-cased as imageWidth and imageHeight, although the fields are
		// lower-case.
		builder.add("imageWidth", imagewidth);
		builder.add("imageHeight", imageheight);
		builder.add("uuid", uuid);
		return "http://www.health.example" + builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			ret = object.optString("ret");
			msg = object.optString("msg");
			// From here getString throws JSONException if the key is absent, while optString keys
			// such as mobile and homeTel default to empty. Fields set before a throw keep their
			// new values.
			name = object.getString("name");
			gender = object.getString("gender");
			education = object.getString("education");
			homeLand = object.getString("homeLand");
			mobile = object.optString("mobile");
			homeTel = object.optString("homeTel");
			hospitalNum = object.optString("hospitalNum");
			hospital = object.getString("hospital");
			medDepNum = object.optString("medDepNum");
			medDep = object.getString("medDep");
			title = object.getString("title");
			titleName = object.getString("titleName");
			major = object.getString("major");
			introduction = object.getString("introduction");
			photoUrl = object.getString("photoUrl");
			// A missing or non-array tariffPkgList leaves doctorList untouched. Inside the loop
			// every key is required, so one incomplete entry aborts the whole list through the
			// catch.
			JSONArray array = object.optJSONArray("tariffPkgList");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject objects = array.optJSONObject(i);
					Doctor_List list = new Doctor_List();
					list.id = objects.getString("id");
					// The entry's "name" key goes into the_name.
					list.the_name = objects.getString("name");
					list.svcPeriod = objects.getString("svcPeriod");
					list.orgPrice = objects.getString("orgPrice");
					list.discount = objects.getString("discount");
					list.price = objects.getString("price");
					list.svcQtyLimit = objects.getString("svcQtyLimit");
					list.remainQty = objects.getString("remainQty");
					list.rcmdMark = objects.getString("rcmdMark");
					list.description = objects.getString("description");
					list.picture = objects.getString("picture");
					list.type = objects.getString("type");
					doctorList.add(list);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
			// ret is set to empty and the list is cleared, which drops entries appended before the
			// failure.
			ret = "";
			doctorList.clear();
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
	public String toString() {
		// doctorList is not part of this text.
		return "Doctor [url=" + url + ", source=" + source + ", token=" + token
				+ ", uuid=" + uuid + ", imagewidth=" + imagewidth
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

	@Override
	public Photo getPhoto() {
		return null;
	}
}
