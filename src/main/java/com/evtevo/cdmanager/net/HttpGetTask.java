/*
 * Runs one GET request for a BaseModel and fills the model from the reply, logging in again with
 * stored credentials when needed. First, doHttpRequest uses reflection to check whether the model
 * has an empty uuid field. If it does, it logs in and copies the stored uuid into that field. It
 * then fetches model.getUrl(). If the reply's ret is "10", it logs in again, puts the new token
 * into the model and fetches once more before calling putJson. The phone, password, channel, token
 * and uuid live in the preferences file opened in the constructor. Abort cancels the request in
 * flight and sets a flag that later steps check.
 */
package com.evtevo.cdmanager.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtevo.cdmanager.model.BaseModel;
import com.evtevo.cdmanager.model.LoginUser;
import com.evtevo.cdmanager.util.Common;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpGetTask {

	/**
	 * Outcome of hasUUID: the model has no uuid field, has one that is null or empty, or has one
	 * with a value.
	 */
	private enum UUIDType {
		NOUUID, UUIDISNULL, UUIDISOK
	}

	private Context context;
	private BaseModel model;
	private AndroidHttpClient client = null;
	private HttpGet request = null;
	private SharedPreferences prefs;
	/**
	 * Set by Abort and checked before the login and retry steps.
	 */
	private boolean isAbort = false;

	public HttpGetTask(Context context, BaseModel model) {
		this.context = context;
		this.model = model;
		this.isAbort = false;
		this.prefs = this.context.getSharedPreferences("cdmanager.prefs",
				Context.MODE_PRIVATE);
	}

	public BaseModel doHttpRequest() {
		BaseModel result = null;
		// Passing an empty string only probes and writes nothing. When the field is null or empty,
		// the code logs in, then passes the newly stored uuid, which hasUUID writes into the
		// field.
		if (hasUUID("") == UUIDType.UUIDISNULL) {
			LoginAgain();
			String uuidString = prefs.getString("cdmanager_uuid", "");
			hasUUID(uuidString);
		}

		// Cleared here so that an Abort from an earlier run does not skip this one.
		isAbort = false;
		String url = model.getUrl();
		Common.showLog(Common.LogType.i, url);
		String json = doGet(url);
		Common.showLog(Common.LogType.i, json);
		// Retries once only. The second reply goes to putJson even if its ret is "10" again.
		if (checkToken(json)) {
			// 过期再登录
			if (!LoginAgain())
				return result;

			// 更新token后 修改model的token
			String tokenString = prefs.getString("cdmanager_token", "");
			// The model's token must be replaced before getUrl runs again, because the URL carries
			// the token.
			model.setToken(tokenString);

			if (isAbort) {
				return result;
			}
			// 更新所需数据
			url = model.getUrl();
			Common.showLog(Common.LogType.i, url);
			json = doGet(url);
			Common.showLog(Common.LogType.i, json);
		}
		// When doGet failed, putJson receives an empty string. The model's own parsing decides
		// what its fields then hold.
		model.putJson(json);
		result = model;
		return result;
	}

	// 再登录
	private boolean LoginAgain() {
		// Builds a login request from the stored phone, password and channel, then stores the
		// token and uuid that come back. Returns false only when an abort is already pending, and
		// true otherwise, whatever the reply held.
		boolean result = false;
		String phoneString = prefs.getString("cdmanager_phone", "");
		String pwdString = prefs.getString("cdmanager_pwd", "");
		String channelString = prefs.getString("cdmanager_channel", "");
		LoginUser loginUser = new LoginUser();
		loginUser.source = "21";
		loginUser.user = phoneString;
		loginUser.password = pwdString;
		loginUser.channel = channelString;
		if (isAbort) {
			return result;
		}
		String url = loginUser.getUrl();
		String json = doGet(url);
		// 存入token uuid
		loginUser.putJson(json);
		// commit writes synchronously, so doHttpRequest can read the new values from prefs as soon
		// as this returns.
		prefs.edit().putString("cdmanager_token", loginUser.token).commit();
		prefs.edit()
				.putString("cdmanager_uuid", loginUser.json_uuid).commit();
		result = true;
		return result;
	}

	private UUIDType hasUUID(String uuidString) {
		// Looks only at fields declared by the model's own class, so a uuid field inherited from a
		// superclass gives NOUUID.
		Field[] Fields = model.getClass().getDeclaredFields();
		int fieldSize = Fields.length;
		for (int i = 0; i < fieldSize; i++) {
			if (Fields[i].getName().equals("uuid")) {
				try {
					boolean flag = Fields[i].isAccessible();
					Fields[i].setAccessible(true);
					Object value = Fields[i].get(model);
					Fields[i].setAccessible(flag);
					// Example: a uuid of "" with uuidString "abc" writes "abc" and still returns
					// UUIDISNULL, because the result describes the value before the write.
					if (value == null || value.toString().length() == 0) {
						if (uuidString != null && uuidString.length() > 0) {
							Fields[i].set(model, uuidString);
						}
						return UUIDType.UUIDISNULL;
					} else {
						return UUIDType.UUIDISOK;
					}
				} catch (IllegalArgumentException e) {
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return UUIDType.NOUUID;
	}

	private boolean checkToken(String json) {
		try {
			JSONObject jRoot = new JSONObject(json);
			String ret = jRoot.optString("ret");
			// Any other ret, a missing ret, or text that does not parse counts as a valid token.
			if (ret.equals("10"))
				return true;
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	public void Abort() {
		// Does nothing unless a request exists and is not yet aborted, so a repeat call, or a call
		// before the first doGet, has no effect.
		if (request != null && !request.isAborted()) {
			request.abort();
			isAbort = true;
			if (client != null) {
				client.close();
				client = null;
			}
		}
	}

	private String doGet(String uri) {
		long start = System.currentTimeMillis();
		Common.showLog(Common.LogType.i, "开始：" + start);
		try {
			uri = new String(uri.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		String s = "";
		// Kept in a field so that Abort can reach the request in flight.
		request = new HttpGet(uri);
		// set parameters
		HttpParams httpParameters = new BasicHttpParams();
		// set the timeout in milliseconds until a connection is established
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);

		// set the default socket timeout (SO_TIMEOUT)
		// in milliseconds which is the timeout for waiting for data.
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);

		request.setParams(httpParameters);

		// The request and the check below both use a custom header name rather than the standard
		// encoding headers. The body is unzipped only when the reply carries that custom header.
		request.setHeader("evtevo-Accept-Encoding", "gzip");
		try {
			boolean isGzip = false;
			// A new client is created for each call and closed in finally, so the field is null
			// again after every return.
			client = AndroidHttpClient.newInstance(context, "Android client");
			HttpResponse response = client.execute(request);
			Header[] allheaders = response.getHeaders("evtevo-Content-Encoding");
			for (int i = 0; i < allheaders.length; i++) {
				String str = allheaders[i].getValue();
				Common.showLog(Common.LogType.i, "header:" + str);
				// The first custom header whose value contains gzip switches reading to
				// GZIPInputStream and ends the search.
				if (str.contains("gzip")) {
					isGzip = true;
					break;
				}
			}
			HttpEntity ht_entity = null;
			ht_entity = response.getEntity();
			long end = System.currentTimeMillis();
			Common.showLog(Common.LogType.i, "结束：" + end);
			long used = end - start;
			Common.showLog(Common.LogType.i, "用时：" + used);
			InputStream inputStream = null;
			if (isGzip)
				inputStream = new GZIPInputStream(ht_entity.getContent());
			else
				inputStream = ht_entity.getContent();
			// InputStreamReader decodes the body with the platform default charset.
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream));
			String line = null;
			// Lines are joined without separators. That leaves JSON parseable, because line breaks
			// there are only whitespace.
			while ((line = reader.readLine()) != null) {
				s = s + line;
			}
			return s;
		} catch (IllegalArgumentException ex) {
			request.abort();
			if (client != null) {
				client.close();
				client = null;
			}
			return "";
		} catch (IOException ex) {
			// 哎呀，这孩子网不好，断开连接吧
			ex.printStackTrace();
			request.abort();
			if (client != null) {
				client.close();
				client = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			request.abort();
			if (client != null) {
				client.close();
				client = null;
			}
		} finally {
			// Runs after the return in the try block too, so the client is also closed on success.
			if (client != null) {
				client.close();
				client = null;
			}
		}
		return "";
	}

}
