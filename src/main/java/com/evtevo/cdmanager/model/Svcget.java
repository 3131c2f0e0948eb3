/*
 * Fetches the patient's chronic-disease service package and its contents. getUrl sends source,
 * token, uuid and tariffType. putJson fills the doctor, phone and consult-count fields and appends
 * one Svc per serviceList entry to svclist. tariffType is only sent and never read back, and
 * setToken writes the same token field that getUrl uses.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.model.info.Svc;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取当前病人慢病服务包及服务内容
 */
public class Svcget extends BaseModel {
    public String source = "21";
    public String uuid;
    public String token;
    /**
     * Starts as an empty string, so msg is not null even before a reply is parsed.
     */
    public String msg = "";
    public String ret; //返回状态编码
    public String mobileNumber; //病人电话
    public String doctorId; //负责医师id
    public String guarderPhone; //家属电话
    public String doctorName; //负责医师姓名
    public String consultCount; //咨询数
    public String tariffType; //套餐编码

    /**
     * Never reset by putJson; each parse appends, so reusing one object for two replies keeps the
     * old services ahead of the new.
     */
    public List<Svc> svclist = new ArrayList<Svc>();//服务列表

    private String url = "/rshms/rapi/v1/user/svcget";

    @Override
    public String getUrl() {
        UrlModel um = new UrlModel(url);
        um.AddParameter("source", source);
        um.AddParameter("token", token);
        um.AddParameter("uuid", uuid);
        um.AddParameter("tariffType", tariffType);
        return "http://www.health-api.example" + um.toString();
    }

    @Override
    public void putJson(String JsonStr) {
        /*
		 *{ret:string,  // 服务返回的状态编码
		 *msg:string,
		 *doctorId:string,
		 *doctorName:string,
		 *mobileNumber:string,
		 *guarderPhone:string,
		 *consultCount:string, // 咨询次数
		 *serviceList:[
		 	name:string, // 服务包名称
		 	type:string, // 服务模块
		 	description:string, // 服务内容描述
		 	beginDate:string,
		 	endDate:string,
		 	freqTimes:string, // 频率次数
		 	freqUint:string, // 频率单位
		 *]
		 *}
		 */
        try {
            JSONObject Json = new JSONObject(JsonStr);
            // Each optString gives an empty string for a missing key, so a reply holding only ret
            // and msg leaves the doctor and phone fields empty rather than null.
            ret = Json.optString("ret");
            msg = Json.optString("msg");
            doctorId = Json.optString("doctorId");
            doctorName = Json.optString("doctorName");
            guarderPhone = Json.optString("guarderPhone");
            mobileNumber = Json.optString("mobileNumber");
            consultCount = Json.optString("consultCount");
            // The reply key is serviceList while the local list is svclist; a reply without that
            // array adds nothing.
            JSONArray Jsons = Json.optJSONArray("serviceList");
            if (Jsons != null) {
                for (int i = 0; i < Jsons.length(); i++) {
                    JSONObject json_list = Jsons.optJSONObject(i);
                    Svc list = new Svc();
                    list.name = json_list.optString("name");
                    list.type = json_list.optString("type");
                    list.beginDate = json_list.optString("beginDate");
                    list.endDate = json_list.optString("endDate");
                    list.freqTimes = json_list.optString("freqTimes");
                    list.freqUint = json_list.optString("freqUint");
                    list.description = json_list.optString("description");
                    this.svclist.add(list);
                }
            }

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getBaseUrl() {
        // Returns the path alone, without the host that getUrl prefixes.
        return url;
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

    @Override
    public List<NameValuePair> getParameters() {
        return null;
    }

}
