/*
 * Sends one new sbp, dbp and heart-rate reading and holds the reply status. The caller fills the
 * input fields. getUrl puts all nine values into a query string on the fixed bpd add path, and
 * getParameters gives the same nine pairs in the same order for a form body. putJson reads only
 * ret and msg from the reply. A runner uses setToken to swap in a renewed token, then calls getUrl
 * again.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Xueya_Xinlu extends BaseModel {
	public String source="21";	
	public String token;
	public String uuid;	
	public String sbp;	
	public String dbp;	
	public String heartrate;
	public String datetime;
	public String createBy;	
	public String remark;	
	
	public String ret;
	public String msg;
	
	private String url = "/mc/rapi/v1/bpd/add";

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token", token);
		model.AddParameter("uuid", uuid);
		model.AddParameter("sbp", sbp);
		model.AddParameter("dbp", dbp);
		model.AddParameter("heartrate", heartrate);
		model.AddParameter("datetime", datetime);
		model.AddParameter("createBy", createBy); 
		model.AddParameter("remark", remark); 
		// Gives the fixed host plus the path and query. getBaseUrl drops the query and pairs with
		// getParameters instead.
		return "http://www.health-data.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		JSONObject Json = null;
		try {
			Json = new JSONObject(JsonStr);
			// A key missing from the reply gives an empty string, not null.
			ret=Json.optString("ret");
			msg=Json.optString("msg");
		} catch (JSONException e) {
			// Only the constructor throws, so text that fails to parse leaves ret and msg as they
			// were.
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		// Must match the names and values in getUrl, so that both request styles send the same
		// reading.
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("source", source));
		params.add(new BasicNameValuePair("token", token));
		params.add(new BasicNameValuePair("uuid", uuid));
		params.add(new BasicNameValuePair("sbp", sbp));
		params.add(new BasicNameValuePair("dbp", dbp));
		params.add(new BasicNameValuePair("heartrate", heartrate));
		params.add(new BasicNameValuePair("datetime", datetime));
		params.add(new BasicNameValuePair("createBy", createBy));
		params.add(new BasicNameValuePair("remark", remark));
		return params;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.health-data.example"+url;
	}

	@Override
	public FileForm getPhoto() {
		// This request carries no file.
		return null;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getToken() {
		return this.token;
	}

}
