/*
 * Searches the drug catalogue. getUrl filters by typeCode, subTypeCode and name, and putJson turns
 * each usable element of the reply's resultList into a DrugList appended to drugList. Elements
 * lacking id or name are skipped. Every other key defaults to empty, so one sparse entry does not
 * stop the loop.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.DrugList;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Drugs_List extends BaseModel {
	private String url = "/rshms/rapi/v1/drugs/list";
	/**
	 * source has no default here, unlike most sibling models, so it stays null until the caller
	 * sets it.
	 */
	public String source;
	public String token;
	public String typeCode;
	public String subTypeCode;
	public String name;
	public String ret;
	public String msg;
	/**
	 * Raw list of DrugList. putJson only appends to it, so reusing the object accumulates results.
	 */
	public List drugList = new ArrayList<DrugList>();

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlBuilder builder = new UrlBuilder(url);
		builder.add("source", source);
		builder.add("token", token);
		builder.add("typeCode", typeCode);
		builder.add("subTypeCode", subTypeCode);
		builder.add("name", name);
		return "http://www.health.example" + builder.toString();
	}

	@Override
	public void putJson(String json) {
		try {
			JSONObject object = new JSONObject(json);
			ret = object.optString("ret");
			msg = object.optString("msg");
			// The key is resultList with a capital L. If it is absent or not an array, drugList
			// stays as it was.
			JSONArray array = object.optJSONArray("resultList");
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					JSONObject objects = array.optJSONObject(i);
					// An entry must have both an id and a name to be kept; a reply of three items
					// where one lacks name yields two DrugList entries.
					if (!objects.has("id") || !objects.has("name")) {
						continue;
					}
					DrugList list = new DrugList();
					list.typeCode = objects.optString("typeCode");
					list.typeName = objects.optString("typeName");
					list.subTypeCode = objects.optString("subTypeCode");
					list.subTypeName = objects.optString("subTypeName");
					list.id = objects.optString("id");
					list.name = objects.optString("name");
					list.producer = objects.optString("producer");
					drugList.add(list);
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
