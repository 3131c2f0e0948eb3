/*
 * Sets the contract every request model fills. A model supplies the GET url, optional post data,
 * an optional photo, a host url and a token. The sender then hands the response body back to
 * putJson so each subclass parses its own fields. Because the class implements Serializable,
 * subclass fields must themselves be serializable for instances to be serialized.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;

import java.io.Serializable;
import java.util.List;

public abstract class BaseModel implements Serializable {
	/**
	 * 请求返回数据
	 * */
	public abstract void putJson(String json);
	/**
	 * get请求的url
	 * */
	public  abstract String getUrl();
	/**
	 * post的数据，可以为null
	 * */
	public  abstract List getParameters();

	/**
	 * 上传的图片
	 * */
	public  abstract Photo getPhoto();
	/**
	 * 请求host的url
	 * */
	public  abstract String getBaseUrl();
	/**
	 * 令牌标识
	 * */
	public  abstract String getToken();
	
	
	/**
	 * 设置标识码
	 *@param token 
	 */
	public abstract void setToken(String token);
}
