/*
 * Fetches one page of items for a user and turns the reply into List_Lection objects. getUrl sends
 * source, token, uuid, pagesize and page as query parameters. putJson reads ret, msg and the page
 * count, then appends one List_Lection per entry of "resultlist" to list_lection. The list is
 * never cleared, so parsing a second page into the same object adds to the first.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.List_Lection;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Listcollection extends  BaseModel{
    public String token;
    public String source = "30";
    public String uuid;
    public String pagesize;
    public String page;
    public String msg;
    /**
     * Kept as a String here, read with optString, so a missing "ret" becomes "".
     */
    public String ret;
    /**
     * Taken from the reply's "totalpage", or 0 when that key is missing or not numeric.
     */
    public int totalPage;
    /**
     * Raw list of List_Lection items that grows with each putJson call; callers that reuse the
     * object must clear it themselves.
     */
    public List list_lection = new ArrayList();

    private String url = "/rshms/rapi/v1/news/listcollection";

    @Override
    public String getBaseUrl() {
        return "http://www.health-service.example" + url;
    }

    @Override
    public String getUrl() {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.add("source", source);
        urlBuilder.add("token",token);
        urlBuilder.add("uuid",uuid);
        urlBuilder.add("pagesize",pagesize);
        urlBuilder.add("page",page);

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
            // The page-count key is lower-case "totalpage", unlike the camel-case keys that other
            // list replies use.
            totalPage = jsonObject.optInt("totalpage", 0);
            JSONArray array = jsonObject.optJSONArray("resultlist");

            // Without a "resultlist" array, parsing stops after ret, msg and totalPage, and the
            // list keeps whatever it already held.
            if(array == null ) {
                return;
            }
            for(int i=0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                List_Lection list = new List_Lection();
                // Each item field uses optString, so a missing key becomes "" instead of aborting
                // the loop.
                list.id = object.optString("id");
                list.title = object.optString("title");
                list.imageurl = object.optString("imageurl");
                list.maintype = object.optString("maintype");
                list.keytag = object.optString("keytag");
                list.publisher = object.optString("publisher");
                list.pubTitle = object.optString("pubTitle");
                list.remark = object.optString("remark");
                list.createdate = object.optString("createdate");
                list_lection.add(list);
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
