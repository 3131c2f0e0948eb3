/*
 * Lists a user's devices. getUrl sends uuid, the icon size and the token to an absolute address.
 * putJson turns up to resultcount entries of resultlist into DeviceList objects added to the
 * public resultlist. Each entry carries a serial number, a type, an image address and left and
 * right user numbers.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.DeviceList;
import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

// < 设备信息列表 >
public class Devices extends BaseModel {
	public String ret;
	public String msg;
	public String source ="30";
	public String uuid;
	public String token;
	public String imagewidth;
	public String imageheight;
	/**
	 * Read from the response, where it caps how many array entries are parsed.
	 */
	public int resultcount=0;
	
	/**
	 * putJson appends to this list and never clears it, so parsing a second response into the same
	 * instance keeps the earlier devices.
	 */
	public List resultlist = new ArrayList();
	private String url = "http://www.healthcare.example/mc/rapi/v1/device/list";
	
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsobj = new JSONObject(json);
			resultcount = jsobj.optInt("resultcount");
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");
			// A missing or zero resultcount skips the array entirely, even when resultlist has
			// entries.
			if(resultcount>0){
				JSONArray resultlist = jsobj.optJSONArray("resultlist");
				// Stops at the smaller of resultcount and the array length. resultcount 3 with 2
				// entries parses 2; resultcount 1 with 4 entries parses 1; a missing array parses
				// none.
				for(int i=0;resultlist!=null&&i<resultcount&&i<resultlist.length();i++){
					JSONObject json_resultlist = resultlist.optJSONObject(i);
					// Entries that are not JSON objects are skipped, so fewer items can be added
					// than the loop count.
					if(json_resultlist==null) continue;
					DeviceList devlist = new DeviceList();
					devlist.devicesn = json_resultlist.optString("devicesn");
					devlist.devicetype = json_resultlist.optString("devicetype");
					devlist.imageurl = json_resultlist.optString("imageurl");
					devlist.leftuserno = json_resultlist.optString("leftuserno");
					devlist.rightuserno = json_resultlist.optString("rightuserno");
					this.resultlist.add(devlist);
				}
			}
			
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public String getUrl() {
		UrlBuilder ub = new UrlBuilder(this.url);
		ub.add("source", this.source);
		ub.add("uuid", this.uuid);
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
		return url;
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
