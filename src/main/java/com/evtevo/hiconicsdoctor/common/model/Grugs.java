/*
 * Builds a drug-information query and holds its reply. Callers set the public request fields, and
 * getUrl puts them as query parameters on the endpoint path after Constants.URL. putJson then
 * fills ret, msg and resultlist from the response text. The other overrides meet BaseModel's
 * contract: there is no parameter list and no photo, and the token lives in a plain field that
 * getUrl reads. The constructor presets source to "30" and ret to "1".
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.model.info.GrugsList;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 药品基本信息查询
 * @see 参数：source、token、uuid、beginDate、endDate、drugNumber
 */
public class Grugs extends BaseModel {

    private String url = "/rshms/rapi/v1/drugs/get";

    public List<GrugsList> resultlist;
    public String ret;
    public String msg;
    public String source;
    public String token;
    public String uuid;
    public String beginDate;
    public String endDate;
    public String drugNumber;

    public Grugs(){
        source = "30";
        // ret starts as "1" so it holds a value before any reply. putJson replaces it, with an
        // empty string when the reply has no ret key.
        ret = "1";
        resultlist = new ArrayList<GrugsList>();
    }

    @Override
    public String getUrl() {
        // Each of the six parameters is added in this fixed order whatever its value, including
        // fields the caller never set.
        UrlModel model = new UrlModel(url);
        model.AddParameter("source", source);
        model.AddParameter("token",token);
        model.AddParameter("uuid", uuid);
        model.AddParameter("beginDate", beginDate);
        model.AddParameter("endDate", endDate);
        model.AddParameter("drugNumber", drugNumber);
        return Constants.URL + model.toString();
    }

    @Override
    public void putJson(String JsonStr) {
        try {
            JSONObject Json = new JSONObject(JsonStr);
            msg = Json.optString("msg");
            ret = Json.optString("ret");
            // optJSONArray gives null when resultlist is missing or is not an array, so that case
            // leaves the list unchanged instead of throwing.
            JSONArray Jsons = Json.optJSONArray("resultlist");
            if (Jsons != null) {
                for (int i = 0; i < Jsons.length(); i++) {
                    JSONObject json_list = Jsons.optJSONObject(i);

                    GrugsList grugsList = new GrugsList();
                    // optString yields an empty string for an absent key, so a partial entry still
                    // produces a GrugsList.
                    grugsList.durgCodes = json_list.optString("drugCodes");
                    grugsList.beginDate = json_list.optString("beginDate");
                    grugsList.endDate = json_list.optString("endDate");
                    grugsList.useUuid = json_list.optString("useUuid");
                    grugsList.userNo = json_list.optString("userNo");
                    grugsList.drugNumber = json_list.optString("drugNumber");
                    grugsList.drugNames = json_list.optString("drugNames");
                    // Entries are appended to the list made in the constructor and never cleared,
                    // so calling putJson twice on one instance holds both replies.
                    resultlist.add(grugsList);
                }
            }
        } catch (JSONException e) {
            // Here only the JSONObject constructor can throw, since the opt calls do not, so
            // malformed text leaves every field as it was.
            e.printStackTrace();
        }
    }

    @Override
    public List<NameValuePair> getParameters() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        // This is the path with no query string, unlike getUrl: Constants.URL followed by
        // /rshms/rapi/v1/drugs/get.
        return Constants.URL + url;
    }

    @Override
    public FileForm getPhoto() {
        return null;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return this.token;
    }
}
