/*
 * Fetches the current patient's drug-service list. getUrl sends source, uuid and token. putJson
 * sets msg and ret and turns each resultlist entry into a Servicesdrug appended to resultlist.
 * setToken and getToken share the token field that getUrl sends, so the token must be set before
 * the URL is built.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.model.info.Servicesdrug;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前病人的药品服务列表
 */
public class ServicesDrug extends BaseModel {
    public String source = "21";
    public String uuid;
    public String token;
    public String msg;
    /**
     * Starts as "1" so a status exists before any reply; putJson replaces it with the reply's ret,
     * or an empty string if the key is absent.
     */
    public String ret = "1";
    /**
     * Created once per object and never cleared: each putJson call appends, so parsing two replies
     * of three entries each leaves six entries.
     */
    public List<Servicesdrug> resultlist = new ArrayList<Servicesdrug>();//药品列表
    private String url = "/rshms/rapi/v1/drugs/get";

    @Override
    public String getUrl() {
        UrlModel um = new UrlModel(url);
        um.AddParameter("source", source);
        um.AddParameter("uuid", uuid);
        um.AddParameter("token", token);
        return "http://www.health-api.example" + um.toString();
    }

    @Override
    public void putJson(String JsonStr) {
        /*
		 *{ret:string,  // 服务返回的状态编码
		 *msg:string,  // 成功或错误信息
		 *resultlist:[
		 *  beginDate, endDate, drugCodes, drugNames, drugNumber, useUuid, userNo
		 *]
		 *}
		 */
        try {
            JSONObject Json = new JSONObject(JsonStr);
            msg = Json.optString("msg");
            ret = Json.optString("ret");

            // A missing or non-array resultlist gives null from optJSONArray, and the list is left
            // as it was.
            JSONArray Jsons = Json.optJSONArray("resultlist");
            if (Jsons != null) {
                for (int i = 0; i < Jsons.length(); i++) {
                    JSONObject json_list = Jsons.optJSONObject(i);
                    Servicesdrug servicesdrug = new Servicesdrug();
                    servicesdrug.beginDate = json_list.optString("beginDate");
                    servicesdrug.drugCodes = json_list.optString("drugCodes");
                    servicesdrug.drugNames = json_list.optString("drugNames");
                    servicesdrug.drugNumber = json_list.optString("drugNumber");
                    servicesdrug.endDate = json_list.optString("endDate");
                    servicesdrug.useUuid = json_list.optString("useUuid");
                    servicesdrug.userNo = json_list.optString("userNo");
                    this.resultlist.add(servicesdrug);
                }
            }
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
