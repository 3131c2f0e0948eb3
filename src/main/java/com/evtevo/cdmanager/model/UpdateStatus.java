/*
 * Marks messages of one type as read or unread in bulk. getUrl sends source, uuid, msgType,
 * readStatus and token as a query, and putJson stores ret and msg from the reply.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 根据消息类型批量更新消息已读状态
 */
public class UpdateStatus extends BaseModel{

    public String source="21";
    public String token;//登陆标识token 必填
    public String uuid;//用户id 必填
    public String msgType;//消息类型

    /**
     * Although it is grouped with the reply fields, this is a request value: getUrl sends it and
     * putJson never sets it.
     */
    public String readStatus;//消息已读状态
    public int resultCount;//返回记录数
    /**
     * Starts empty so msg is not null before putJson runs; a reply without msg also leaves it
     * empty.
     */
    public String msg="";//返回成功或错误信息
    public String ret;//返回服务状态编码

    private String url = "/rshms/rapi/v1/pushmsg/updatestatus";


    @Override
    public String getUrl() {
        UrlModel um = new UrlModel(url);
        um.AddParameter("source", source);
        um.AddParameter("uuid", uuid);
        um.AddParameter("msgType", msgType);
        um.AddParameter("readStatus", readStatus);
        um.AddParameter("token", token);

        return "http://www.health-api.example" + um.toString();



    }

    @Override
    public void putJson(String JsonStr) {
        /**
         *
         * {
           "ret":"",//返回服务状态编码
            "msg":"",//返回成功或错误信息
         }
         *
         */
        try{
            // If the text is not valid JSON, the exception is printed and ret and msg keep their
            // earlier values.
            JSONObject Json = new JSONObject(JsonStr);
            ret=Json.optString("ret");
            msg=Json.optString("msg");
        }catch (JSONException e){
            e.printStackTrace();
        }

    }

    @Override
    public List<NameValuePair> getParameters() {
        return null;
    }

    @Override
    public String getBaseUrl() {
        // Returns the bare path with no host.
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
