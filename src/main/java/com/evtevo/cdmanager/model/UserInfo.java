/*
 * Loads the logged-in user's profile. getUrl sends source, token, uuid and the requested photo
 * size. putJson copies ret and msg, and also copies every profile field of the reply onto this
 * object unless ret is "1". Several fields start with defaults that remain when no reply
 * overwrites them. setToken and getToken share the token field sent in the URL.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

public class UserInfo extends BaseModel {
    public String source = "21";
    public String token;// 登陆标记token 必须
    public String uuid;// 帐号id 必须
    public String imagewidth; //头像宽度
    public String imageheight;// 头像高度

    /**
     * Starts as "1", the value that makes putJson skip the profile fields.
     */
    public String ret = "1";
    public String msg;
    public String username;// 用户昵称
    public String email;// 邮箱/用户名
    public String phonenum = "";// 手机
    public String channelid;// 渠道编号
    public String status; // 状态
    public String regdate;
    /**
     * name, birthdate, phonenum, begindate and enddate keep these starting values if putJson never
     * reaches the profile branch.
     */
    public String name = "自己";// 姓名
    public String gender;// 性别 M 男 F 女
    public String birthdate = "19810506";// 生 日期
    public String photourl;// 头像URL
    public String department;// 部门
    public String city;// 城市
    public String job;// 职业
    public String position;//  职务
    public String marrige;// 婚姻状况
    public String education;// 学历
    public String custtype;// 分类
    public String begindate = "";
    public String enddate = "";
    public String weight;// 体重
    public String height;// 身高
    public String diseaseHistory;// 病史
    public String guarderPhone;// 家属手机号

    private String url = "/rshms/rapi/v1/user/get";

    @Override
    public String getUrl() {
        UrlModel um = new UrlModel(url);
        um.AddParameter("source", source);
        um.AddParameter("token", token);
        um.AddParameter("uuid", uuid);
        // imagewidth and imageheight go out as given; null values are passed to UrlModel
        // unchanged.
        um.AddParameter("imagewidth", imagewidth);
        um.AddParameter("imageheight", imageheight);
        return "http://www.health-api.example" + um.toString();
    }

    @Override
    public void putJson(String JsonStr) {
        /**
         * ret: 返回服务状态编码
         * msg: 成功或错误信息
         * uuid: 用户ID, username: 用户昵称, email: 邮箱/用户名, phonenum: 手机,
         * channelid: 渠道编号, regdate: 注册日期, status: 状态, name: 姓名,
         * gender: 性别 M 男 F 女, birthdate: 出生日期, photourl: 头像URL, department: 单位,
         * city: 城市, job: 职业, position: 职务, marrige: 婚姻状况, education: 教育, custtype: 分类
         */
        try {
            JSONObject Json = new JSONObject(JsonStr);
            ret = Json.optString("ret");
            msg = Json.optString("msg");

            // optString gives an empty string, never null, for a missing ret, so this comparison
            // cannot fail on null. A reply with ret "0" or no ret at all copies the profile; ret
            // "1" keeps the defaults and any earlier values.
            if (!ret.equals("1")) {
                // Inside the branch every key is copied even when absent, so a missing name
                // replaces the default with an empty string.
                uuid = Json.optString("uuid");
                username = Json.optString("username");
                email = Json.optString("email");
                phonenum = Json.optString("phonenum");
                channelid = Json.optString("channelid");
                regdate = Json.optString("regdate");
                status = Json.optString("status");
                name = Json.optString("name");
                gender = Json.optString("gender");
                birthdate = Json.optString("birthdate");
                photourl = Json.optString("photourl");
                department = Json.optString("department");
                city = Json.optString("city");
                job = Json.optString("job");
                position = Json.optString("position");
                marrige = Json.optString("marrige");
                education = Json.optString("education");
                custtype = Json.optString("custtype");
                begindate = Json.optString("begindate");
                enddate = Json.optString("enddate");
                weight = Json.optString("weight");
                height = Json.optString("height");
                diseaseHistory = Json.optString("diseaseHistory");
                guarderPhone = Json.optString("guarderPhone");
            }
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
        // Returns null; the full address comes only from getUrl.
        return null;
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
