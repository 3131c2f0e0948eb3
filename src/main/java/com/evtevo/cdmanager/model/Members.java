/*
 * Fetches the list of family members for a user. getUrl sends source, uuid, token and the
 * requested image size as query parameters on a fixed host. putJson reads ret, msg and
 * resultcount, and when resultcount is positive it turns each JSON entry of resultlist into a
 * Member appended to this object's resultlist.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.model.info.Member;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
* <p>Title: Members.java</p>  
* <p>Description: 获取子成员列表</p>  
 */
public class Members extends BaseModel {
	/**值为21*/
	public String source = "21";
	/**token*/
	public String token;
	/** USER的UUID*/
	public String uuid;
	
	//照片尺寸
	public String imagewidth;
	/**
	 * No defaults, so imagewidth and imageheight stay null unless the caller sets them before
	 * getUrl.
	 */
	public String imageheight;
	
	/**返回值，为1时返回正确*/
	public String ret;
	/**返回信息*/
	public String msg;
	
	/**
	 * Set from the reply's resultcount; optInt gives 0 when the key is absent, which skips the
	 * list parsing.
	 */
	public int resultcount = 0;
	/**
	 * putJson appends to this list and never clears it, so parsing a second reply with the same
	 * instance adds to the members already held.
	 */
	public List<Member> resultlist = new ArrayList<Member>();
	
	private String url = "/rshms/rapi/v1/family/list";

	@Override
	public String getUrl() {
		UrlModel model = new UrlModel(url);
		model.AddParameter("source", source);
		model.AddParameter("uuid", uuid);
		model.AddParameter("token", token);
		model.AddParameter("imageheight", imageheight);
		model.AddParameter("imagewidth", imagewidth);
		return "http://www.healthcenter.example" + model.toString();
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			JSONObject Json = new JSONObject(JsonStr);
			ret = Json.optString("ret");
			msg = Json.optString("msg");
			resultcount = Json.optInt("resultcount");
			// The count only gates parsing; the loop below runs over the array's own length, so a
			// count of 2 with three entries still yields three members.
			if (resultcount > 0) {
				JSONArray Jsons = Json.optJSONArray("resultlist");
				for (int i = 0; i < Jsons.length(); i++) {
					// Each field is copied with optString, so a missing key in an entry becomes ""
					// on the Member.
					JSONObject json_list = Jsons.optJSONObject(i);
					Member member = new Member();
					member.uuid = json_list.optString("uuid");
					member.name = json_list.optString("name");
					member.gender = json_list.optString("gender");
					member.birthdate = json_list.optString("birthdate");
					member.phone = json_list.optString("phone");
					member.photourl = json_list.optString("photourl");
					member.weight = json_list.optString("weight");
					member.height = json_list.optString("height");
					member.diseaseHistory = json_list.optString("diseaseHistory");
					member.guarderPhone = json_list.optString("guarderPhone");
					
					// Appended in array order, so resultlist keeps the server's ordering.
					resultlist.add(member);
				}
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	@Override
	public List<NameValuePair> getParameters() {
		return null;
	}

	@Override
	public String getBaseUrl() {
		return "http://www.healthcenter.example" + url;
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
