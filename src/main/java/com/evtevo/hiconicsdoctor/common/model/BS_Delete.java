/*
 * Sends a delete request to the bs endpoint for the record named by id, together with source, uuid
 * and token, and stores the reply's ret and msg. The token can be set through setToken or the
 * public field, since both write the value that getUrl puts in the query.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class BS_Delete extends BaseModel {
	private String url = "/mc/rapi/v1/bs/delete";
	public String source = "30";
	public String uuid;
	public String token;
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
			Url.AddParameter("id", id);
			return Constants.URL + Url.toString();
		}
		
    	@Override
		public String getBaseUrl() {
			return Constants.URL + url;
		}
    	
    	@Override
		public void putJson(String JsonStr) {
			// Only ret and msg are read back. Missing keys become empty strings, and malformed
			// JSON is printed without changing either field.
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
