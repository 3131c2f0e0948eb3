/*
 * Requests one page of a user's collected news items and parses the reply into List_Lection
 * entries. getUrl joins source, token, uuid, pagesize and page onto the endpoint path after
 * Constants.URL. putJson then sets ret, msg and the page count, and appends each resultlist
 * element. The token field is shared by setToken, getToken and the URL built from it.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.model.info.List_Lection;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Listcollection extends BaseModel {

	private String url = "/rshms/rapi/v1/news/listcollection";

	public List<List_Lection> list_lection;
	public int totalPage;
	public String ret;
	public String msg;
	public String source;
	public String token;
	public String uuid;
	public String pagesize;
	public String page;

	public Listcollection() {
		source = "30";
		list_lection = new ArrayList<List_Lection>();
	}

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("uuid", uuid);
		model.AddParameter("pagesize", pagesize);
		model.AddParameter("page", page);

		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);

			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// The page count comes from the lowercase key totalpage and falls back to 0 when that
			// key is absent or not a number.
			this.totalPage = Json.optInt("totalpage", 0);
			JSONArray Jsons = Json.optJSONArray("resultlist");

			if (Jsons != null) {

				for (int i = 0; i < Jsons.length(); i++) {

					JSONObject json_list = Jsons.optJSONObject(i);

					// Each item field is read with optString, so missing keys become empty strings
					// and a sparse item cannot abort the loop.
					List_Lection list = new List_Lection();

					list.id = json_list.optString("id");
					list.title = json_list.optString("title");
					list.imageurl = json_list.optString("imageurl");
					list.maintype = json_list.optString("maintype");
					list.keytag = json_list.optString("keytag");
					list.publisher = json_list.optString("publisher");
					list.pubTitle = json_list.optString("pubTitle");
					list.remark = json_list.optString("remark");
					list.createdate = json_list.optString("createdate");

					// Items are appended without clearing, so a second reply parsed into the same
					// instance adds its items after the first page's.
					list_lection.add(list);
				}
			}

		} catch (JSONException e) {
			// A parse failure can only come from the JSONObject constructor, so it leaves ret,
			// msg, totalPage and the list untouched.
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
