/*
 * Syncs the app's client and device details with the account. getUrl sends all eleven request
 * fields as a query, and putJson reads ret and msg from the reply. setToken and getToken share the
 * token that getUrl sends.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class Userapp extends BaseModel {
    public String source = "21";
    /**
     * Every request field starts as an empty string, so none reaches UrlModel as null unless a
     * caller assigns null.
     */
    public String token = "";
    public String uuid = "";
    public String clientId = "";
    public String deviceId = "";
    public String deviceName = "";
    public String deviceVersion = "";
    public String osType = "";
    public String osVersion = "";
    public String appVersion = "";
    public String isOpenPush = "";

    public String ret;
    /**
     * msg starts empty; ret has no default and stays null until putJson runs.
     */
    public String msg = "";

    private String url = "/rshms/rapi/v1/userapp/sync";

    @Override
    public String getUrl() {
        UrlModel um = new UrlModel(url);
        um.AddParameter("source", source);
        um.AddParameter("token", token);
        um.AddParameter("uuid", uuid);
        um.AddParameter("clientId", clientId);
        um.AddParameter("deviceId", deviceId);
        um.AddParameter("deviceName", deviceName);
        um.AddParameter("deviceVersion", deviceVersion);
        um.AddParameter("osType", osType);
        um.AddParameter("osVersion", osVersion);
        um.AddParameter("appVersion", appVersion);
        um.AddParameter("isOpenPush", isOpenPush);

        return "http://www.health-api.example" + um.toString();
    }

    @Override
    public void putJson(String JsonStr) {
        /**
         * {ret:"",//服务返回状态编码
         * msg:"", // 成功或错误信息 }
         */
        try {
            // On unparsable text the exception is printed and ret and msg keep their earlier
            // values; missing keys give empty strings.
            JSONObject Json = new JSONObject(JsonStr);
            ret = Json.optString("ret");
            msg = Json.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public List<NameValuePair> getParameters() {
        // Returns null, so the request values exist only as the getUrl query.
        return null;
    }

    @Override
    public String getBaseUrl() {
        return "http://www.health-api.example" + url;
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
