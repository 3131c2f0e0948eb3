/*
 * Abstract serializable request model that supplies a URL, a base URL, POST parameters as
 * NameValuePairs, a photo form and a session token, and takes JSON text through putJson.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;

import java.io.Serializable;
import java.util.List;

import org.apache.http.NameValuePair;

public abstract class BaseModel implements Serializable
{

    public abstract String getUrl(); // 设置url

    public abstract String getBaseUrl(); // 基类url

    public abstract List<NameValuePair> getParameters(); // 设置post参数

    public abstract FileForm getPhoto(); // 图片信息

    public abstract void setToken(String token); // 会话码

    public abstract String getToken(); // 获取会话码

    public abstract void putJson(String JsonStr); // 解析json

}
