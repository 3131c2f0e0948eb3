/*
 * Performs a GET for a model's URL through Apache HttpClient and stores the reply text in the
 * model, with the same expired-login retry as HttpFormUtil. execute checks the uuid field, logs in
 * through relogin when it is empty, fetches, and when the reply's ret is "10" logs in again,
 * updates the token and fetches once more. cancel aborts the request, releases the client and sets
 * a flag that execute checks between steps, turning its result into null.
 */
package com.evtevo.hiconicsdoctor.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtevo.hiconicsdoctor.model.BaseModel;
import com.evtevo.hiconicsdoctor.model.LoginUser;
import com.evtevo.hiconicsdoctor.model.SocialLogin;
import com.evtevo.hiconicsdoctor.common.util.Common;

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
import org.json.JSONException;
import org.json.JSONObject;

/**
 * @ClassName: HttpGetTask
 * @Description: 网络get方法
 */
public class HttpGetTask {

	private static enum UUIDType {
		NOUUID, UUIDISNULL, UUIDISOK
	};

	private Context context;
	/**
	 * Set by each fetch and cleared by releaseClient, which fetch's finally and cancel both call.
	 */
	private HttpClientHolder client = null;
	private BaseModel model;
	private HttpGet request = null;
	private SharedPreferences prefs;
	/**
	 * Set only by cancel and reset at the start of execute.
	 */
	private boolean cancelled = false;

	public HttpGetTask(Context context, BaseModel model) {
		this.context = context;
		this.model = model;
		cancelled = false;
		prefs = this.context.getSharedPreferences("hiconicsdoctor.prefs",
				Context.MODE_PRIVATE);
	}

