/*
 * Sends a model's parameters as a UTF-8 form POST and passes the reply text to the model through
 * putJson. Before sending, if the model declares an empty or null uuid field, execute logs in and
 * fills that field from the stored uuid. postRequest unzips the body when the custom encoding
 * header says gzip, and returns "" for any non-200 status or error. When the reply's "ret" is
 * "10", execute logs in again, sets the new token and posts once more. The stored phone, password,
 * token and uuid live in shared preferences, and cancel can abort the current post or login.
 */
package com.evtevo.hiconicsdoctor.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtevo.hiconicsdoctor.model.BaseModel;
import com.evtevo.hiconicsdoctor.model.LoginUser;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.util.Common.LogType;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.util.List;
import java.util.zip.GZIPInputStream;

import org.apache.http.Header;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;

public class HttpPostTask {
	/**
	 * Per-request client, created in postRequest and released and cleared on every exit path
	 * there; cancel only drops the reference.
	 */
	private HttpClientHolder session = null;

	/**
	 * Kept as a field so cancel can abort the request in flight; each postRequest replaces it.
	 */
	private HttpPost post = null;
	
	private Context context;
	private BaseModel model;
	private SharedPreferences prefs;
	/**
	 * Set by login so that cancel can also stop a login that is running.
	 */
	private HttpGetTask loginTask;
	
	public HttpPostTask(Context c, BaseModel model) {
		this.context = c;
		this.model = model;
		// login reads the phone and password here and writes the token and uuid; execute reads
		// those back.
		prefs = context.getSharedPreferences("hiconicsdoctor.prefs", Context.MODE_PRIVATE);
	}

