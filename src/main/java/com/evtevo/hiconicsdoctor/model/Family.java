/*
 * Lists the family members linked to a user. getUrl sends source, uuid, token and the wanted image
 * size. putJson reads ret, msg and resultcount, and only when the count is positive it appends a
 * Family_List for each element of resultlist. Every member key is read with optString, so absent
 * keys become empty strings.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Family_List;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Family extends BaseModel {
	private String url = "/rshms/rapi/v1/family/list";
	public String source = "30";
	public String token; // 密钥
	public String uuid; // UUID
	public String imagewidth; // 图片宽度
	public String imageheight;// 图片高度
	public String ret;
	/**
	 * Starts at 0. optInt also yields 0 for a missing or non-numeric count, and then the member
	 * list is not read at all.
	 */
	public int resultcount = 0; // 结果数量
	public String msg; // 错误信息
	public List resultlist = new ArrayList<Family_List>();

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlBuilder builder = new UrlBuilder(url);
		builder.add("source", source);
		builder.add("uuid", uuid);
		builder.add("token", token);
		// imageheight is added before imagewidth, and both keys are all lower-case, unlike the
		// keys in Doctor's request.
		builder.add("imageheight", imageheight);
		builder.add("imagewidth", imagewidth);
		return "http://www.health.example" + builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			ret = object.optString("ret");
			msg = object.optString("msg");
			// The count, not the array length, decides whether members are read. When the count is
			// positive the loop still runs over array.length() elements, so a count of 2 with
			// three elements adds three members.
			resultcount = object.optInt("resultcount");
			if (resultcount > 0) {
				JSONArray array = object.optJSONArray("resultlist");
				for (int i = 0; i < array.length(); i++) {
					JSONObject objects = array.optJSONObject(i);
					Family_List list = new Family_List();
					list.uuid = objects.optString("uuid");
					list.name = objects.optString("name");
					list.photourl = objects.optString("photourl");
					list.gender = objects.optString("gender");
					list.birthdate = objects.optString("birthdate");
					list.phone = objects.optString("phone");
					list.weight = objects.optString("weight");
					list.height = objects.optString("height");
					list.diseaseHistory = objects.optString("diseaseHistory");
					list.guarderPhone = objects.optString("guarderPhone");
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
