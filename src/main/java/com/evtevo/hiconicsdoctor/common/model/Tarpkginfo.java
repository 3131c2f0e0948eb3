/*
 * Requests a page of tariff packages for a user and turns the JSON reply into TarPkgList objects.
 * getUrl reads the query fields, so they must be set first. putJson fills ret, msg, count and
 * totalPage and appends one TarPkgList per entry of the tarPkgList array. setToken and getToken
 * work on the same public token field that getUrl sends.
 */
package com.evtevo.hiconicsdoctor.common.model;

import com.evtevo.hiconicsdoctor.common.model.info.FileForm;
import com.evtevo.hiconicsdoctor.common.model.info.TarPkgList;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Tarpkginfo extends BaseModel {
    /**
     * Has no default value, unlike the other models, so it stays null unless the caller sets it.
     */
    public String source; // 客户端渠道的模块号
    public String token;
    public String doctorId;
    public String uuid;
    public String inclPlatform;
    public String page;
    public String pageSize;
    public String count;
    public String ret;
    public String msg;//返回信息
    public int totalPage;
    /**
     * Never cleared by putJson, so parsing a second reply appends to the packages already held.
     */
    public List<TarPkgList> tarPkgList=new ArrayList<>();
    {
        doctorId="";
    }


	
	private String url = "/rshms/rapi/v1/user/tarpkginfo";
	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("token",token);
		// doctorId is the only conditional key. A null or empty id, such as the initial empty
		// string, adds nothing, while every other key is always passed to UrlModel.
		if (doctorId!=null&&doctorId.length()>0)
		model.AddParameter("doctorId", doctorId);
		model.AddParameter("uuid", uuid);
		model.AddParameter("inclPlatform", inclPlatform);
		model.AddParameter("page", page);
		model.AddParameter("pageSize", pageSize);
		return Constants.URL + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			count=Json.optString("count");
			totalPage=Json.optInt("totalPage",0);
			JSONArray Jsons=Json.optJSONArray("tarPkgList");
			if (Jsons!=null) {
			for(int i=0;i<Jsons.length();i++){
				JSONObject jsons_list=Jsons.optJSONObject(i);
				TarPkgList list=new TarPkgList();
				list.tariffPkgId=jsons_list.optString("tariffPkgId");
				list.rcmdTariffPkgIds=jsons_list.optString("rcmdTariffPkgIds");
				list.tarPkgName=jsons_list.optString("tarPkgName");
				list.description=jsons_list.optString("description");
				list.svcPeriod=jsons_list.optString("svcPeriod");
				list.orderNumber=jsons_list.optString("orderNumber");
				list.supplier=jsons_list.optString("supplier");
				list.supplierName=jsons_list.optString("supplierName");
				list.photoUrl=jsons_list.optString("photoUrl");
				list.beginDate=jsons_list.optString("beginDate");
				list.endDate=jsons_list.optString("endDate");
				list.isExpire=jsons_list.optString("isExpire");
				// days is the one numeric field here; optInt gives 0 when it is missing or not a
				// number.
				list.days=jsons_list.optInt("days");
				list.svcType=jsons_list.optString("svcType");
				tarPkgList.add(list);
			}
			}

		} catch (JSONException e1) {
			e1.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return Constants.URL + url;
	}

	@Override
	public FileForm getPhoto() {
		return null;
	}

	@Override
	public void setToken(String token) {
		this.token=token;
	}

	@Override
	public String getToken() {
		return token;
	}
}
