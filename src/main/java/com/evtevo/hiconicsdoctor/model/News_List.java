/*
 * Fetches one page of news items without any token: getUrl sends only source, pagesize and
 * curpage. putJson reads ret, msg and totalpage, then appends a NewsList for each entry of
 * "resultlist" to newsList. getToken always returns null and setToken ignores its argument, so no
 * token state is kept.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.NewsList;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class News_List extends BaseModel {
    public String source = "30";
    public String pagesize;
    public String curpage;
    /**
     * Starts as "" so getters see an empty string before any reply is parsed.
     */
    public String msg = "";
    public String ret;
    public int totalpage;
    /**
     * Raw list of NewsList items that putJson appends to and never clears.
     */
    public List newsList = new ArrayList();

    private String url = "/rshms/rapi/v1/news/list";

    @Override
    public String getBaseUrl() {
        return "http://www.health-service.example" + url;
    }

    public String getUrl() {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.add("source", source);
        urlBuilder.add("pagesize",pagesize);
        urlBuilder.add("curpage",curpage);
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
            // Defaults to 0 when "totalpage" is missing or not numeric.
            totalpage = jsonObject.optInt("totalpage", 0);
            JSONArray array = jsonObject.optJSONArray("resultlist");

            if(array == null ) {
                return;
            }
            for(int i=0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);
                NewsList list = new NewsList();
                // All nine item fields use getString, so the first entry missing any key throws.
                // The outer catch then ends parsing and keeps only the earlier items.
                list.id = object.getString("id");
                list.title = object.getString("title");
                list.imageurl = object.getString("imageurl");
                list.maintype = object.getString("maintype");
                list.keytag = object.getString("keytag");
                list.publisher = object.getString("publisher");
                list.pubTitle = object.getString("pubTitle");
                list.remark = object.getString("remark");
                list.createdate = object.getString("createdate");
                newsList.add(list);
            }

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
