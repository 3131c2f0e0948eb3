/*
 * Request model that adds drugs with a start and end date for a user. getUrl sends source, uuid,
 * token, drugCodes, beginDate and endDate on a relative path behind the host prefix. putJson
 * overwrites msg and ret from the server reply, and ret starts as "1". setToken supplies the token
 * sent with the request.
 */
package com.evtevo.cdmanager.model;

import com.evtevo.cdmanager.model.info.FileForm;
import com.evtevo.cdmanager.util.UrlModel;

import java.util.List;

import org.apache.http.NameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/*
 * 添加药物用药周期接口
 */
public class DrugsAdd extends BaseModel {

	public String source = "21"; // 请求来源
	public String uuid; // 用户id
	/**
	 * Holds "1" until a reply is parsed; a parsed reply missing the key sets it to an empty
	 * string.
	 */
	public String ret = "1"; // 状态值
	public String msg; // 描述消息
	public String token; // 会话码
	/**
	 * Sent as a single string parameter; this class neither splits nor checks it.
	 */
	public String drugCodes; // 药物编号
	public String beginDate; // 开始日期
	public String endDate; // 结束日期
	private String url = "/rshms/rapi/v1/drugs/add";

	@Override
	public String getUrl() {
		// beginDate and endDate are passed as given, with no date check here.
		UrlModel um = new UrlModel(url);
		um.AddParameter("source", source);
		um.AddParameter("uuid", uuid);
		um.AddParameter("token", token);
		um.AddParameter("drugCodes", drugCodes);
		um.AddParameter("beginDate", beginDate);
		um.AddParameter("endDate", endDate);
		String retStr = "http://www.api-host.example" + um.toString();
		return retStr;
	}

	@Override
	public void putJson(String JsonStr) {
		try {
			// A parse failure leaves msg and ret as they were, for example ret at its initial "1".
			JSONObject Json = new JSONObject(JsonStr);
			msg = Json.optString("msg");
			ret = Json.optString("ret");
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
		// Host prefix plus the relative path, without parameters.
		return "http://www.api-host.example" + url;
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
