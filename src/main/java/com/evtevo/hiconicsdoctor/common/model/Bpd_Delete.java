/*
 * Deletes one blood-pressure record, sending its id and measureDate together with source, uuid and
 * token, and keeps the server's ret and msg. setToken and the public token field write the same
 * value that getUrl sends, so either way of setting it reaches the query.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Bpd_Delete extends BaseModel {
	private String url = "/mc/rapi/v1/bpd/delete";
	public String source = "30";
	public String uuid;
	public String token;
	public String measureDate;
	public String id;


	public String ret;
	public String msg;
	
	    @Override
		public List<NameValuePair> getParameters() {
			return null;
		}
		
		@Override
		public String getUrl() {
			UrlModel Url = new UrlModel(url);
			Url.AddParameter("source", source);
			Url.AddParameter("uuid", uuid);
			Url.AddParameter("token", token);
			Url.AddParameter("measureDate", measureDate);
			Url.AddParameter("id", id);
			return Constants.URL + Url.toString();
		}
		
    	@Override
		public String getBaseUrl() {
			return Constants.URL + url;
		}
    	
    	@Override
		public void putJson(String JsonStr) {
			// Only the status pair is read back. Missing keys become empty strings, and
			// unparseable text is printed while ret and msg keep their earlier values.
			try {
				JSONObject Json=new JSONObject(JsonStr);
				this.ret=Json.optString("ret");
				this.msg=Json.optString("msg");
			
			} catch (JSONException e) {
				e.printStackTrace();
			}
			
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
