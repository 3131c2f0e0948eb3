package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class History_Update extends BaseModel{
    public String source = "30";
    public String token;
    public String uuid;
    public String doctorId;
    public String smoke;
    public String wine;
    public String stayUpLate;
    public String insomnia;
    public String dietTaste;
    public String emotionalStress;
    public String hypertensionYear;
    public String hypertensionValue;
    public String dyslipidemiaYear;
    public String dyslipidemiaValue;
    public String diabetesYear;
    public String diabetesValue;
    public String myocardialInfarctionYear;
    public String strokeYear;
    public String familyDiseaseHistory;
    public String msg;
    public String ret = "1";
    private String url = "/rshms/rapi/v1/usermedicalhistory/update";

    @Override
    public String getBaseUrl(){return "http://www.health-service.example" + url;}
    @Override
    public String getUrl(){
        UrlBuilder urlBuilder = new UrlBuilder(url);
        urlBuilder.add("source",source);
        urlBuilder.add("token",token);
        urlBuilder.add("doctorId",doctorId);
        urlBuilder.add("uuid",uuid);
        urlBuilder.add("smoke",smoke);
        urlBuilder.add("wine",wine);
        urlBuilder.add("stayUpLate",stayUpLate);
        urlBuilder.add("insomnia",insomnia);
        urlBuilder.add("dietTaste",dietTaste);
        urlBuilder.add("emotionalStress",emotionalStress);
        urlBuilder.add("hypertensionYear",hypertensionYear);
        urlBuilder.add("hypertensionValue",hypertensionValue);
        urlBuilder.add("dyslipidemiaYear",dyslipidemiaYear);
        urlBuilder.add("dyslipidemiaValue",dyslipidemiaValue);
        urlBuilder.add("diabetesYear",diabetesYear);
        urlBuilder.add("diabetesValue",diabetesValue);
        urlBuilder.add("myocardialInfarctionYear",myocardialInfarctionYear);
        urlBuilder.add("strokeYear",strokeYear);
        urlBuilder.add("familyDiseaseHistory",familyDiseaseHistory);
        return "http://www.health-service.example" + urlBuilder.toString();
    }
    @Override
    public List getParameters(){
        return null;
    }
    @Override
    public void putJson(String content) {
        try {
            JSONObject jsonObject = new JSONObject(content);
            msg  = jsonObject.optString("msg");
            ret = jsonObject.optString("ret");
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
    @Override
    public String getToken() {return token;}
    @Override
    public void setToken(String token) {
        this.token = token;
    }
    @Override
    public Photo getPhoto() {
        return null;
    }
}
