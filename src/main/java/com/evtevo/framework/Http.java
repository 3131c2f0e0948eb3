package com.evtevo.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.framework.util.L;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Map;

/**
 * HTTP client of the screens. Each request runs on its own thread over HttpURLConnection, in
 * UTF-8, and its callbacks are posted to the main looper: onStart first, then onSuccess with the
 * JSON reply parsed by fastjson into the given class, or onFailure.
 * GET sends the parameters as a query string. POST sends them form-encoded, or as
 * multipart/form-data when a File was put. No dialog or toast is shown, so any Context will do.
 */
public class Http {

    private static final String TAG = "http";
    private static final String CHARSET = "UTF-8";
    private static final int TIMEOUT = 30 * 1000;

    private final Handler handler = new Handler(Looper.getMainLooper());
    private final int retries;

    public Http(Context context) {
        this(context, 1, false);
    }

    /**
     * retries is how often a request is sent again after a dropped connection; a timeout is not
     * retried. The default is 1, as in the library Http's client. The SMS-code screens pass 0 so
     * that one tap never asks for two codes. They pass true as the flag, which nothing here reads.
     */
    public Http(Context context, int retries, boolean flag) {
        this.retries = retries;
    }

    public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack, Class<T> clazz) {
        get(url, params, callBack, clazz, false);
    }

    /**
     * With anyRet true every reply goes to onSuccess whatever its ret, and the caller checks ret
     * itself. Without it a non-zero ret goes to onFailure with the reply's msg.
     */
    public <T> void get(String url, AjaxParams params, AjaxCallBack<T> callBack, Class<T> clazz, boolean anyRet) {
        send(false, url, params, callBack, clazz, anyRet);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack, Class<T> clazz) {
        post(url, params, callBack, clazz, false);
    }

    public <T> void post(String url, AjaxParams params, AjaxCallBack<T> callBack, Class<T> clazz, boolean anyRet) {
        send(true, url, params, callBack, clazz, anyRet);
    }

    /**
     * The callback, which may be null, gets the reply text unparsed.
     */
    public void post(String url, AjaxParams params, AjaxCallBack<String> callBack) {
        post(url, params, callBack, String.class);
    }

    private <T> void send(final boolean post, final String url, AjaxParams params,
                          final AjaxCallBack<T> callBack, final Class<T> clazz, final boolean anyRet) {
        final AjaxParams p = params != null ? params : new AjaxParams();
        if (callBack != null) {
            // Posted before the thread starts, so it always comes before the result.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    callBack.onStart();
                }
            });
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                T result = null;
                Throwable error = null;
                int errorNo = 0;
                String msg = null;
                try {
                    String body = read(post, url, p);
                    L.d(TAG, "reply: " + body);
                    JSONObject jo = JSON.parseObject(body);
                    // ret is a number in some replies and a string in others; none counts as 0.
                    errorNo = jo.getIntValue("ret");
                    msg = jo.getString("msg");
                    if (errorNo == 0 || anyRet) {
                        result = clazz == String.class ? clazz.cast(body) : JSON.parseObject(body, clazz);
                    }
                } catch (Exception e) {
                    L.e(TAG, url + ": " + e);
                    error = e;
                    errorNo = 0;
                    msg = String.valueOf(e.getMessage());
                }
                if (callBack == null) {
                    return;
                }
                final boolean ok = error == null && (errorNo == 0 || anyRet);
                final T t = result;
                final Throwable th = error;
                final int no = errorNo;
                final String m = msg;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (ok) {
                            callBack.onSuccess(t);
                        } else {
                            callBack.onFailure(th, no, m);
                        }
                    }
                });
            }
        }, TAG).start();
    }

    private String read(boolean post, String url, AjaxParams params) throws IOException {
        for (int attempt = 0; ; attempt++) {
            try {
                return readOnce(post, url, params);
            } catch (IOException e) {
                if (attempt >= retries || e instanceof InterruptedIOException) {
                    throw e;
                }
            }
        }
    }

    private static String readOnce(boolean post, String url, AjaxParams params) throws IOException {
        String query = encode(params.urlParams);
        if (!post && query.length() > 0) {
            url += (url.contains("?") ? "&" : "?") + query;
        }
        L.d(TAG, (post ? "post: " : "get: ") + url.split("\\?")[0]);
        HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
        try {
            conn.setConnectTimeout(TIMEOUT);
            conn.setReadTimeout(TIMEOUT);
            if (post) {
                conn.setRequestMethod("POST");
                conn.setDoOutput(true);
                if (params.fileParams.isEmpty()) {
                    conn.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=" + CHARSET);
                    OutputStream out = conn.getOutputStream();
                    out.write(query.getBytes(CHARSET));
                    out.close();
                } else {
                    writeMultipart(conn, params);
                }
            }
            // An error status may still carry a JSON reply with ret and msg.
            InputStream in = conn.getResponseCode() >= 400 ? conn.getErrorStream() : conn.getInputStream();
            ByteArrayOutputStream body = new ByteArrayOutputStream();
            if (in != null) {
                copy(in, body);
                in.close();
            }
            return body.toString(CHARSET);
        } finally {
            conn.disconnect();
        }
    }

    private static String encode(Map<String, String> map) throws IOException {
        StringBuilder sb = new StringBuilder();
        for (Map.Entry<String, String> e : map.entrySet()) {
            if (sb.length() > 0) {
                sb.append('&');
            }
            sb.append(URLEncoder.encode(e.getKey(), CHARSET)).append('=').append(URLEncoder.encode(e.getValue(), CHARSET));
        }
        return sb.toString();
    }

    private static void writeMultipart(HttpURLConnection conn, AjaxParams params) throws IOException {
        String boundary = "----evtevo" + System.currentTimeMillis();
        conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
        OutputStream out = conn.getOutputStream();
        for (Map.Entry<String, String> e : params.urlParams.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"\r\n\r\n" + e.getValue() + "\r\n").getBytes(CHARSET));
        }
        for (Map.Entry<String, File> e : params.fileParams.entrySet()) {
            out.write(("--" + boundary + "\r\nContent-Disposition: form-data; name=\"" + e.getKey()
                    + "\"; filename=\"" + e.getValue().getName()
                    + "\"\r\nContent-Type: application/octet-stream\r\n\r\n").getBytes(CHARSET));
            InputStream in = new FileInputStream(e.getValue());
            try {
                copy(in, out);
            } finally {
                in.close();
            }
            out.write("\r\n".getBytes(CHARSET));
        }
        out.write(("--" + boundary + "--\r\n").getBytes(CHARSET));
        out.close();
    }

    private static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int n;
        while ((n = in.read(buffer)) != -1) {
            out.write(buffer, 0, n);
        }
    }
}