	/**
	 * Looks for a "uuid" field on the model; if it is empty, fills it with the given uuid (when not empty).
	 */
	private UUIDType checkUuid(String uuid){
		boolean accessFlag;
		// Only fields declared on the model's own class are searched, so a uuid inherited from a
		// superclass yields NOUUID.
		Field[] fields = model.getClass().getDeclaredFields();  
		for(Field f : fields ){
			if(f.getName().equals("uuid")){
				try {
					accessFlag = f.isAccessible();
					f.setAccessible(true);
					Object obj = f.get(model);
					f.setAccessible(accessFlag);
					// UUIDISNULL is returned for a null or empty field even after it has just been
					// filled, and UUIDISOK when it holds text; a reflection error moves on to the
					// next field and can end in NOUUID.
					if(obj != null){
						if(obj.toString().length() == 0){
							if(uuid != null && uuid.length() > 0){
								f.set(model, uuid);
							}
							return UUIDType.UUIDISNULL;
						}else{
							return UUIDType.UUIDISOK;
						}
					}else{
						if(uuid != null && uuid.length() > 0){
							f.set(model, uuid);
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
	/**
	 * Appends a newline after each line, the last included; an IOException discards everything
	 * read so far and yields "", and the stream is closed either way.
	 */
	private String readStream(InputStream inputStream) {
		StringBuilder builder = new StringBuilder();
		try {
			BufferedReader reader = new BufferedReader(new InputStreamReader(
					inputStream, "UTF-8"), 8192);
			while (true) {
				String line = reader.readLine();
				if (line == null)
					break;
				builder.append(line + "\n");
			}
		} catch (IOException e) {
			builder.delete(0, builder.length());
		} finally {
			try {
				inputStream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return builder.toString();
	}

	/**
	 * Returns the body only for status 200; any other status or exception aborts the request,
	 * releases the session and yields "", which callers cannot tell apart from an empty body.
	 */
	private String postRequest(String url,List<NameValuePair> nvps) {

		boolean gzip = false;
		post = new HttpPost(url);
		HttpResponse response;
		String s = null;
		InputStream inputStream = null;

		HttpParams httpParameters = new BasicHttpParams();
		// Both connecting and waiting for data are limited to 30 seconds.
		int timeoutConnection = 30000;
		HttpConnectionParams.setConnectionTimeout(httpParameters,
				timeoutConnection);
		int timeoutSocket = 30000;
		HttpConnectionParams.setSoTimeout(httpParameters, timeoutSocket);
		post.setParams(httpParameters);
		// Gzip is negotiated through these custom header names rather than the standard ones, so
		// the body is only unzipped when the reply carries "evtevo-Content-Encoding: gzip".
		post.setHeader("evtevo-Accept-Encoding", "gzip");
		post.setHeader("X-ClientType", "1");

		try {
			session = HttpClientHolder.create(context, "");
			post.setEntity(new StringEntity("900 Success", HTTP.UTF_8));
			post.setEntity(new UrlEncodedFormEntity(nvps, HTTP.UTF_8));
			response = session.execute(post);
			Header[] headers = response.getHeaders("evtevo-Content-Encoding");
			for (int i = 0; i < headers.length; ++i) {
				if (headers[i].getValue().contains("gzip")) {
					gzip = true;
					break;
				}
			}

			if (response.getStatusLine().getStatusCode() == HttpStatus.SC_OK) {
				if (true == gzip) {
					inputStream = new GZIPInputStream(response.getEntity()
							.getContent());
				} else {
					inputStream = response.getEntity().getContent();
				}
				s = readStream(inputStream);
				// The session is released only after readStream has drained the body.
				session.release();
				session = null;
				return s;
			}
			post.abort();
			session.release();
			session = null;

		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			post.abort();
			if (session != null) {
				session.release();
				session = null;
			}
			
		} catch (IOException e) {
			e.printStackTrace();

			post.abort();
			if (session != null) {
				session.release();
				session = null;
			}
		} catch (Exception e) {
			e.printStackTrace();
			post.abort();
			if (session != null) {
				session.release();
				session = null;
			}

		}

		return "";
	}
	
	/**
	 * A "ret" of "10" means the login must be renewed; a body that is not a JSON object, such as
	 * the "" returned on failure, counts as false.
	 */
	private boolean needsRelogin(String data){
		String errorCode = "";
		JSONObject json;
		try {
			json = new JSONObject(data);
			errorCode = json.optString("ret");
			if(errorCode.equals("10")){
				return true;
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	/**
	 * Logs in synchronously through HttpGetTask with the stored phone and password, then saves the
	 * returned token and json_uuid; a null result leaves the stored values unchanged.
	 */
	private boolean login(){
		String user = prefs.getString("hiconicsdoctor_phone", "");
		String pwd = prefs.getString("hiconicsdoctor_pwd", "");
		
		LoginUser loginUser = new LoginUser();
		loginUser.source = "30";		
		loginUser.user = user;
		loginUser.password = pwd;
		
		loginTask = new HttpGetTask(context, loginUser);
		loginUser = (LoginUser) loginTask.execute();
		
		if(loginUser == null) return false;
		
		prefs.edit().putString("hiconicsdoctor_token", loginUser.token).commit();
		prefs.edit().putString("hiconicsdoctor_uuid", loginUser.json_uuid).commit();
		
		return true;
	}
	
	/**
	 * The uuid check and login come first so the field is filled before getParameters builds the
	 * form. At most one retry follows a relogin, and it goes to getBaseUrl rather than getUrl.
	 * Whatever text comes back, "" included, goes to putJson, and the same model is returned.
	 */
	public BaseModel execute() {
		// Passing "" only inspects the field, because an empty uuid is never written.
		if(checkUuid("") == UUIDType.UUIDISNULL) {
			login();
			checkUuid(prefs.getString("hiconicsdoctor_uuid", ""));
		}
		
		String url = model.getUrl();
		Common.log(LogType.i,url);
		String data = postRequest(url, model.getParameters());	
		if(needsRelogin(data)){
			login();
			String token = prefs.getString("hiconicsdoctor_token", "");
			model.setToken(token);
			url = model.getBaseUrl();
			Common.log(LogType.i,url);
			data = postRequest(url, model.getParameters());
		}
		
		model.putJson(data);
		
		return model;
	}
	
	/**
	 * Aborting makes a request in progress end with an exception, whose handler in postRequest
	 * releases the session; nothing happens if no post exists or it is already aborted.
	 */
	public void cancel() {
		if (post != null && !post.isAborted()) {
			post.abort();
			if(session!=null)session = null;
		}
		
		if(loginTask != null) {
			loginTask.cancel();
		}
	}
}
