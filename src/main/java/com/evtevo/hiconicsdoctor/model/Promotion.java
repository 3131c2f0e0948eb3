/*
 * Fetches one page of promotion activities: getUrl sends source, token, pageSize, page, status and
 * imageWidth as query parameters. putJson reads ret, msg and the item count, then appends a
 * Promotion_List for each entry of "resultList". Each entry needs all four of id, title, picture
 * and url; a missing one ends parsing through the shared catch.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.model.info.Promotion_List;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Promotion extends BaseModel{

    public String source = "30";
    public String token;
    public String pageSize;
    public String page;
    public String status;
    public String imageWidth;
    public String msg;
    public String ret;
    /**
     * Set from the reply's "resultCount", or 0 when absent.
     */
    public int totalPage;
    /**
     * Raw list of Promotion_List items that putJson appends to and never clears.
     */
    public List promotion_List = new ArrayList();

    private String url = "/rshms/rapi/v1/promotionactivity/list";

    @Override
    public String getBaseUrl() {
        return "http://www.health-service.example" + url;
    }

    @Override
    public String getUrl() {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.add("source",source);
        urlBuilder.add("token",token);
        urlBuilder.add("pageSize",pageSize);
        urlBuilder.add("page",page);
        // status is forwarded as given; this class does not check or interpret its value.
        urlBuilder.add("status",status);
        urlBuilder.add("imageWidth",imageWidth);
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
            // Without a "resultList" array, only ret, msg and totalPage change.
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);

                Promotion_List list_promotion = new Promotion_List();
                // getString throws when any of these four keys is missing. The loop stops there,
                // so a page whose fourth entry lacks "url" leaves three items in promotion_List.
                list_promotion.id = object.getString("id");
                list_promotion.title = object.getString("title");
                list_promotion.picture = object.getString("picture");
                list_promotion.url = object.getString("url");

                promotion_List.add(list_promotion);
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
