/*
 * Searches the drug list. getUrl sends source, token, typeCode, subTypeCode and name as query
 * parameters on the relative list path with Constants.URL in front. putJson turns each resultList
 * entry that has both id and name into a DrugList and appends it to drugList. Each DrugList
 * carries both the type and subtype codes and their names. A reply without resultList leaves
 * drugList unchanged.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.DrugList;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Drugs_List extends BaseModel {
	public String source;
	public String token;
	public String typeCode;
	public String subTypeCode;
	public String name;

	public String ret;
	public String msg;

	public List<DrugList> drugList = new ArrayList<DrugList>();

	private String url = "/rshms/rapi/v1/drugs/list";

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("token", token);
		m.AddParameter("typeCode", typeCode);
		m.AddParameter("subTypeCode", subTypeCode);
		m.AddParameter("name", name);
		String get_url = Constants.URL + m.toString();
		return get_url;

	}

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");

			// optJSONArray gives null when resultList is absent or is not an array, and the loop
			// is then skipped.
			JSONArray Jsons = Json.optJSONArray("resultList");

			if (Jsons != null) {
				for (int i = 0; i < Jsons.length(); i++) {

					JSONObject jsons_list = Jsons.optJSONObject(i);
					// has() is checked first because optString would turn a missing id or name
					// into an empty string. For example, for the entries {id,name}, {name} and
					// {id,name}, two DrugLists are added.
					if (!jsons_list.has("id") || !jsons_list.has("name")) {
						continue;
					}
					DrugList drug_list = new DrugList();

					// An entry without an id or name is skipped; any other missing key gives an
					// empty string, and the loop continues.
					drug_list.typeCode = jsons_list.optString("typeCode");
					drug_list.typeName = jsons_list.optString("typeName");
					drug_list.subTypeCode = jsons_list.optString("subTypeCode");
					drug_list.subTypeName = jsons_list.optString("subTypeName");
					drug_list.id = jsons_list.optString("id");
					drug_list.name = jsons_list.optString("name");
					drug_list.producer = jsons_list.optString("producer");

					// Appended to earlier results, so a second putJson on the same object keeps
					// the first list as well.
					drugList.add(drug_list);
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

}
