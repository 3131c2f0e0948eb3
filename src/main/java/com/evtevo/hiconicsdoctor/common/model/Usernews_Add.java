/*
 * Adds a news item to a user's list by building a GET URL from source, token, uuid and newsId,
 * then reading ret and msg from the JSON reply. source has no default here, and token must be
 * assigned directly, because setToken ignores its argument and getToken returns null whatever the
 * field holds.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Usernews_Add extends BaseModel{
	private String url = "/rshms/rapi/v1/usernews/add";
	
	public String source;//应用编号1 是                                                                     
	public String token;//请求唯一标示 是                                                                   
	public String uuid;//用戶编号 是                                                                    
	public String newsId;//咨讯编号 是                                                                    

	public String ret;
	public String msg;

	@Override
	public String getUrl() {
		UrlModel m = new UrlModel(url);
		m.AddParameter("source",source );
		m.AddParameter("token",token);
        m.AddParameter("uuid",uuid);
        m.AddParameter("newsId",newsId);
		// All four parameters are added even when null; the relative path is joined to
		// Constants.URL only after UrlModel renders the query.
		return Constants.URL+m.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			// An unparseable reply leaves ret and msg as they were.
			this.ret = Json.optString("ret");
			this.msg = Json.optString("msg");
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
	
		
	}

	@Override
	public String getToken() {
		return null;
	}

}
