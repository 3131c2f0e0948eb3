/*
 * Builds a social login request and keeps the uuid, token and auth from the JSON reply in public
 * fields. Only uid can be set from outside, through setUid. source, socialType and role keep their
 * initial values.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class SocialLogin extends BaseModel {

	/**
	 * Fixes the serialization version of this class.
	 */
	private static final long serialVersionUID = 1109749835979794206L;
	
	private String source = "30"; // 客户端渠道的模块号
    private String socialType ="weixin";
    private String uid ;
    private String role = "E";
     
    public String ret ;
    public String msg; //返回信息

    public String token ;
    public String uuid ;
    public String auth ;

    /**
     * This path already starts with Constants.URL, unlike the other models. getUrl therefore
     * returns the UrlModel string with no prefix, and getBaseUrl returns this value directly.
     */
    private String url = Constants.URL + "/uums/rapi/v1/social/login";
    
    public void setUid(String uid) {
		this.uid = uid;
	}

    @Override
    public String getUrl() {
    	UrlModel model = new UrlModel(url);
    	model.AddParameter("source", source);
    	model.AddParameter("socialType", socialType);
    	model.AddParameter("uid", uid);
    	model.AddParameter("role", role);
    	return model.toString();
    }
	
    @Override
	public String getBaseUrl() {
		return url;
    }
    
	@Override
	public void putJson(String JsonStr) {
        try {
            JSONObject jo = new JSONObject(JsonStr);
            ret = jo.optString("ret");
            msg = jo.optString("msg");
            uuid = jo.optString("uuid");
            // Missing keys become empty strings through optString, so token is empty rather than
            // null when the reply lacks it.
            token = jo.optString("token");
            auth = jo.optString("auth");
        } catch (JSONException e1) {
            e1.printStackTrace();
        }
	}
	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public String getToken() {
		return null;
	}

	@Override
	public void setToken(String token) {
		
	}

}
