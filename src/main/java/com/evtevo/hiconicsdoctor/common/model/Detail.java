/*
 * Models a request for one news item's detail and its reply. getUrl puts source, id and uuid as
 * query parameters on the news detail path and then prefixes Constants.URL. putJson fills the
 * public fields from the reply's top-level ret and msg and from its result object. The request
 * fields must be set before getUrl is called, and the reply fields hold values only after putJson.
 * No token is sent, so setToken ignores its argument and getToken gives null.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Detail extends BaseModel {
	public String ret;
	public String msg;
	public int newsId;
	public String title;
	public String imageurl;
	public String maintype;
	public String keytag;
	public String publisher;
	public String pubTitle;
	public String remark;
	public String createdate;
	public String source;
	public String id;
	public String uuid;
	public String isCollected;
	/**
	 * Relative path; both getUrl and getBaseUrl put Constants.URL in front of it.
	 */
	private String url = "/rshms/rapi/v1/news/detail";
	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source", source);
		m.AddParameter("id", id);
		m.AddParameter("uuid", uuid);
		String detail_url = Constants.URL+m.toString();
		return detail_url;
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			// optJSONObject gives null when "result" is absent or is not an object; then only ret
			// and msg are updated, and the other fields keep their earlier values.
			JSONObject json_object = Json.optJSONObject("result");
			if (json_object != null) {
				// A missing key gives 0 or an empty string, and the remaining fields are still
				// read. newsId comes from the result's "id", not from the request's
				// id field.
				newsId = json_object.optInt("id");
				title = json_object.optString("title");
				imageurl = json_object.optString("imageurl");
				maintype = json_object.optString("maintype");
				keytag = json_object.optString("keytag");
				publisher = json_object.optString("publisher");
				pubTitle = json_object.optString("pubTitle");
				remark = json_object.optString("remark");
				createdate = json_object.optString("createdate");
				isCollected = json_object.optString("isCollected");
			}
		} catch (JSONException e) {
			// Malformed JSON throws from the JSONObject constructor and is only printed, so every
			// field keeps its previous value.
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
		
	}

	@Override
	public String getToken() {
		return null;
	}
}
