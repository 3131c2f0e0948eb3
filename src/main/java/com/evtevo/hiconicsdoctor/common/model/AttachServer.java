/*
 * Fetches recommended tariff packages. getUrl adds source, token and rcmdMark to the query, and
 * putJson turns each element of the reply's tariffPkgList array into a RecommendServer added to
 * tariffPkgList. The token reaches the request only when it is assigned to the public field, since
 * setToken ignores its argument and getToken returns null.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachServer extends BaseModel {
	private static final long serialVersionUID = 927640055283812496L;
	/**
	 * The stored address already starts with Constants.URL, so getUrl and getBaseUrl return it
	 * without adding the host a second time.
	 */
	private String url = Constants.URL+"/rshms/rapi/v1/tarpkg/rcmdpkg";
	public String source = "30";

	public String ret;
	public String msg;
	public String token;
	public String rcmdMark;
	public List<RecommendServer> tariffPkgList = new ArrayList<RecommendServer>();

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getUrl() {
		UrlModel url_ = new UrlModel(url);
		url_.AddParameter("source", source);
		url_.AddParameter("token", token);
		url_.AddParameter("rcmdMark", rcmdMark);
		return url_.toString();
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject jo = new JSONObject(JsonStr);
			this.ret = jo.optString("ret");
			this.msg = jo.optString("msg");
			JSONArray ja = jo.optJSONArray("tariffPkgList");
			// A missing or empty array leaves tariffPkgList untouched. The list is never cleared,
			// so entries from repeated putJson calls accumulate.
			if (ja != null && ja.length() > 0) {
				for (int i = 0; i < ja.length(); i++) {
					JSONObject joc = ja.optJSONObject(i);
					RecommendServer sever = new RecommendServer();
					
					sever.setId(joc.optString("id"));
					sever.setDescription(joc.optString("description"));
					sever.setOrgPrice(joc.optString("orgPrice"));
					sever.setDiscount(joc.optString("discount"));
					sever.setPrice(joc.optString("price"));
					
					tariffPkgList.add(sever);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	public void setToken(String token) {

	}

	@Override
	public String getBaseUrl() {
		return url;
	}
}
