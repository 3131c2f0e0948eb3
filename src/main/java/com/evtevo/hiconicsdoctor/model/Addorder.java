/*
 * Builds an order-creation request. The caller sets the order fields and token, and getUrl puts
 * the service host in front of the path and query. putJson reads back ret, msg and the order
 * number the server assigned. getBaseUrl gives the same host-prefixed path without any parameters.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Addorder extends BaseModel {
	public String ret;
	public String msg;
	public String orderNumber;
	
	public String source ="30";
	public String uuid;
	public String token;
	public String svcPeriod;//定单周期
	public String orderType;//定单类型
	public String payType;//支付类型
	public String productList;//产品列表
	/**
	 * Not passed to the builder in getUrl, so it is not part of the request query.
	 */
	public String callbackUrl;
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsobj = new JSONObject(json);
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");	
			// optString turns a missing key into an empty string, so orderNumber is "" rather than
			// null when the reply omits it.
			orderNumber = jsobj.optString("orderNumber");	
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getUrl() {
		UrlBuilder ub = new UrlBuilder(this.url);
		ub.add("source", this.source);
		ub.add("uuid", this.uuid);
		ub.add("token", this.token);
		ub.add("svcPeriod", this.svcPeriod);
		ub.add("orderType", this.orderType);
		ub.add("payType", this.payType);
		ub.add("productList", this.productList);
		// 只输出路径，不输出带令牌的查询参数
		System.out.println("URL : "+"http://www.healthcare.example"+this.url);
		return "http://www.healthcare.example" + ub.toString();
	}

	@Override
	public List getParameters() {
		return null;
	}
	/**
	 * Declared after the methods but set when the object is constructed, so getUrl and getBaseUrl
	 * always see the path.
	 */
	private String url = "/rshms/rapi/v1/user/addorder";

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcare.example"+url;
	}

	@Override
	public String getToken() {
		return this.token;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}



}
