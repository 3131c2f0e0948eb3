/*
 * Fetches one item by id. getUrl sends source, id and uuid under the service host. putJson copies
 * the fields of the response's result object into the public content fields. No token is sent:
 * getToken returns null and setToken ignores its argument.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Detail extends BaseModel {
	public String ret;
	public String msg;
	/**
	 * Filled from result.id as an int, separate from the request id string sent in the query. A
	 * missing id reads as 0.
	 */
	public int newsId;
	public String title;
	public String imageurl;
	public String maintype;//分类
	public String keytag;//关键字
	public String publisher;
	public String pubTitle;//新闻摘要
	public String remark;
	public String createdate;
	public String isCollected;

	public String source;
	/**
	 * Identifier on the request side, sent as the id query parameter.
	 */
	public String id;
	public String uuid;

	private String url = "/rshms/rapi/v1/news/detail";

	@Override
	public void putJson(String json) {
		try {
			JSONObject jsobj = new JSONObject(json);
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");
			JSONObject result = jsobj.optJSONObject("result");
			// With no result object, every content field keeps its earlier value, which on a new
			// instance is null or 0.
			if (result != null) {
				newsId = result.optInt("id");
				// The null fallback leaves absent keys as null, unlike the "" that one-argument
				// optString gives, so a missing field can be told apart from a blank one.
				title = result.optString("title", null);
				imageurl = result.optString("imageurl", null);
				maintype = result.optString("maintype", null);
				keytag = result.optString("keytag", null);
				publisher = result.optString("publisher", null);
				pubTitle = result.optString("pubTitle", null);
				remark = result.optString("remark", null);
				createdate = result.optString("createdate", null);
				// Kept as a string; it is not converted to a boolean here.
				isCollected = result.optString("isCollected", null);

			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getUrl() {
		UrlBuilder ub = new UrlBuilder(this.url);
		ub.add("source", this.source);
		ub.add("id", this.id);
		ub.add("uuid", this.uuid);
		return "http://www.healthcare.example" + ub.toString();
	}

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcare.example" + url;
	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	public void setToken(String token) {

	}

}
