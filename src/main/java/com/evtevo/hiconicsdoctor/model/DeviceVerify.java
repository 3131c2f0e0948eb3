/*
 * Checks a device. getUrl sends the serial number, the requested icon size and the token to an
 * absolute address. putJson reads back ret, msg, the device type and an image address. Icon width
 * and height are only sent in the request; they are not read from the reply.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

// < 设备校验 >
public class DeviceVerify extends BaseModel {
	public String ret;
	public String msg;
	
	public String source ="30";
	public String token;
	public String devicesn;//设备序列号
	public String devicetype; //返回设备类型
	public String imageurl;//返回绑定图标
	
	public String imagewidth;//图标宽度
	public String imageheight;//图标高度
	
	/**
	 * Already absolute, so getUrl and getBaseUrl return it without adding a host.
	 */
	private String url = "http://www.healthcare.example/mc/rapi/v1/device/verify";
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsobj = new JSONObject(json);
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");
			// optString turns missing keys into empty strings, so a reply without these keys
			// leaves devicetype and imageurl as "" rather than null.
			devicetype = jsobj.optString("devicetype");
			imageurl = jsobj.optString("imageurl");
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

	@Override
	public String getUrl() {
		UrlBuilder ub = new UrlBuilder(this.url);
		// Parameters are handed to the builder in this order: source, devicesn, imagewidth,
		// imageheight, token.
		ub.add("source", this.source);
		ub.add("devicesn", this.devicesn);
		ub.add("imagewidth", this.imagewidth);
		ub.add("imageheight", this.imageheight);
		ub.add("token", this.token);
		return ub.toString();
	}

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return this.url;
	}

	@Override
	public String getToken() {
		return this.token;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
		
	}
}
