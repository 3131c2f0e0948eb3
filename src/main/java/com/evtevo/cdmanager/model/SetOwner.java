/*
 * Binds the left and right data of a device to user numbers for the logged-in account. getUrl
 * concatenates the host held in url with the bind path and six query values, and putJson stores
 * ret and msg from the reply.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 设置数据的归属帐号
 */

public class SetOwner extends BaseModel {
    public String source = "21";
    public String devicesn; // 设备号 必须
    public String uuid; // 登陆用户id 必须
    public String token; // 登陆标记token 必须
    public String leftuserno; // 左eer所属用户编码 必须
    public String rightuserno; // 右eer所属用户编码 必须

    public String ret;
    public String msg;

    /**
     * Holds only the host, so getBaseUrl returns the host without the bind path.
     */
    private String url = "http://www.health-api.example";

    @Override
    public String getUrl() {
        // Values are joined as raw text with no encoding step here, and a null field appears in
        // the query as the word null.
        return url + "/rshms/rapi/v1/user/bind?source=" + source + "&devicesn=" + devicesn + "&uuid=" + uuid
                + "&token=" + token + "&leftuserno=" + leftuserno + "&rightuserno=" + rightuserno;
    }

    @Override
    public void putJson(String jsonStr) {
        try {
            JSONObject Json = new JSONObject(jsonStr);
            ret = Json.optString("ret");
            msg = Json.optString("msg");
        } catch (JSONException e) {
            e.printStackTrace();
        }

    }

    @Override
    public List<NameValuePair> getParameters() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        return url;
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
        return token;
    }
}
