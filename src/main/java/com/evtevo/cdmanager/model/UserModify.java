/*
 * Updates the user's account details. The same profile values are exposed two ways: as a query by
 * getUrl and as name-value pairs by getParameters, alongside the photo from getPhoto. putJson then
 * reads ret, msg and uuid from the reply. Both request forms include the token that setToken
 * writes, so it must be set before either form is built.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 修改用户帐号信息
 */
public class UserModify extends BaseModel {

    public String source = "21";
    public String ret;
    public String msg;
    public String token;// 登陆标记token 必须
    public String uuid;// 用户帐号id 必须
    public String name;// 姓名 可选  可写中英文
    public String gender;// 性别 M 男 F 女 可选
    public String birthdate;// 生日期 可选
    /**
     * Whatever is set here is what getPhoto returns; null means no photo.
     */
    public FileForm photo;// 头像数据
    public String weight;// 体重
    public String height;// 身高
    public String diseaseHistory;// 病史
    public String guarderPhone;// 家属手机号
    public String version;

    private String url = "/rshms/rapi/v1/user/update";

    @Override
    public String getUrl() {
        UrlModel um = new UrlModel(url);
        um.AddParameter("source", source);
        um.AddParameter("token", token);
        um.AddParameter("uuid", uuid);
        um.AddParameter("name", name);
        um.AddParameter("gender", gender);
        um.AddParameter("birthdate", birthdate);
        um.AddParameter("weight", weight);
        um.AddParameter("height", height);
        um.AddParameter("diseaseHistory", diseaseHistory);
        um.AddParameter("guarderPhone", guarderPhone);
        // The version parameter is the literal "2.0" here and in getParameters alike.
        um.AddParameter("version", "2.0");
        return "http://www.health-api.example" + um.toString();
    }

    @Override
    public void putJson(String JsonStr) {
        /**
         * ret":"",
         * 返回服务的状态编码
         * msg":"",
         * 成功或错误信息
         * uuid":"" // 用户uuid
         */
        try {
            JSONObject Json = new JSONObject(JsonStr);
            ret = Json.optString("ret");
            msg = Json.optString("msg");
            // uuid is overwritten by the reply; a reply without uuid sets it to an empty string,
            // which later getUrl and getParameters calls then send.
            uuid = Json.optString("uuid");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<NameValuePair> getParameters() {
        // Pairs follow the same order as getUrl, and null fields are still added as pairs with
        // null values.
        List<NameValuePair> params = new ArrayList<NameValuePair>();
        params.add(new BasicNameValuePair("source", source));
        params.add(new BasicNameValuePair("token", token));
        params.add(new BasicNameValuePair("uuid", uuid));
        params.add(new BasicNameValuePair("name", name));
        params.add(new BasicNameValuePair("gender", gender));
        params.add(new BasicNameValuePair("birthdate", birthdate));

        params.add(new BasicNameValuePair("weight", weight));
        params.add(new BasicNameValuePair("height", height));
        params.add(new BasicNameValuePair("diseaseHistory", diseaseHistory));
        params.add(new BasicNameValuePair("guarderPhone", guarderPhone));
        params.add(new BasicNameValuePair("version", "2.0"));
        return params;
    }

    @Override
    public String getBaseUrl() {
        // Host and path only; the request values must then come from getParameters.
        return "http://www.health-api.example" + url;
    }

    @Override
    public FileForm getPhoto() {
        return photo;
    }

    @Override
    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String getToken() {
        return token;
    }

}
