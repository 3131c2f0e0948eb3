/*
 * Requests recommended tariff packages. getUrl sends source, token and rcmdMark to an absolute
 * address. putJson turns each entry of the response's tariffPkgList array into a TariffPackage and
 * adds it to tariffPkgList. getToken returns null and setToken ignores its argument, so the token
 * reaches the request only through the public field.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttachServer extends BaseModel{

	/**
	 * 推荐套餐
	 */
	private static final long serialVersionUID = 927640055283812496L;
	public String ret;
	public String msg;
	/**
	 * Unlike most sibling models, this field has no default, so source stays null until a caller
	 * sets it.
	 */
	public String source;
	public String token;
	public String rcmdMark;
	private String url = "http://www.healthcare.example/rshms/rapi/v1/tarpkg/rcmdpkg";
	
	
	 /**
	  * Raw list of TariffPackage objects. putJson appends and never clears it, so parsing 2
	  * packages and then 3 into one instance leaves 5 entries.
	  */
	 public List tariffPkgList = new ArrayList();
	@Override
	public void putJson(String json) {
		try {
			JSONObject jsobj = new JSONObject(json);
			ret = jsobj.optString("ret");
			msg = jsobj.optString("msg");
			// This local array shadows the field of the same name; this.tariffPkgList below is the
			// field being filled.
			JSONArray tariffPkgList = jsobj.optJSONArray("tariffPkgList");
			// A missing or empty array leaves the list unchanged.
			if(tariffPkgList != null && tariffPkgList.length()>0){
				for(int i =0;i<tariffPkgList.length();i++){
					JSONObject tar =tariffPkgList.optJSONObject(i);
					TariffPackage tari = new TariffPackage();
					tari.setId(tar.optString("id"));
					tari.setDescription(tar.optString("description"));
					tari.setOrgPrice(tar.optString("orgPrice"));
					tari.setDiscount(tar.optString("discount"));
					tari.setPrice(tar.optString("price"));
					this.tariffPkgList.add(tari);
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
		ub.add("token", this.token);
		ub.add("rcmdMark", this.rcmdMark);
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
		return null;
	}

	@Override
	public void setToken(String token) {
		
	}
}
