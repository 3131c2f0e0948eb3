/*
 * Sends a model's form parameters by POST to the model's URL and hands the response body back to
 * the model, logging in again when needed. Before sending, hasUUID uses reflection to find a
 * declared "uuid" field on the model; when that field is empty, LoginAgain runs HttpGetTask with
 * credentials from shared preferences and saves the new token and uuid, which are then written
 * into the field. After the POST, checkToken looks at the "ret" member, and a value of "10"
 * triggers a second login and one more POST with the new token. Abort cancels the POST held in
 * request and any login task held in task.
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
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostTask {

	/**
	 * Outcome of the uuid probe: no declared "uuid" field, a field that is null or empty, or a
	 * field with a non-empty value.
	 */
	private enum UUIDType {
		NOUUID, UUIDISNULL, UUIDISOK
	}
	/**
	 * client and request live in fields so Abort can reach the POST under way; deRequest replaces
	 * both on each call.
	 */
	private AndroidHttpClient client = null;
	private HttpPost request = null;
	private Context context;
	private SharedPreferences prefs;
	private BaseModel model;
	/**
	 * Login task from the latest LoginAgain call, kept so Abort can cancel it too.
	 */
	private HttpGetTask task;

	public HttpPostTask(Context context, BaseModel model) {
		this.context = context;
		this.model = model;
		prefs = context.getSharedPreferences("cdmanager.prefs", Context.MODE_PRIVATE);
	}
	
	public BaseModel doHttpRequest() {

		String uuid = "";
		// The empty argument only probes the field; the second call with the stored uuid writes it
		// into the model. A missing or already filled field skips the login here.
		if (hasUUID("") == UUIDType.UUIDISNULL) {
			LoginAgain();
			uuid = prefs.getString("cdmanager_uuid", "");
			hasUUID(uuid);
		}
		String url = model.getUrl();
		Common.showLog(Common.LogType.i, url);
		// deRequest yields "" on a non-200 status or any failure; checkToken cannot parse "", so
		// no retry happens and putJson receives "".
		String json = deRequest(url, model.getParameters());
		Common.showLog(Common.LogType.i, json);
		boolean retuserFailed = checkToken(json);
		if (retuserFailed) {
			// token expired: log in again and retry once with the new token
			LoginAgain();
			String token = prefs.getString("cdmanager_token", "");
			model.setToken(token);
			// The retry posts to getBaseUrl rather than getUrl, and asks the model for its
			// parameters again after setToken.
			url = model.getBaseUrl();
			Common.showLog(Common.LogType.i, url);
			json = deRequest(url, model.getParameters());
			Common.showLog(Common.LogType.i, json);
		}
		model.putJson(json);
		return model;
	}
	
	private boolean LoginAgain() {
		
		// Missing preferences read as empty strings and are sent as they are.
		String phone_no = prefs.getString("cdmanager_phone", "");
		String phone_pwd = prefs.getString("cdmanager_pwd", "");
		String channel = prefs.getString("cdmanager_channel", "");
		LoginUser user = new LoginUser();
		user.source = "21";
		user.user = phone_no;
		user.password = phone_pwd;
		user.channel = channel;
		task = new HttpGetTask(context, user);
		LoginUser amodel = (LoginUser)task.doHttpRequest();
		// On a null result the stored token and uuid keep their previous values, and the caller
		// reads those.
		if (amodel == null) {
			// something is wrong with user login
			return false;
		}
		prefs.edit().putString("cdmanager_token", amodel.token).commit();
		prefs.edit().putString("cdmanager_uuid", amodel.json_uuid).commit();
		return true;
	}
	
	private UUIDType hasUUID(String uuid) {
		
		// getDeclaredFields sees only fields declared on the model's own class, so a "uuid" field
		// inherited from a superclass gives NOUUID.
		Class<?> cls = model.getClass();
		Field[] fields = cls.getDeclaredFields();
		for(Field f : fields){
			if(f.getName().equals("uuid")) {
				try {
					boolean access = f.isAccessible();
					f.setAccessible(true);
					Object value = f.get(model);
					f.setAccessible(access);
					if (null != value && value.toString().length() != 0) {
						return UUIDType.UUIDISOK;
					} else {
						// Only a non-empty argument is written, so hasUUID("") never changes the
						// model; the result stays UUIDISNULL even after a write.
						if (null != uuid && uuid.length() > 0) {
							f.set(model, uuid);
						}
						return UUIDType.UUIDISNULL;
					}
				} catch (IllegalArgumentException e) {
					// A reflection error lets the loop go on, and with no other match the result
					// is NOUUID.
					e.printStackTrace();
				} catch (IllegalAccessException e) {
					e.printStackTrace();
				}
			}
		}
		return UUIDType.NOUUID;
	}
	
	private boolean checkToken(String json) {
	
		JSONObject jsonobj;
		try {
			// A body that is not JSON counts as no token failure; optString gives "" when "ret" is
			// absent.
			jsonobj = new JSONObject(json);
			String ret = jsonobj.optString("ret");
			if (ret.equals("10")) {
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return false;
	}
	
	public void Abort() {
		
		if (request != null && !request.isAborted()) {
			request.abort();
			if (client != null) {
				client = null;
			}
		} 
		if (task != null) {
			task.Abort();
		}
	}
	
	private String deRequest(String url, List<NameValuePair> params) {
		
		String json = "";
		// A fresh request is stored in the field before execution so Abort can cancel it mid-call.
		HttpPost httppost = new HttpPost(url);
		request = httppost;
		HttpParams httpParameters = new BasicHttpParams();
		// Both the connection and socket read timeouts are 30000 ms, that is 30 seconds.
		HttpConnectionParams.setConnectionTimeout(httpParameters, 30000);
		HttpConnectionParams.setSoTimeout(httpParameters, 30000);
		httppost.setParams(httpParameters);
		httppost.setHeader("evtevo-Accept-Encoding", "gzip");
		httppost.setHeader("X-ClientType", "1");
		boolean isGzip = false;
		try {
			client = AndroidHttpClient.newInstance(context, "");
			httppost.setEntity(new StringEntity("900 Success", "UTF-8"));
			// The body sent is params URL-encoded as UTF-8.
			httppost.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));
			HttpResponse response = client.execute(httppost);
			// Gunzip is chosen only from the custom evtevo-Content-Encoding header.
			Header[] headers=response.getHeaders("evtevo-Content-Encoding");
			for(int i=0; i < headers.length; i++){
				if(headers[i].getValue().contains("gzip")){ 
					isGzip=true;
					break;
				}
			}
			// Any other status leaves json as "" but still closes the client.
			if (response.getStatusLine().getStatusCode() == 200) {		
				InputStream is = null;
				if (isGzip) {
					is = new GZIPInputStream(response.getEntity().getContent());
				} else {
					is = response.getEntity().getContent();
				}
				
				json = convertStreamToString(is);
			}
			client.close();
			client = null;
		} catch (IllegalArgumentException ex) {
			// On any failure the request is aborted and the client closed, and the method returns
			// "".
			ex.printStackTrace();
			httppost.abort();
			if (client != null) {
				client.close();
				client = null;
			}
		} catch (IOException ex) {
			ex.printStackTrace();
			httppost.abort();
			if (client != null) {
				client.close();
				client = null;
			}
		} catch (Exception ex) {
			ex.printStackTrace();
			httppost.abort();
			if (client != null) {
				client.close();
				client = null;
			}
		}
		return json;
	}

	private String convertStreamToString(InputStream is) {
		BufferedReader reader = null;
		StringBuilder sb = new StringBuilder();
		try {
			// Reads through an 8192-char buffer as UTF-8; each line gets "\n" appended, so a
			// non-empty result ends in a newline.
			reader = new BufferedReader(new InputStreamReader(is, "UTF-8"), 8192);
			String line = null;
			while ((line = reader.readLine()) != null) {
				sb.append(line + "\n");
			}
		} catch (IOException e) {
			// A read error discards the partial text, so the caller gets "".
			sb.delete(0, sb.length());
			sb = new StringBuilder();
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return sb.toString();
	}
}
