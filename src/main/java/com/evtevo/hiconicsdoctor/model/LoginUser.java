/*
 * Performs a role login: getUrl puts source, user, password and role into the query string.
 * putJson takes ret, msg, uuid, token and auth from the reply. The token parsed from the reply
 * replaces the one held by this object, and getToken returns it afterwards, so a successful login
 * leaves the session token on this model.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginUser extends BaseModel {

    public String source = "30";
    /**
     * user and password start as "" so the query always has a value for them even if the caller
     * sets neither.
     */
    public String user = "";
    public String password = "";
    /**
     * Sent as the role parameter; defaults to "E".
     */
    public String role = "E";

    public String token = "";
    public String ret;
    public String msg = "";
    /**
     * Receives the reply's "uuid" key; no request field here carries a uuid.
     */
    public String json_uuid = "";
    public String auth = "";

    private String url = "/uums/rapi/v1/auth/rolelogin";

    @Override
    public String getBaseUrl() {
        return "http://www.health-service.example" + url;
    }

    public String getUrl() {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.add("source", source);
        urlBuilder.add("user", user);
        urlBuilder.add("password", password);
        urlBuilder.add("role",role);
        return "http://www.health-service.example" + urlBuilder.toString();
    }

    @Override
    public List getParameters() {
        return null;
    }

    @Override
    public void putJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            ret = jsonObject.optString("ret");
            msg = jsonObject.optString("msg");
            json_uuid = jsonObject.optString("uuid");
            // Overwrites token unconditionally, so a reply without "token" sets it to "" and
            // discards any earlier value.
            token = jsonObject.optString("token");
            auth = jsonObject.optString("auth");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public String getToken() {
        return token;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public Photo getPhoto() {
        return null;
    }
}