	/**
	 * Same rules as HttpFormUtil.checkUuid: UUIDISOK for a non-empty uuid field, UUIDISNULL for a
	 * null or empty one after a non-empty argument is passed to set, NOUUID when the field is
	 * absent or access throws.
	 */
	private UUIDType checkUuid(String uuid) {
		Field[] fields = model.getClass().getDeclaredFields();

		for (Field field : fields) {
			if (field.getName().equals("uuid")) {
				try {

					boolean b = field.isAccessible();
					field.setAccessible(true);
					Object obj = field.get(model);
					field.setAccessible(b);

					if (null != obj && obj.toString().length() != 0) {
						return UUIDType.UUIDISOK;
					} else {
						if (null != uuid && uuid.length() > 0) {
							field.set(model, uuid);
						}
						return UUIDType.UUIDISNULL;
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

	private boolean isLoginExpired(String json) {
		try {
			JSONObject jobj = new JSONObject(json);
			String retString = jobj.optString("ret");
			if (retString.equals("10")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}

	/**
	 * Returns the whole body with line breaks dropped, or "" on any failure; the client is
	 * released in every case.
	 */
	private String fetch(String uriString)  {

		long start = System.currentTimeMillis();
		Common.log(Common.LogType.i, "开始："+start);
		
		try {
			uriString = new String(uriString.getBytes(), "UTF-8");
		} catch (UnsupportedEncodingException e1) {
			e1.printStackTrace();
		}
		
		String content = "";
		request = new HttpGet(uriString);
		// 设置HttpGet连接超时和读取超时
		BasicHttpParams p = new BasicHttpParams();
		HttpConnectionParams.setConnectionTimeout(p, 30000);
		HttpConnectionParams.setSoTimeout(p, 30000);
		request.setParams(p);
		
		// Custom header names: the body is unzipped below only when the reply carries
		// evtevo-Content-Encoding; the standard Content-Encoding header is not consulted.
		request.setHeader("evtevo-Accept-Encoding", "gzip"); // 客户端支持使用gzip。需要服务器支持
		
		try {
			// Execute HTTP Get Request
			HttpClientHolder holder = HttpClientHolder.get(context, "Android client");
			client = holder;
			HttpResponse response = holder.execute(request);
			
			boolean gzip = false;
			// Any value containing "gzip", such as "x-gzip", is enough.
			Header[] headers = response.getHeaders("evtevo-Content-Encoding");
			for (int i = 0; i < headers.length; i++) {
				String str = headers[i].getValue();
				Common.log(Common.LogType.i, "header:"+str);
				if (str.contains("gzip")) {
					gzip = true;
					break;
				}
			}
			
			HttpEntity entity = response.getEntity();
			
			long end = System.currentTimeMillis();
			Common.log(Common.LogType.i, "结束："+end);
			Common.log(Common.LogType.i, "用时："+(end-start));

			InputStream is = gzip ? new GZIPInputStream(entity.getContent()) : entity.getContent();  // 解压
			BufferedReader reader = new BufferedReader(new InputStreamReader(is));
			String line = "";
			while (null != (line = reader.readLine())) {
				content += line;
			}
			return content;

		} catch (IllegalArgumentException e) {
			request.abort();
			releaseClient();
		} catch (IOException e) {
			e.printStackTrace();
			request.abort();
			releaseClient();
			return "";
		} catch (Exception e) {
			e.printStackTrace();
			request.abort();
			releaseClient();
			return "";
		} finally {
			releaseClient();
		}
		return "";
	}

	/**
	 * Synchronized so a release from cancel and one from fetch cannot both act on the same holder;
	 * nulling client makes later calls no-ops.
	 */
	private synchronized void releaseClient() {
		if (null != client) {
			client.release();
			client = null;
		}
	}

	/**
	 * Unlike HttpFormUtil's version, this fetches the login reply itself, feeds it to putJson
	 * (which gets "" if the fetch failed) and commits whatever token and uuid the model then
	 * holds. It returns false only when cancel came before a phone login; the weixin path does not
	 * look at the flag.
	 */
	private boolean relogin() {
		if ("weixin".equals(prefs.getString("socialType", ""))) {
			String unionid=prefs.getString("unionid", "");
			SocialLogin login = new SocialLogin();
			login.setUid(unionid);
			login.putJson(fetch(login.getUrl()));
			prefs.edit()
					.putString("hiconicsdoctor_token", login.token)
					.commit();
			prefs.edit()
					.putString("hiconicsdoctor_uuid", login.uuid)
					.commit();
		} else {
			String phone = prefs.getString("hiconicsdoctor_phone", "");
			String password = prefs
					.getString("hiconicsdoctor_pwd", "");

			LoginUser user = new LoginUser();
			user.source = "30";
			user.user = phone;
			user.password = password;

			// 自动登陆，没有用封装的方法
			if (cancelled) {
				return false;
			}

			user.putJson(fetch(user.getUrl()));
			prefs.edit()
					.putString("hiconicsdoctor_token", user.token)
					.commit();
			prefs.edit()
					.putString("hiconicsdoctor_uuid", user.json_uuid)
					.commit();
		}

		return true;
	}

	public BaseModel execute(){
		// Cleared so a task cancelled in an earlier run can execute again.
		cancelled = false;

		// when user not login
		if (checkUuid("") == UUIDType.UUIDISNULL) {
			relogin();
			String uuid = prefs.getString("hiconicsdoctor_uuid", "");
			checkUuid(uuid);
		}

		if (cancelled) {
			return null;
		}

		String url = model.getUrl();
		Common.log(Common.LogType.i, url);

		String json = fetch(url);
		Common.log(Common.LogType.i, json);
		
		if (isLoginExpired(json)) {
			// when login expired

			if (!relogin()) {
				return null;
			}

			String token = prefs.getString("hiconicsdoctor_token", "");
			model.setToken(token);

			if (cancelled) {
				return null;
			}

			url = model.getUrl();
			Common.log(Common.LogType.i, url);

			json = fetch(url);
			Common.log(Common.LogType.i, json);
		}

		model.putJson(json);
		
		return model;
	}

	/**
	 * Acts only while a request exists and is not yet aborted; aborting ends a running fetch, and
	 * the flag stops execute at its next check. A cancel before the first request is built, or
	 * after the current one was aborted, changes nothing.
	 */
	public void cancel() {
		if (null != request && !request.isAborted()) {
			request.abort();

			cancelled = true;

			releaseClient();
		}
	}

}
