/*
 * Sends a model's form parameters as an HTTP POST and stores the response text back into the
 * model, logging in again when needed. doHttpRequest drives the flow. If the model's uuid field is
 * empty, it logs in and fills the field from saved preferences. It then posts through deRequest,
 * and if the reply carries ret 10 it logs in through an HttpGetTask, copies the new token into the
 * model and posts once more. Login results go into a private preferences file. The client, request
 * and login task are held in fields so Abort can cancel whichever is running.
 */
package com.evtevo.hiconicsdoctor.common.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.LoginUser;
import com.evtevo.hiconicsdoctor.common.util.Constants;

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
     * Client for the current deRequest call; each request path closes it and sets it back to null,
     * so a non-null value means a request may still be open.
     */
    private AndroidHttpClient client = null;
    private HttpPost request = null;

    private Context context;
    private BaseModel model;

    private SharedPreferences prefs;
    /**
     * Login task created by LoginAgain, kept so Abort can cancel a login in progress.
     */
    private HttpGetTask task;

    /**
     * Result of hasUUID: the model class declares no uuid field, declares one that is null or
     * empty, or declares one with a value.
     */
    private enum UUIDType {NOUUID, UUIDISNULL, UUIDISOK}

    public HttpPostTask(Context context, BaseModel model) {
        this.context = context;
        this.model = model;

        // Same private file that LoginAgain writes the token and uuid into and doHttpRequest reads
        // them back from.
        prefs = context.getSharedPreferences("hiconicsdoctor_release_user.prefs",
                Context.MODE_PRIVATE);
    }

    /**
     * Runs the whole exchange synchronously and returns the same model instance, now holding the
     * response; putJson gets an empty string when the request fails or the status is not 200.
     */
    public BaseModel doHttpRequest() {
        // 模型的uuid为空时重新登录并填入uuid
        if (hasUUID("") == UUIDType.UUIDISNULL) {
            LoginAgain();

            // Passing the stored uuid lets hasUUID write it into the empty field; the earlier call
            // with an empty string only checks.
            String uuid = prefs.getString("hiconicsdoctor_uuid", "");
            hasUUID(uuid);
        }

        String url = model.getUrl();
        // Logs only the part before the first question mark, leaving any query string out of the
        // log.
        L.i(url.split("\\?")[0]);
        String result = deRequest(url, model.getParameters());
        L.i(result);
        // token检查
        if (checkToken(result) && LoginAgain()) {

            // Reached only when the reply has ret 10 and the re-login returned a user, since &&
            // skips LoginAgain otherwise; the retry posts once to the base URL with the model's
            // parameters.
            String token = prefs.getString("hiconicsdoctor_token", "");
            model.setToken(token);
            url = model.getBaseUrl();
            L.i(url);
            result = deRequest(url, model.getParameters());
            L.i(result);
        }
        model.putJson(result);

        return model;
    }

    /**
     * Logs in with the phone and password saved in preferences and, on success, saves the returned
     * token and uuid; returns false when the login task yields null, leaving the saved values
     * unchanged.
     */
    private boolean LoginAgain() {

        String phone = prefs.getString("hiconicsdoctor_phone", "");
        String pwd = prefs.getString("hiconicsdoctor_pwd", "");
        // 自动登陆
        LoginUser user = new LoginUser();
        user.source = "30";
        user.user = phone;
        user.password = pwd;

        task = new HttpGetTask(context, user);
        LoginUser auto = (LoginUser) task.doHttpRequest();

        if (auto == null) {
            return false;
        } else {
            prefs.edit().putString("hiconicsdoctor_token", auto.token)
                    .commit();
            prefs.edit()
                    .putString("hiconicsdoctor_uuid", auto.json_uuid)
                    .commit();
            return true;
        }
    }

    /**
     * Looks for a field named uuid declared directly on the model's concrete class, since
     * getDeclaredFields skips inherited fields. If it is null or empty and a non-empty uuid is
     * given, writes it in, but still reports UUIDISNULL because the state was read before the
     * write. Reflection errors are printed and leave the result at NOUUID.
     */
    private UUIDType hasUUID(String uuid) {
        UUIDType ret = UUIDType.NOUUID;
        Field[] fields = model.getClass().getDeclaredFields();
        for (int i = 0, len = fields.length; i < len; i++) {
            String name = fields[i].getName();
            if (name.equals("uuid")) {
                try {
                    boolean access = fields[i].isAccessible();
                    // Access is opened for the read and put back to its former state straight
                    // after.
                    fields[i].setAccessible(true);
                    Object o = fields[i].get(model);
                    fields[i].setAccessible(access);
                    // 空检查
                    if (o == null || o.toString().length() == 0) {
                        if (uuid != null && uuid.length() > 0) {
                            fields[i].set(model, uuid);
                        }
                        ret = UUIDType.UUIDISNULL;
                    } else {
                        ret = UUIDType.UUIDISOK;
                    }

                } catch (IllegalArgumentException e) {

                    e.printStackTrace();
                } catch (IllegalAccessException e) {

                    e.printStackTrace();
                }
                break;
            }
        }
        return ret;
    }

    /**
     * Token 检查，ret 为 10 时需要重新登录
     */
    private boolean checkToken(String json) {

        try {
            // An empty or non-JSON body, as deRequest returns on failure, throws here and counts
            // as no re-login; a missing ret reads as an empty string.
            JSONObject root = new JSONObject(json);
            String ret = root.optString("ret");
            if (ret.equals("10")) {
                return true;
            }
        } catch (JSONException e) {

            e.printStackTrace();
        }
        return false;
    }

    /**
     * Cancels the running POST and closes its client, then cancels the login task if one has been
     * created.
     */
    public void Abort() {

        if (request != null && !request.isAborted()) {
            request.abort();
            if (client != null) {
                client.close();
                client = null;
            }
        }
        if (task != null) {
            task.Abort();
        }
    }

    /**
     * Posts the parameters as a UTF-8 form body and returns the response text, or an empty string
     * on a non-200 status or any exception; the client is closed on each of these paths.
     */
    private String deRequest(String url, List<NameValuePair> param) {

        String ret_json;
        boolean isGzip = false;

        request = new HttpPost(url);
        HttpParams tmpParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(tmpParams,
                Constants.CONNECTION_TIME_OUT);
        HttpConnectionParams.setSoTimeout(tmpParams, Constants.SOTIMEOUT_TIME_OUT);
        request.setParams(tmpParams);

        // Compression is negotiated through these custom header names rather than the standard
        // ones, and the reply is checked for the matching evtevo-Content-Encoding header below.
        request.setHeader("evtevo-Accept-Encoding", "gzip");
        request.setHeader("X-ClientType", "1");

        try {

            client = AndroidHttpClient.newInstance(context,
                    "");

            StringEntity se = new StringEntity("900 initDate", "UTF-8");
            request.setEntity(se);
            UrlEncodedFormEntity entity = new UrlEncodedFormEntity(
                    param, "UTF-8");
            // The form entity replaces the string entity set just above, so only the parameters
            // are sent.
            request.setEntity(entity);
            HttpResponse response = client.execute(request);
            Header[] headers = response
                    .getHeaders("evtevo-Content-Encoding");
            // Any header value containing gzip turns decompression on, e.g. "gzip, deflate".
            for (int i = 0; i < headers.length; i++) {
                if (headers[i].getValue().contains("gzip")) {
                    isGzip = true;
                    break;
                }
            }

            if (response.getStatusLine().getStatusCode() == 200) {

                InputStream instream;
                if (isGzip) {
                    instream = new GZIPInputStream(response
                            .getEntity().getContent());
                } else {
                    instream = response.getEntity().getContent();
                }

                ret_json = convertStreamToString(instream);
                client.close(); // must close
                client = null;
                return ret_json;
            } else {

                client.close(); // must close
                client = null;
                return "";
            }

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            request.abort();
            if (client != null)
            {
                client.close(); // must close
                client = null;
            }
            ret_json = "";

        } catch (IOException e) {
            e.printStackTrace();
            request.abort();
            if (client != null)
            {
                client.close(); // must close
                client = null;
            }
            ret_json = "";

        } catch (Exception e) {
            e.printStackTrace();
            request.abort();
            if (client != null)
            {
                client.close(); // must close
                client = null;
            }
            ret_json = "";

        }

        return ret_json;
    }

    /**
     * Reads the stream as UTF-8 line by line and adds a newline after each, so a body of "a"
     * becomes "a\n"; a read error discards partial text and returns an empty string. The stream is
     * closed in every case.
     */
    private String convertStreamToString(InputStream is) {
        StringBuilder sb = new StringBuilder();
        try {
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is, "UTF-8"), 8192);
            String line = null;
            while ((line = reader.readLine()) != null) {
                sb.append(line + "\n");
            }
        } catch (IOException e) {
            sb.delete(0, sb.length());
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
