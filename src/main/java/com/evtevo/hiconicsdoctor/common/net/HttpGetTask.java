/*
 * Runs a model's request as an HTTP GET through an AndroidHttpClient and fills the model from the
 * reply. It uses the same reflective uuid check and the same re-login on ret "10" as HttpFormUtil,
 * but here the login request is sent by calling doGet on this same task. Abort cancels the current
 * request, closes the client and sets isAbort. doHttpRequest and the password login check isAbort
 * between steps, and the request method then returns null instead of continuing. Replies flagged
 * as gzip through a custom header are decompressed before reading.
 */
package com.evtevo.hiconicsdoctor.common.net;

import android.content.Context;
import android.content.SharedPreferences;

import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.model.BaseModel;
import com.evtevo.hiconicsdoctor.common.model.LoginUser;
import com.evtevo.hiconicsdoctor.common.model.SocialLogin;
import com.evtevo.hiconicsdoctor.common.util.Constants;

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
    private Context mContext;
    private BaseModel model;
    private SharedPreferences prefs;

    /**
     * Created anew for each doGet and cleared by closeClient; both doGet and Abort close it, and
     * closeClient is synchronized for that reason.
     */
    private AndroidHttpClient client = null;
    private HttpGet request = null;
    /**
     * Only the constructor resets this, so after Abort every later doHttpRequest call on this
     * instance returns null.
     */
    private boolean isAbort = false;

    private enum UUIDType {
        NOUUID,
        UUIDISNULL,
        UUIDISOK
    }


	public HttpGetTask(Context context, BaseModel model) {
        mContext = context;
        this.model = model;
        isAbort = false;

        prefs = mContext.getSharedPreferences("hiconicsdoctor_release_user.prefs", Context.MODE_PRIVATE);
    }

    /**
     * Returns null only after Abort; otherwise returns the model filled from the reply, which is
     * "" if the GET failed.
     */
    public BaseModel doHttpRequest() {
        /* 判断当前uuid是否合法，不为空 */
        UUIDType uuidType = hasUUID("");
        if (uuidType == UUIDType.UUIDISNULL) {
            /* 登录 */
            LoginAgain();
            String uuid = prefs.getString("hiconicsdoctor_uuid", "");
            hasUUID(uuid);

        }

        // Checked after the optional login, so an abort during that login stops before the main
        // request is sent.
        if (isAbort) {
            return null;
        }

        String strUrl = model.getUrl();
		/* 打印request请求字符串 */
        L.i(strUrl.split("\\?")[0]);
        String result = doGet(strUrl);
		/* 打印请求返回结果字符串 */
        L.i(result);

		/* 检验登录过期 */
        boolean isLogint = checkToken(result);
        // Unlike HttpFormUtil, a failed re-login ends the call with null, and LoginAgain reports
        // failure only when aborted.
        if (isLogint) {

			/* 登录 */
            if (!LoginAgain()) {
                return null;
            }
            String token = prefs.getString("hiconicsdoctor_token", "");
            model.setToken(token);

            if (isAbort) {
                return null;
            }

            strUrl = model.getUrl();
            /* 打印request请求字符串 */
            L.i(strUrl.split("\\?")[0]);
            result = doGet(strUrl);
            /* 打印请求返回结果字符串 */
            L.i(result);
        }

        // As in the form upload, putJson also receives an empty reply.
        model.putJson(result);
        return model;
    }

    /**
     * 重新登录获取token和uuid
     */
    private boolean LoginAgain() {
        // Logs in with doGet on this task, so the request and client fields now belong to the
        // login and Abort cancels it as well. The weixin branch always returns true; the password
        // branch returns false only when isAbort is already set.
        String tempStr = prefs.getString("socialType", "");

		/* 综合判断是否是微信登陆的方法 */
        if ("weixin".equals(tempStr)) {
            SocialLogin model = new SocialLogin();
            model.setUid(prefs.getString("unionid", ""));

            // 登录
			/* 拼装url字符串方法 */
            String strUrl = model.getUrl();
            String result = doGet(strUrl);
			/* 解析之后返回JSON对象方法 */
            model.putJson(result);

			/* 存取 */
            prefs.edit().putString("hiconicsdoctor_token", model.token)
                    .commit();
            // The token and uuid taken from the login reply are stored even if that reply was ""
            // after a failed GET.
            prefs.edit().putString("hiconicsdoctor_uuid", model.uuid).commit();
        } else {

			/* 普通登录的实体类 */
            String phone = prefs.getString("hiconicsdoctor_phone", "");
            String pwd = prefs.getString("hiconicsdoctor_pwd", "");

            LoginUser model = new LoginUser();
            model.source = "30";
            model.user = phone;
            model.password = pwd;

            if (isAbort) {
                return false;
            }


            // 普通登录
            String loginUrl = model.getUrl();
            String loginResult = doGet(loginUrl);
            model.putJson(loginResult);

            prefs.edit().putString("hiconicsdoctor_token", model.token)
                    .commit();
            // The password login's uuid is read from json_uuid, not from uuid.
            prefs.edit().putString("hiconicsdoctor_uuid", model.json_uuid).commit();
        }
        return true;
    }

    /**
     * 检验uuid，填充uuid并返回uuid的状态
     */
    private UUIDType hasUUID(String tempUUID) {
        // Same lookup as in HttpFormUtil: only fields declared on the model's own class are
        // searched, and the first field named uuid decides the result.
        Field[] fieldsObj = model.getClass().getDeclaredFields();// 获得类的成员变量
        UUIDType type = UUIDType.NOUUID;
        for (int i = 0, len = fieldsObj.length; i < len; i++) {
            if (false == fieldsObj[i].getName().equals("uuid"))
                continue;
            try {
                boolean accFlag = fieldsObj[i].isAccessible();
                fieldsObj[i].setAccessible(true);
                Object obj = fieldsObj[i].get(model);
                fieldsObj[i].setAccessible(accFlag);
                // 判断uuid是否为空
                if (obj == null || obj.toString().length() == 0) {
                    if (tempUUID != null && tempUUID.length() > 0) {
                        fieldsObj[i].set(model, tempUUID);
                    }
                    type = UUIDType.UUIDISNULL;
                } else {
                    type = UUIDType.UUIDISOK;
                }
                return type;
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
        return type;
    }

    /**
     * 判断token是否有效
     *
     * @param result
     * @return (有效返回false，无效返回true)
     */
    private boolean checkToken(String result) {
        try {
            JSONObject jobj = new JSONObject(result);
			/* token无效，登录过期 */
            if (jobj.optString("ret").equals("10")) {
                return true;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * 打断请求
     *
     */
    public void Abort() {
        // Does nothing before the first doGet or when the request is already aborted; in that case
        // isAbort stays false.
        if (request != null && !request.isAborted()) {

            request.abort();
            isAbort = true;
            closeClient();
        }
    }

    private synchronized void closeClient() {
        if (client != null) {
            client.close();
            client = null;
        }
    }

    /**
     * httpget
     *
     * @param url
     * @return
     */
    private String doGet(String url) {
        // Returns the reply body with line endings removed, or "" on any failure.
        long start = System.currentTimeMillis();
        L.i("开始：" + start);

        try {
            // Re-decodes the URL's bytes, taken in the default charset, as UTF-8; when the default
            // charset is UTF-8 the URL is unchanged.
            url = new String(url.getBytes(), "UTF-8");
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        String strResult = "";
        // Overwritten on each call, so Abort always targets the most recent GET.
        request = new HttpGet(url);

        // 设置超时时间
        HttpParams hParams = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(hParams, Constants.CONNECTION_TIME_OUT);// 连接超时时间
        HttpConnectionParams.setSoTimeout(hParams, Constants.SOTIMEOUT_TIME_OUT);// 读取超时时间
        request.setParams(hParams);

        // 服务器端GZIP压缩处理
        request.setHeader("evtevo-Accept-Encoding", "gzip");

        try {
            boolean isGzip = false;
            AndroidHttpClient httpClient = AndroidHttpClient.newInstance(mContext,
                    "Android client");
            client = httpClient;
            HttpResponse response = httpClient.execute(request);

            Header header[] = response.getHeaders("evtevo-Content-Encoding");

            // The first header value containing "gzip" switches on decompression and stops the
            // scan. With no such header the body is read as it is.
            for (int i = 0; i < header.length; i++) {

                String headerStr = header[i].getValue();

                L.i("header:" + headerStr);
                if (headerStr.contains("gzip")) {

                    isGzip = true;
                    break;
                }
            }
            HttpEntity httpEntity = response.getEntity();
            long end = System.currentTimeMillis();
            L.i("结束：" + end);
            L.i("用时：" + (end - start));

            // 如果是GZIP的就先解码，后封装
            InputStream is;
            if (isGzip) {
                GZIPInputStream gStream = new GZIPInputStream(
                        httpEntity.getContent());
                is = gStream;
            } else {
                is = httpEntity.getContent();
            }

            // InputStreamReader uses the default charset, and readLine drops line endings, so the
            // lines are joined with nothing between them.
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(is));
            String line = null;
            while ((line = reader.readLine()) != null) {
                strResult += line;
            }
            return strResult;

        } catch (IllegalArgumentException e) {
            // Aborts and closes the client without printing the stack trace, and returns ""
            // straight away.
            request.abort();

            closeClient();
            return "";
        } catch (IOException e) {
            e.printStackTrace();

            request.abort();

            closeClient();
        } catch (Exception e) {
            e.printStackTrace();

            request.abort();

            closeClient();
        } finally {

            // Also runs after the return at 669, so the client is closed on every path.
            // closeClient ignores a null client, which makes the repeated close after a catch
            // harmless.
            closeClient();
        }
        return "";
    }

}
