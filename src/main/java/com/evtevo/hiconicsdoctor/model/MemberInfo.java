/*
 * Submits a new family member's details to the family add path. The same fields are offered two
 * ways: getUrl puts them in the query string, and getParameters returns them as name/value pairs.
 * putJson reads ret, msg and the new userno from the reply. It is the only model here whose
 * getPhoto can return a non-null value, from its public photo field.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class MemberInfo extends  BaseModel{
    public String source = "30";
    public String token;
    public String uuid;
    public String name;
    public String gender;
    public String birthdate;
    public String phone;
    public String height;
    public String weight;
    public String diseaseHistory;
    public String guarderPhone;
    public String msg;
    public String ret;
    public String userno;
    /**
     * Returned by getPhoto. It stays null unless a caller assigns it.
     */
    public Photo photo;

    private String url = "/rshms/rapi/v1/family/add";

    @Override
    public String getBaseUrl() {
        return "http://www.health-service.example" + url;
    }

    @Override
    public String getUrl() {
        // Adds eleven parameters. Token is added after phone here, while getParameters puts it
        // second, so the two forms list the same keys in different orders.
        UrlBuilder urlBuilder = new UrlBuilder(url);

        urlBuilder.add("source", source);
        urlBuilder.add("uuid", uuid);
        urlBuilder.add("name", name);
        urlBuilder.add("gender", gender);
        urlBuilder.add("birthdate", birthdate);
        urlBuilder.add("phone", phone);
        urlBuilder.add("token", token);
        urlBuilder.add("weight", weight);
        urlBuilder.add("height", height);
        urlBuilder.add("diseaseHistory", diseaseHistory);
        urlBuilder.add("guarderPhone",guarderPhone);

        return "http://www.health-service.example" + urlBuilder.toString();
    }

    @Override
    public List getParameters() {
        // Builds a fresh list on each call with eleven BasicNameValuePair entries, one per request
        // field. Fields still null are added as pairs with null values.
        List result = new ArrayList();
        result.add((new BasicNameValuePair("source", source)));
        result.add((new BasicNameValuePair("token", token)));
        result.add((new BasicNameValuePair("uuid", uuid)));
        result.add((new BasicNameValuePair("name", name)));
        result.add((new BasicNameValuePair("gender", gender)));
        result.add((new BasicNameValuePair("birthdate", birthdate)));
        result.add((new BasicNameValuePair("phone", phone)));
        result.add((new BasicNameValuePair("weight", weight)));
        result.add((new BasicNameValuePair("height", height)));
        result.add((new BasicNameValuePair("diseaseHistory", diseaseHistory)));
        result.add((new BasicNameValuePair("guarderPhone", guarderPhone)));
        return result;
    }

    @Override
    public void putJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            ret = jsonObject.optString("ret");
            msg = jsonObject.optString("msg");
            // userno is read with optString, so it is "" when the reply carries none.
            userno = jsonObject.optString("userno");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public Photo getPhoto() {
        return photo;
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }
}
