/*
 * Loads a page of news and parses it into NewsList items. Only source, pagesize and curpage go
 * into the URL. setToken and getToken do nothing and return null, so this request carries no
 * token. putJson records ret, msg and totalpage before walking resultlist.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.model.info.NewsList;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News_List extends BaseModel {

	private String url = "/rshms/rapi/v1/news/list";
	public String ret;
	public String source;
	
	public String pagesize;
	public String curpage;

	public  String msg;
	public List<NewsList> newsList;
	public int totalpage;

	public News_List() {
		source = "30";
		// msg starts empty so it can be read before a reply arrives.
		msg = "";
		newsList = new ArrayList<NewsList>();
	}

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("pagesize", pagesize);
		model.AddParameter("curpage", curpage);
		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {

		try {
			JSONObject Json = new JSONObject(JsonStr);

			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// This reads the lowercase totalpage key and defaults to 0.
			totalpage = Json.optInt("totalpage", 0);

			JSONArray Jsons = Json.optJSONArray("resultlist");

			if (Jsons != null) {

				for (int i = 0; i < Jsons.length(); i++) {

					JSONObject json_list = Jsons.optJSONObject(i);

					NewsList list = new NewsList();
					// getString throws if any of these nine keys is missing. The catch then ends
					// parsing, keeping the items already added and dropping the rest of the page.
					list.id = json_list.getString("id");
					list.title = json_list.getString("title");
					list.imageurl = json_list.getString("imageurl");
					list.maintype = json_list.getString("maintype");
					list.keytag = json_list.getString("keytag");
					list.publisher = json_list.getString("publisher");
					list.pubTitle = json_list.getString("pubTitle");
					list.remark = json_list.getString("remark");
					list.createdate = json_list.getString("createdate");
					// Items are appended without clearing, so a second parse adds to the first.
					newsList.add(list);
				}
			}

		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	/**
	 * The token is discarded, since the URL built for this request has no token parameter.
	 */
	@Override
	public void setToken(String token) {

	}

	@Override
	public String getToken() {
		return null;
	}
}
