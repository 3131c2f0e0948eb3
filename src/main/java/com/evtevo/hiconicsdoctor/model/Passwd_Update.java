/*
 * Changes a user's password: getUrl puts source, uuid, the new password and the old one
 * (opassword) into the query string, and putJson keeps only ret and msg from the reply. Unlike
 * most list models here, getParameters returns an empty list rather than null. getToken returns
 * null and setToken does nothing, so no token is attached.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Passwd_Update extends BaseModel{
    public String ret;
    public String msg;
    public String source = "30";
    public String uuid;
    public String password;
    /**
     * The current password, sent alongside the new one under the key "opassword".
     */
    public String opassword;

    private String url = "/uums/rapi/v1/passwd/update";


    @Override
    public String getBaseUrl() {
        return "http://www.health-service.example" + url;
    }

    @Override
    public String getUrl() {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.add("source", source);
        urlBuilder.add("uuid",uuid);
        urlBuilder.add("password",password);
        urlBuilder.add("opassword",opassword);
        return "http://www.health-service.example" + urlBuilder.toString();
    }

    @Override
    public List getParameters() {
        // A new, empty list on each call, so callers that iterate it never receive null.
        List result = new ArrayList();
        return result;
    }

    @Override
    public void putJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            // A parse failure is caught and printed, leaving ret and msg as they were, null if no
            // reply has been parsed yet.
            ret = jsonObject.optString("ret");
            msg = jsonObject.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getToken() {
        return null;
    }

    @Override
    public void setToken(String token) {

    }

    @Override
    public Photo getPhoto() {
        return null;
    }
}
