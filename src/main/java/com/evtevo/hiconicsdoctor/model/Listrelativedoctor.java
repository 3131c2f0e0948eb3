/*
 * Fetches one page of doctors linked to a member and converts each entry of the reply's
 * "doctorList" into a List_Doctor. getUrl sends source, token, memberNumber, the image width and
 * height, page and pageSize as query parameters. putJson reads ret, msg and totalPage, then
 * appends one List_Doctor per array entry to List_doctor. Every doctor field is read with
 * optString, so entries with missing keys still produce a List_Doctor, with "" in those fields.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.List_Doctor;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Listrelativedoctor extends BaseModel{

    public String source = "30";
    public String token;
    public String memberNumber;
    /**
     * imageWidth and imageHeight are passed through to the query as given. Nothing in this class
     * reads them back.
     */
    public String imageWidth;
    public String imageHeight;
    public String page;
    public String pageSize;
    public String msg;
    public String ret;
    /**
     * Read from the reply's "totalPage" key, or 0 when it is missing.
     */
    public int totalPage;
    /**
     * Raw list of List_Doctor items, appended to by putJson and never cleared here.
     */
    public List List_doctor = new ArrayList();

    private String url = "/rshms/rapi/v1/user/listrelativedoctor";

    @Override
    public String getBaseUrl() {
        return "http://www.health-service.example" + url;
    }

    @Override
    public String getUrl() {
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.add("source",source);
        urlBuilder.add("token",token);
        urlBuilder.add("memberNumber",memberNumber);
        urlBuilder.add("imageWidth",imageWidth);
        urlBuilder.add("imageHeight",imageHeight);
        urlBuilder.add("page",page);
        urlBuilder.add("pageSize",pageSize);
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
            totalPage = jsonObject.optInt("totalPage",0);
            JSONArray array = jsonObject.optJSONArray("doctorList");
            // A reply without "doctorList" still updates ret, msg and totalPage.
            if (array == null) {
                return;
            }
            for (int i = 0; i < array.length(); i++) {
                JSONObject object = array.optJSONObject(i);

                List_Doctor list_doctor = new List_Doctor();
                // Fourteen fields are copied, each with optString, so none of them can abort the
                // loop.
                list_doctor.uuid = object.optString("uuid");
                list_doctor.name = object.optString("name");
                list_doctor.gender = object.optString("gender");
                list_doctor.education = object.optString("education");
                list_doctor.homeLand = object.optString("homeLand");
                list_doctor.mobile = object.optString("mobile");
                list_doctor.homeTel = object.optString("homeTel");
                list_doctor.hospital = object.optString("hospital");
                list_doctor.medDep = object.optString("medDep");
                list_doctor.title = object.optString("title");
                list_doctor.titleName = object.optString("titleName");
                list_doctor.major = object.optString("major");
                list_doctor.introduction = object.optString("introduction");
                list_doctor.photoUrl = object.optString("photoUrl");

                List_doctor.add(list_doctor);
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
    public Photo getPhoto() {return null;}
}
