/*
 * Reads a user's uric-acid readings for a date range. getUrl sends source, token, uuid, startdate
 * and enddate. putJson sets ret, msg and resultcount and rebuilds resultlist from the reply's
 * array, one UAData per entry.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.model.info.UAData;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 获取用户某个时间段上的ua数据
 */
public class UADatas extends BaseModel {
    public String source = "21";
    public String token;
    public String uuid;
    public String startdate; //测量开始时间
    public String enddate;   //测量结束时间


    public String ret; //返回状态编码
    public String msg;
    /**
     * optInt sets this to 0 when resultcount is absent or not a number, and then the list is not
     * parsed at all.
     */
    public int resultcount = 0; //总记录数
    public List<UAData> resultlist = new ArrayList<UAData>();//尿酸列表

    private String url = "/mc/rapi/v1/ua/get";

    @Override
    public String getUrl() {
        UrlModel um = new UrlModel(url);
        um.AddParameter("source", source);
        um.AddParameter("token", token);
        um.AddParameter("uuid", uuid);
        um.AddParameter("startdate", startdate);
        um.AddParameter("enddate", enddate);
        return "http://www.health-api.example" + um.toString();
    }

    @Override
    public void putJson(String JsonStr) {
        /**
         * {
         	ret:"", //服务返回的状态编码
         	msg:"",//成功或错误信息
         	resultcount:"",
         	resultlist:[
         	{
		    	"ua":"",//尿酸值
            	"datetime":"",//日期
            	"deviceSn":"",//数据来源
            	"dataSourceType":"",//数据类型
            	"remark":"",
		    }
         	....
         	]
         }
         **/
        try {
            JSONObject Json = new JSONObject(JsonStr);
            ret = Json.optString("ret");
            msg = Json.optString("msg");
            resultcount = Json.optInt("resultcount");
            // A fresh list per parse, so a second reply replaces the first instead of adding to
            // it, and a reply with resultcount 0 leaves the list empty.
            resultlist = new ArrayList<UAData>();
            if (resultcount > 0) {
                JSONArray Jsons = Json.optJSONArray("resultlist");
                // Stops at the smaller of resultcount and the array length: resultcount 5 with 3
                // entries yields 3 readings, and resultcount 2 with 4 entries yields 2.
                for (int i = 0; Jsons != null && i < resultcount && i < Jsons.length(); i++) {
                    JSONObject json = Jsons.optJSONObject(i);
                    // Entries that are not JSON objects are skipped, so the list can be shorter
                    // than both bounds.
                    if (json == null) continue;
                    UAData list = new UAData();
                    list.ua = json.optString("ua");
                    list.datetime = json.optString("datetime");
                    list.deviceSn = json.optString("deviceSn");
                    list.dataSourceType = json.optString("dataSourceType");
                    list.remark = json.optString("remark");
                    resultlist.add(list);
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
        // The host and path with no query; getUrl is where the parameters are added.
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
