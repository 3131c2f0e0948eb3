/*
 * Builds a password reset request from phone, authcode and newPswd and stores the ret and msg of
 * the JSON reply. Those three fields must be assigned before getUrl, because it reads them at that
 * moment.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Reset extends BaseModel{

    public String source="30";  // 客户端渠道的模块号
    public String phone;//手机号
    public String authcode;//验证码
    public String newPswd;//新密码
    
    public String ret;//返回码
    public String msg;//返回信息
    
   
    
    private String url = "/uums/rapi/v1/passwd/reset";
    @Override
    public String getUrl() {
        UrlModel model = new UrlModel(url);
        model.AddParameter("source", source);
        model.AddParameter("phone", phone);
        model.AddParameter("authcode", authcode);
        model.AddParameter("newPswd", newPswd);
        // The version key is fixed to V2 here instead of coming from a field, so every reset URL
        // carries the same value.
        model.AddParameter("version", "V2");
        return Constants.URL+ model.toString();
    }

    @Override
    public void putJson(String JsonStr) {
        try {
            // If the string is not valid JSON, the exception is printed and ret and msg keep their
            // previous values.
            JSONObject Json = new JSONObject(JsonStr);
            ret = Json.optString("ret");
            msg = Json.optString("msg");
            
        }catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<NameValuePair> getParameters() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return null;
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
        return "";
    }

}
