/*
 * Fetches one page of consultations for a user and converts each entry of the reply's "resultList"
 * into a List_My object. getUrl sends source, token, pageSize, page and uuid in the query. putJson
 * sets ret, msg and totalPage, then appends each item to list_My, which is never cleared between
 * calls. Item keys are read partly with getString and partly with optString, which decides whether
 * a missing key stops the parse or just yields "".
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.List_My;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Listmyconsult extends BaseModel{

    public String source = "30";
    public String token;
    public String pageSize;
    public String page;
    public String uuid;
    public String msg;
    public String ret;
    /**
     * Filled from the reply's "resultCount", or 0 when absent.
     */
    public int totalPage;
    /**
     * Raw list of List_My items. Repeated putJson calls on the same object append to it.
     */
    public List list_My = new ArrayList();

    private String url = "/rshms/rapi/v1/user/listmyconsult";

    @Override
    public String getBaseUrl() {
        return "http://www.health-service.example" + url;
    }
    @Override
    public String getUrl() {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.add("source",source);
        urlBuilder.add("token",token);
        // The key is sent as camel-case "pageSize", which differs from the "pagesize" used by the
        // collection list request.
        urlBuilder.add("pageSize",pageSize);
        urlBuilder.add("page",page);
        urlBuilder.add("uuid",uuid);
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
            totalPage = jsonObject.optInt("resultCount",0);
            JSONArray array = jsonObject.optJSONArray("resultList");
            // With no "resultList" array, only ret, msg and totalPage are updated.
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                List_My similar = new List_My();
                // getString throws JSONException when a key is missing. Because the catch sits
                // outside the loop, a missing required key stops parsing at that item, and items
                // added before it stay in list_My. With five entries where the third lacks
                // "question", list_My gains two items.
                similar.consGroup = object.getString("consGroup");
                similar.doctorId = object.getString("doctorId");
                similar.doctorName = object.getString("doctorName");
                similar.photoUrl = object.getString("photoUrl");
                // The six picture fields and the voice fields use optString, so a missing value
                // becomes "" and does not end the loop.
                similar.picture = object.optString("picture");
                similar.picture2 = object.optString("picture2");
                similar.picture3 = object.optString("picture3");
                similar.picture4 = object.optString("picture4");
                similar.picture5 = object.optString("picture5");
                similar.picture6 = object.optString("picture6");
                similar.voice = object.optString("voice");
                similar.voiceTime = object.optString("voiceTime");
                similar.question = object.getString("question");
                similar.submitDate = object.getString("submitDate");
                similar.uuid = object.optString("uuid");
                similar.userName = object.optString("userName");
                similar.familyNumber = object.optString("familyNumber");
                similar.familyName = object.getString("familyName");
                // unreadCount is stored as a String straight from the reply.
                similar.unreadCount = object.getString("unreadCount");
                list_My.add(similar);
            }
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
