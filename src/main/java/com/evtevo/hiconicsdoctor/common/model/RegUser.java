/*
 * Holds one user registration request and its reply as a BaseModel subclass. Callers fill the
 * public fields, and getUrl then reads them. It passes each one to UrlModel under a fixed key and
 * puts Constants.URL in front, so every field must be set before that call. putJson later copies
 * ret, msg and the generated uuid from the JSON reply into the same object.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class RegUser extends BaseModel{
    
    public String source="30";  // 客户端渠道的模块号
    public String phonenum;//手机号
    public String auth; //验证码
    public String channel;
    public String get_uuid;//获取生成的uuid
    public String ret;//返回码
    public String msg;//返回信息
    public String password;
    public String gender="M";
    /**
     * Default birth date as an eight-digit string, sent unchanged unless the caller replaces it.
     */
    public String birthdate="19200101";
    public String validcode;
    public String validkey;
    
    /**
     * Stays null unless a caller assigns a file, and getPhoto returns this same reference.
     */
    public FileForm photo=null;
    public String name;
    
    private String url = "/rshms/rapi/v1/user/register";
    
    @Override
    public String getUrl() {
        // Only the ten fields added below go into the URL; photo, get_uuid, ret and msg are not
        // sent.
        UrlModel model = new UrlModel(url);
        model.AddParameter("source", source);
        model.AddParameter("phonenum", phonenum);
        model.AddParameter("password", password);
        model.AddParameter("channel", channel);
        model.AddParameter("auth", auth);
        model.AddParameter("validcode", validcode);
        model.AddParameter("validkey", validkey);
        model.AddParameter("name", name);
        model.AddParameter("gender", gender);
        model.AddParameter("birthdate",birthdate);
        return Constants.URL+ model.toString();
    }

    @Override
    public void putJson( String JsonStr) {

        try {
            JSONObject Json = new JSONObject(JsonStr);
            // optString gives an empty string for a missing key, so a reply without uuid leaves
            // get_uuid empty rather than null.
            ret = Json.optString("ret");
            msg = Json.optString("msg");
            get_uuid = Json.optString("uuid");
            
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<NameValuePair> getParameters() {
        List<NameValuePair> params= new ArrayList<NameValuePair>(); 
         return params;
    }

    @Override
    public String getBaseUrl() {
        
        return Constants.URL+url;
    }

    @Override
    public FileForm getPhoto() {
        return photo;
    }

    @Override
    public void setToken(String token) {
        
        
    }

    @Override
    public String getToken() {
        
        return "";
    }
}
