/*
 * Describes a request for a user's medical and lifestyle history and parses the JSON reply into
 * public fields. The caller sets token and uuid. getUrl adds source, token and uuid as query
 * parameters to the relative path and puts the host in front. Once the reply arrives, putJson
 * copies each key into the field of the same name. getParameters returns null, so the query string
 * carries every request value.
 */
package com.evtevo.hiconicsdoctor.model;

import com.evtevo.hiconicsdoctor.model.info.Photo;
import com.evtevo.hiconicsdoctor.util.UrlBuilder;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class Usermedicalhistory extends BaseModel{

	public String source = "30";
	public String token;
	public String uuid;
	
	public String msg;
	/**
	 * Starts as "1" so it holds a value before any reply. A parse that succeeds replaces it, with
	 * an empty string if the reply has no "ret" key.
	 */
	public String ret = "1";
	public int pkCollectId;				//数据库索引id
	public String smoke;				//吸烟
	public String wine;				//喝酒
	public String stayUpLate;				//熬夜
	public String insomnia;			//失眠
	public String dietTaste;				//口味
	public String emotionalStress;			//精神压力
	public String hypertensionYear;		//高血压确诊年份
	public String hypertensionValue;		//服药
	public String dyslipidemiaYear;		//血脂异常
	public String dyslipidemiaValue;		//服药
	public String diabetesYear;			//糖尿病
	public String diabetesValue;			//服药
	public String myocardialInfarctionYear;			//心脏病
	public String strokeYear;			//中风
	public String familyDiseaseHistory;	//家族病史
	
	private String url = "/rshms/rapi/v1/usermedicalhistory/get";
	
	@Override
	public String getBaseUrl() {
		// Host plus path with no query string; getUrl builds the full request address instead.
		return "http://www.health-api.example" + url;
	}

	@Override
	public String getUrl() {
		UrlBuilder ub = new UrlBuilder(url);
		ub.addParam("source", source);
		ub.addParam("token", token);
		ub.addParam("uuid", uuid);
		return "http://www.health-api.example" + ub.toString();
	}
	
	@Override
	public List getParameters() {
		return null;
	}

	@Override
	public void setToken(String token) {
		this.token = token;
	}

	@Override
	public Photo getPhoto() {
		return null;
	}

	@Override
	public String getToken() {
		return token;
	}
	
	@Override
	public void putJson(String jsonString) {
		try {
			// Only this constructor can throw JSONException, so a malformed reply leaves every
			// field unchanged, including ret's default. For absent keys, optString gives an empty
			// string and optInt gives 0.
			JSONObject jsonObject = new JSONObject(jsonString);
			msg = jsonObject.optString("msg");
			ret = jsonObject.optString("ret");
			pkCollectId = jsonObject.optInt("pkCollectId");
			smoke = jsonObject.optString("smoke");
			wine = jsonObject.optString("wine");
			stayUpLate = jsonObject.optString("stayUpLate");
			insomnia = jsonObject.optString("insomnia");
			dietTaste = jsonObject.optString("dietTaste");
			emotionalStress = jsonObject.optString("emotionalStress");
			hypertensionYear = jsonObject.optString("hypertensionYear");
			hypertensionValue = jsonObject.optString("hypertensionValue");
			dyslipidemiaYear = jsonObject.optString("dyslipidemiaYear");
			dyslipidemiaValue = jsonObject.optString("dyslipidemiaValue");
			diabetesYear = jsonObject.optString("diabetesYear");
			diabetesValue = jsonObject.optString("diabetesValue");
			myocardialInfarctionYear = jsonObject.optString("myocardialInfarctionYear");
			strokeYear = jsonObject.optString("strokeYear");
			familyDiseaseHistory = jsonObject.optString("familyDiseaseHistory");
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}
}
