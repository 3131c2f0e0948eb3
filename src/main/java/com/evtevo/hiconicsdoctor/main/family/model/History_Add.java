/*
 * Describes one call to the medical-history add endpoint: callers fill the public fields, getUrl
 * turns them into a query string, and putJson later copies the reply's msg and ret back onto the
 * same object. getParameters and getPhoto both return null, so every value travels in the URL and
 * no file goes with the request. The token field is shared by getUrl and the getToken/setToken
 * pair, so a token set before getUrl is called ends up in the query.
 */
package com.evtevo.hiconicsdoctor.main.family.model;

import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class History_Add extends BaseModel {
    /**
     * Defaults to "30" and is sent with every request unless a caller overwrites it.
     */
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
    /**
     * Starts at 1 and is replaced only by putJson. optInt yields 0 when "ret" is absent or not a
     * number, so a reply without it leaves ret at 0. Malformed JSON leaves it at 1.
     */
    public int ret = 1;

    /**
     * Relative path shared by getBaseUrl and getUrl, so changing it moves both the base address
     * and the full request URL.
     */
    private String url = "/rshms/rapi/v1/usermedicalhistory/add";

    @Override
    public String getBaseUrl() {
        return "http://www.health-service.example" + url;
    }

    @Override
    public String getUrl() {
        // Nineteen parameters are appended in this fixed order, source first and
        // familyDiseaseHistory last, whether or not the field was set.
        UrlModel urlBuilder = new UrlModel(url);
        urlBuilder.AddParameter("source", source);
        urlBuilder.AddParameter("token", token);
        urlBuilder.AddParameter("uuid", uuid);
        urlBuilder.AddParameter("doctorId", doctorId);
        urlBuilder.AddParameter("smoke", smoke);
        urlBuilder.AddParameter("wine", wine);
        urlBuilder.AddParameter("stayUpLate", stayUpLate);
        urlBuilder.AddParameter("insomnia", insomnia);
        urlBuilder.AddParameter("dietTaste", dietTaste);
        urlBuilder.AddParameter("emotionalStress", emotionalStress);
        urlBuilder.AddParameter("hypertensionYear", hypertensionYear);
        urlBuilder.AddParameter("hypertensionValue", hypertensionValue);
        urlBuilder.AddParameter("dyslipidemiaYear", dyslipidemiaYear);
        urlBuilder.AddParameter("dyslipidemiaValue", dyslipidemiaValue);
        urlBuilder.AddParameter("diabetesYear", diabetesYear);
        urlBuilder.AddParameter("diabetesValue", diabetesValue);
        urlBuilder.AddParameter("myocardialInfarctionYear", myocardialInfarctionYear);
        urlBuilder.AddParameter("strokeYear", strokeYear);
        urlBuilder.AddParameter("familyDiseaseHistory", familyDiseaseHistory);
        // Uses the same host prefix as getBaseUrl, so the result is the base URL followed by
        // whatever UrlModel appends for the parameters.
        return "http://www.health-service.example" + urlBuilder.toString();
    }

    @Override
    public List getParameters() {
        return null;
    }

    @Override
    public void putJson(String content) {
        try {
            // Malformed content throws JSONException, which is caught and printed, so msg and ret
            // keep their earlier values. A missing "msg" becomes "" through optString.
            JSONObject jsonObject = new JSONObject(content);
            msg = jsonObject.optString("msg");
            ret = jsonObject.optInt("ret");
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
    public FileForm getPhoto() {
        return null;
    }

    /**
     * Reports the value from the last successful putJson, or 1 if no reply has been parsed yet.
     */
    public int getRet() {
        return ret;
    }

    public String getMsg() {
        return msg;
    }
}
