/*
 * Models a paged query for package entries linked to a user. The caller fills source, token, uuid,
 * inclPlatform, page, pageSize and optionally doctorId, and getUrl builds the query on the fixed
 * host. putJson reads ret, msg, count and totalPage, then appends one TarPkgList for each element
 * of the reply's tarPkgList array.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.model.info.TarPkgList;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tarpkginfo extends BaseModel {

	/**
	 * Has no default, unlike the other models' source of "30", so it stays null until the caller
	 * sets it.
	 */
	public String	source;

	public String	token;
	/**
	 * Defaults to "", which getUrl treats as absent. doctorId is therefore sent only after a
	 * caller assigns a non-empty value.
	 */
	public String	doctorId= "";
	public String	uuid;	
	public String	inclPlatform;	
	/**
	 * Not sent by getUrl. putJson fills it from the reply's count key.
	 */
	public String	count;
	public String	page;
	public String	pageSize;

	public String	ret;
	public String	msg;
	public int totalPage;	

	/**
	 * Created once and never cleared, so repeated putJson calls keep appending to it.
	 */
	public List	tarPkgList	= new ArrayList();	

	private String	url	= "/rshms/rapi/v1/user/tarpkginfo";

	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}	

	@Override
	public void putJson(String json) {
		try
		{
			JSONObject jsonObj = new JSONObject(json);

			ret		= jsonObj.optString("ret");
			msg	= jsonObj.optString("msg");
			count	= jsonObj.optString("count");			
			// Falls back to 0 when totalPage is absent or not numeric.
			totalPage = jsonObj.optInt("totalPage", 0);			

			JSONArray tarJsonArray = jsonObj.optJSONArray("tarPkgList");
			// Without a tarPkgList array, ret, msg, count and totalPage are still set and the list
			// is left as it was.
			if (tarJsonArray == null) {
				return;
			}

			for (int i=0; i < tarJsonArray.length(); i++) {
				JSONObject tarJsonObj = tarJsonArray.optJSONObject(i);				
				TarPkgList tarPkg = new TarPkgList();

				// Each getString throws JSONException on a missing key, and the catch then ends
				// the loop. Entries added before the failing one are kept.
				tarPkg.tariffPkgId      = tarJsonObj.getString("tariffPkgId");
				tarPkg.rcmdTariffPkgIds = tarJsonObj.getString("rcmdTariffPkgIds");
				tarPkg.tarPkgName       = tarJsonObj.getString("tarPkgName");
				tarPkg.description      = tarJsonObj.getString("description");
				tarPkg.svcPeriod        = tarJsonObj.getString("svcPeriod");
				tarPkg.orderNumber      = tarJsonObj.getString("orderNumber");
				tarPkg.supplier         = tarJsonObj.getString("supplier");
				tarPkg.supplierName     = tarJsonObj.getString("supplierName");
				tarPkg.photoUrl         = tarJsonObj.getString("photoUrl");	
				tarPkg.beginDate      = tarJsonObj.getString("beginDate");	
				tarPkg.endDate        = tarJsonObj.getString("endDate");	
				
				tarPkgList.add(tarPkg);
			}			


		}
		catch (JSONException e)
		{
			e.printStackTrace();
		}
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcare.example" + url;
	}

	@Override
	public String getUrl() {
		UrlBuilder urlBuilder = new UrlBuilder(url);

		urlBuilder.add("source", source);
		urlBuilder.add("token", token);
		if (doctorId != null && doctorId.length() > 0) 
		{
			urlBuilder.add("doctorId", doctorId);
		}
		urlBuilder.add("uuid", uuid);
		urlBuilder.add("inclPlatform", inclPlatform);
		urlBuilder.add("page", page);
		urlBuilder.add("pageSize", pageSize);

		return "http://www.healthcare.example" + urlBuilder.toString();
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
