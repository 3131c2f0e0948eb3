/*
 * Wraps one shared AsyncHttpClient so callers can send GET or POST requests from a plain map and
 * get the JSON body parsed into a class. init must run first with the Application context, and it
 * may rename the JSON keys for the result code and message; initToken registers how to fetch a new
 * token. Every request funnels into handle, which reads the result code, passes success to the
 * callback and routes other codes to the failure path with optional toasts. On the token-expired
 * code it posts the token request, swaps the token parameter and resends the original request.
 * download and getImageFromNet fetch raw bytes and images outside that flow.
 */
package com.evtevo.library.module.http;

import android.app.Application;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Environment;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.alibaba.fastjson.JSON;
import com.evtevo.library.config.LibraryConfigConstant;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.library.module.http.token.Token;
import com.evtevo.library.module.http.token.TokenResponse;
import com.evtevo.hiconicsdoctor.common.util.AppUtils;
import com.evtevo.library.util.CheckUtils;
import com.evtevo.framework.util.L;
import com.evtevo.library.util.NetUtils;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestHandle;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.y.library.R;

import cz.msebera.android.httpclient.Header;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * HTTP请求，封装一层，可支持token刷新、统一结果返回
 * 
 */
public class Http {

    /**
     * These are the JSON keys holding the result code and the message. init can replace both, and
     * every response parsed after that uses the new names.
     */
    private static String CODE = "ret";
    private static String MESSAGE = "msg";
    /**
     * This message goes to onFailure when a body is not valid JSON.
     */
    private static String parseError = "数据解析错误";
    /**
     * On the POST failure path this text replaces the server message when a real HTTP or network
     * error occurs and default handling is on.
     */
    private static final String netAbleError = "获取数据失败，请检查您的网络...";

    private static final String POST = "post";
    private static final String GET = "get";

    private static final String TAG = "http";

    /**
     * These are result codes read from the body. 0 is success, 1 is failure (only GET tests for
     * it) and 10 means the token must be refreshed. 20206 and 20207 are also treated as success,
     * but only for POST.
     */
    private static final int TypeSuccess = 0;
    private static final int TypeFailure = 1;
    private static final int TypeToken = 10;
    private static final int TYPE_CODE_20206 = 20206;
    private static final int TYPE_CODE_20207 = 20207;

    /**
     * initToken sets this. While it is null, a token-expired response produces nothing beyond
     * onFinish.
     */
    private static Token mToken = null;
    private static String mBaseUrl = null;

    /**
     * All requests share this one client, so the retry setting from init and the cancel methods
     * apply to every call. It uses ports 80 and 443.
     */
    private static final AsyncHttpClient client = new AsyncHttpClient(false, 80, 443);

    /**
     * This holds the Application context used for toasts and the connectivity check. It stays null
     * until init, and handle reads it on every request, so init has to run first.
     */
    public static Context mContext = null;

    public static void init(Context context,String baseUrl, String codeName, String messageName) {

        // Any context that is not the Application, such as an Activity, throws
        // IllegalStateException here and leaves nothing initialised.
        if(context instanceof Application){
            mContext = context;
        }else{
            throw  new IllegalStateException("请在Application实例化");
        }

        // An empty baseUrl keeps any previous value. If none was ever set, endpoint paths are used
        // as given unless a call passes its own base.
        if (!TextUtils.isEmpty(baseUrl)) {
            mBaseUrl = baseUrl;
            L.d(TAG, "mBaseUrl 已经初始化");
        }else{
            L.d(TAG, "mBaseUrl 未初始化");
        }
        if (!TextUtils.isEmpty(codeName)) {
            CODE = codeName;
        }
        if (!TextUtils.isEmpty(messageName)) {
            MESSAGE = messageName;
        }
        // This allows at most one retry, with a pause of 60 000 ms before it.
        client.setMaxRetriesAndTimeout(1, 60 * 1000);
    }

    /**
     * The Token is kept in a static field and reused for every later refresh. Calling this again
     * replaces the previous one.
     */
    public static void initToken(Token token) {
        mToken = token;
    }

    public static Context getContext() {
        return mContext;
    }

    /**
     * All three cancel methods delegate to the shared client. The tags they match are the ones
     * handle sets from the HttpTag parameter.
     */
    public static void cancelRequestsByTAG(Object TAG, boolean mayInterruptIfRunning) {
        client.cancelRequestsByTAG(TAG, mayInterruptIfRunning);
    }

    public static void cancelAllRequests(boolean mayInterruptIfRunning) {
        client.cancelAllRequests(mayInterruptIfRunning);
    }

    public static void cancelRequestsByTAG(String tag, boolean mayInterruptIfRunning) {
        client.cancelRequestsByTAG(tag, mayInterruptIfRunning);
    }

    /**
     * Overloads without isDefaultHandler pass true, so failures show toasts by default.
     */
    public static <T> void get(String url, Params params, Class<T> clazz, Callback<T> callback) {
        get(url, params, clazz, true, callback);
    }

    public static <T> void get(String url, Params params, Class<T> clazz, boolean isDefaultHandler, Callback<T> callback) {
        get(url, null, params, clazz, isDefaultHandler, callback);
    }

    public static <T> void get(String url, String nonDefaultBaseUrl, Params params, Class<T> clazz, Callback<T> callback) {
        get(url, nonDefaultBaseUrl, params, clazz, true, callback);
    }

    /**
     * The base URL is joined by plain concatenation. A non-empty nonDefaultBaseUrl wins, else
     * mBaseUrl is used, else url stays unchanged. For example, base "A/" with url "b" gives "A/b",
     * while base "A" gives "Ab".
     */
    public static <T> void get(String url, String nonDefaultBaseUrl, Params params, Class<T> clazz, boolean isDefaultHandler, Callback<T> callback) {
        if (!TextUtils.isEmpty(nonDefaultBaseUrl)) {
            url = nonDefaultBaseUrl + url;
        } else if (!TextUtils.isEmpty(mBaseUrl)) {
            url = mBaseUrl + url;
        }
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                // Each map entry is copied into RequestParams by type. Files become multipart
                // uploads, Integers are unboxed, and anything else goes to the generic put.
                if (entry.getValue() instanceof File) {
                    // A file that cannot be opened only logs a stack trace and is left out, and
                    // the request still goes ahead without it.
                    try {
                        requestParams.put(entry.getKey(), (File) entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (entry.getValue() instanceof String) {
                    requestParams.put(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    requestParams.put(entry.getKey(), ((Integer) entry.getValue()).intValue());
                } else {
                    requestParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        // The tag is read from the same map under LibraryConfigConstant.HttpTag, so the loop above
        // also sends that entry as a request parameter.
        handle(GET, url, requestParams, clazz, CheckUtils.checkNoNull(params).get(LibraryConfigConstant.HttpTag), isDefaultHandler, callback);
    }

    public static <T> void post(String url, Params params, final Class<T> clazz, Callback<T> callback) {
        post(url, params, clazz, true, callback);
    }

    public static <T> void post(String url, Params params, final Class<T> clazz, boolean isDefaultHandler, Callback<T> callback) {
        post(url, null, params, clazz, isDefaultHandler, callback);
    }

    public static <T> void post(String url, String nonDefaultBaseUrl, Params params, final Class<T> clazz, Callback<T> callback) {
        post(url, nonDefaultBaseUrl, params, clazz, true, callback);

    }

    /**
     * URL joining and parameter copying work as in the matching GET method; only the verb passed
     * to handle differs.
     */
    public static <T> void post(String url, String nonDefaultBaseUrl, Params params, final Class<T> clazz, boolean isDefaultHandler, Callback<T> callback) {
        if (!TextUtils.isEmpty(nonDefaultBaseUrl)) {
            url = nonDefaultBaseUrl + url;
        } else if (!TextUtils.isEmpty(mBaseUrl)) {
            url = mBaseUrl + url;
        }
        RequestParams requestParams = new RequestParams();
        if (params != null && !params.isEmpty()) {
            for (Map.Entry<String, Object> entry : params.entrySet()) {
                if (entry.getValue() instanceof File) {
                    try {
                        requestParams.put(entry.getKey(), (File) entry.getValue());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                } else if (entry.getValue() instanceof String) {
                    requestParams.put(entry.getKey(), (String) entry.getValue());
                } else if (entry.getValue() instanceof Integer) {
                    requestParams.put(entry.getKey(), ((Integer) entry.getValue()).intValue());
                } else {
                    requestParams.put(entry.getKey(), entry.getValue());
                }
            }
        }
        handle(POST, url, requestParams, clazz, CheckUtils.checkNoNull(params).get(LibraryConfigConstant.HttpTag), isDefaultHandler, callback);
    }

    /**
     * These overloads take ready-made RequestParams. Only mBaseUrl is prefixed and no tag is set,
     * so such requests cannot be cancelled by tag.
     */
    public static <T> void get(String url, RequestParams requestParams, Class<T> clazz, Callback<T> callback) {
        get(url, requestParams, clazz, true, callback);
    }

    public static <T> void get(String url, RequestParams requestParams, Class<T> clazz, boolean isDefaultHandler, Callback<T> callback) {
        handle(GET, url = !TextUtils.isEmpty(mBaseUrl) ? mBaseUrl + url : url, requestParams, clazz, null, isDefaultHandler, callback);
    }

    public static <T> void post(String url, RequestParams requestParams, Class<T> clazz, Callback<T> callback) {
        post(url, requestParams, clazz, true, callback);
    }

    public static <T> void post(String url, RequestParams requestParams, Class<T> clazz, boolean isDefaultHandler, Callback<T> callback) {
        handle(POST, url = !TextUtils.isEmpty(mBaseUrl) ? mBaseUrl + url : url, requestParams, clazz, null, isDefaultHandler, callback);
    }

    /**
     * Sends the request and decodes its result. type must be POST or GET; any other string sends
     * nothing. tag is applied to the RequestHandle after the call is queued.
     */
    private static <T> void handle(final String type, final String url, final RequestParams params, final Class<T> clazz, String tag, final boolean isDefaultHandler, final Callback<T> callback) {

        // With no connection a toast is shown and the method returns before any callback method
        // runs, including onStart and onFinish.
        if(!NetUtils.isConnected(mContext)){
            Toast.makeText(mContext, mContext.getString(R.string.network_no_connect),Toast.LENGTH_SHORT).show();
            return;
        }

        if (POST.equals(type)) {
            RequestHandle requestHandle = client.post(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    L.d(TAG, "访问url: " + url + "?" + params.toString());
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    L.d(TAG, "业务错误or网络失败：" + responseString);
                    // Two kinds of failure share this path: real HTTP errors, and business errors
                    // that onSuccess forwards with statusCode 10086. msg is the body's MESSAGE
                    // field when the body is JSON.
                    String msg = null;
                    try {
                            if (!TextUtils.isEmpty(responseString)) {
                            JSONObject jo = new JSONObject(responseString);
                            msg = jo.optString(MESSAGE);
                        }
                        // With default handling, a 10086 call toasts the server message if there
                        // is one. Any other status toasts netAbleError and also passes it to the
                        // callback in place of the server message.
                        if (isDefaultHandler) {
                            if (statusCode == 10086) {
                                if (!TextUtils.isEmpty(msg)) {
                                    Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                                }
                            } else {
                                msg = netAbleError;
                                Toast.makeText(mContext, netAbleError, Toast.LENGTH_SHORT).show();
                            }
                        }
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(parseError);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        // An empty body is treated as an error and lands in the generic catch
                        // below, so the callback gets "业务处理失败".
                        if (TextUtils.isEmpty(responseString)) {
                            throw new IllegalStateException("HTTP网络成功却没数据，请调试接口");
                        }
                        JSONObject jo = new JSONObject(responseString);
                        // code stays -1 when the field is missing or is neither a String nor an
                        // Integer, which routes to default. A String such as "0" is parsed; a
                        // non-numeric one throws NumberFormatException into the generic catch.
                        int code = -1;
                        Object objCode = jo.opt(CODE);
                        if (objCode instanceof String) {
                            code = Integer.valueOf((String) objCode);
                        }
                        if (objCode instanceof Integer) {
                            code = (int) objCode;
                        }
                        switch (code) {
                            case TypeSuccess:
                            case TYPE_CODE_20206:
                            case TYPE_CODE_20207:
                                L.d(TAG, "业务成功：" + responseString);
                                if (callback != null) {
                                    // fastjson parses the whole body, not just a data field, into
                                    // clazz, and the raw text is passed along as well.
                                    callback.onSuccess(JSON.parseObject(responseString, clazz), responseString);
                                }
                                break;
                            case TypeToken:
                                // The refresh goes through the Params-based post, so the token URL
                                // gets mBaseUrl prefixed and its response passes through this same
                                // handling.
                                if (mToken != null) {
                                    post(mToken.getUrl(), mToken.getParams(), TokenResponse.class, new Callback<TokenResponse>() {
                                        @Override
                                        public void onSuccess(TokenResponse response, String r) {
                                            if (response != null && response.getRet() == TypeSuccess) {
                                                // The old token is removed and the new one written
                                                // into the same RequestParams. The OnTokenListener
                                                // hears of success first, and then handle resends
                                                // the original request without its tag.
                                                params.remove("token");
                                                params.put("token", response.getResult().getToken());
                                                if (mToken.getOnTokenListener() != null) {
                                                    mToken.getOnTokenListener().onSuccess(response);
                                                }
                                                handle(type, url, params, clazz, null, isDefaultHandler, callback);
                                            } else {
                                                // When the refresh answers with a code other than 0,
                                                // the callback receives the raw refresh body as its
                                                // message.
                                                if (callback != null) {
                                                    callback.onFailure(r);
                                                }
                                                if (mToken.getOnTokenListener() != null) {
                                                    mToken.getOnTokenListener().onFailure();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            L.d(TAG, "" + msg);
                                            if (callback != null) {
                                                callback.onFailure(msg);
                                            }
                                            if (mToken.getOnTokenListener() != null) {
                                                mToken.getOnTokenListener().onFailure();
                                            }
                                        }
                                    });
                                }
                                break;
                            default:
                                // Any other code is a business error. It reuses onFailure with the
                                // marker status 10086, so the server message is shown instead of
                                // netAbleError. Example: {"ret":3,"msg":"x"} toasts x and calls
                                // onFailure("x").
                                onFailure(10086, headers, responseString, null);
                                break;
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(parseError);
                        }
                        e.printStackTrace();
                    } catch (Exception e) {
                        if (callback != null) {
                            callback.onFailure("业务处理失败");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    // onFinish fires once per attempt. A token-driven resend runs onStart and
                    // onFinish again, so a caller can see the first attempt's onFinish before the
                    // resent request's result arrives.
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
            // An empty tag leaves the handle untagged.
            if (!TextUtils.isEmpty(tag)) {
                requestHandle.setTag(tag);
            }
        }
        // The GET handler differs from POST in several ways. Failures toast only a non-empty
        // server message and never substitute netAbleError. Codes 20206 and 20207 are not
        // successes. After a refresh the OnTokenListener gets no onSuccess, and it hears of
        // failure only when the refresh answers with a non-zero code.
        if (GET.equals(type)) {
            RequestHandle requestHandle = client.get(url, params, new TextHttpResponseHandler() {
                @Override
                public void onStart() {
                    super.onStart();
                    L.d(TAG, "访问url: " + url + "?" + params.toString());
                    if (callback != null) {
                        callback.onStart();
                    }
                }

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    L.d(TAG, "" + responseString);
                    String msg = null;
                    try {
                        if (!TextUtils.isEmpty(responseString)) {
                            JSONObject jo = new JSONObject(responseString);
                            msg = jo.optString(MESSAGE);
                        }
                        // A network error with an empty or non-JSON body shows no toast here. The
                        // callback gets null or parseError.
                        if (isDefaultHandler && !TextUtils.isEmpty(msg)) {
                            Toast.makeText(mContext, msg, Toast.LENGTH_SHORT).show();
                        }
                        if (callback != null) {
                            callback.onFailure(msg);
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(parseError);
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String responseString) {
                    try {
                        L.d(TAG, "" + responseString);
                        if (TextUtils.isEmpty(responseString)) {
                            throw new IllegalStateException("HTTP网络成功却没数据，请调试接口");
                        }
                        JSONObject jo = new JSONObject(responseString);
                        int code = -1;
                        Object objCode = jo.opt(CODE);
                        if (objCode instanceof String) {
                            code = Integer.valueOf((String) objCode);
                        }
                        if (objCode instanceof Integer) {
                            code = (int) objCode;
                        }
                        switch (code) {
                            case TypeSuccess:
                                if (callback != null) {
                                    callback.onSuccess(JSON.parseObject(responseString, clazz), responseString);
                                }
                                break;
                            case TypeFailure:
                                // Code 1 and any unknown code both reuse onFailure with the real
                                // status, usually 200, so the server message is toasted when
                                // default handling is on.
                                onFailure(statusCode, headers, responseString, null);
                                break;
                            case TypeToken:
                                if (mToken != null) {
                                    post(mToken.getUrl(), mToken.getParams(), TokenResponse.class, new Callback<TokenResponse>() {
                                        @Override
                                        public void onSuccess(TokenResponse response, String r) {
                                            if (response != null && response.getRet() == TypeSuccess) {
                                                // The token swap and resend work as in the POST
                                                // branch, but no OnTokenListener success call is
                                                // made.
                                                params.remove("token");
                                                params.put("token", response.getResult().getToken());
                                                handle(type, url, params, clazz, null, isDefaultHandler, callback);
                                            } else {
                                                if (callback != null) {
                                                    callback.onFailure(r);
                                                }
                                                if (mToken.getOnTokenListener() != null) {
                                                    mToken.getOnTokenListener().onFailure();
                                                }
                                            }
                                        }

                                        @Override
                                        public void onFailure(String msg) {
                                            L.d(TAG, "" + msg);
                                            if (callback != null) {
                                                callback.onFailure(msg);
                                            }
                                        }
                                    });
                                }
                                break;
                            default:
                                onFailure(statusCode, headers, responseString, null);
                                break;
                        }
                    } catch (JSONException e) {
                        if (callback != null) {
                            callback.onFailure(parseError);
                        }
                        e.printStackTrace();
                    } catch (Exception e) {
                        // A non-numeric code, an empty body or an exception inside the callback's
                        // onSuccess ends here with "网络访问异常".
                        if (callback != null) {
                            callback.onFailure("网络访问异常");
                        }
                        e.printStackTrace();
                    }
                }

                @Override
                public void onFinish() {
                    if (callback != null) {
                        callback.onFinish();
                    }
                }
            });
            if (!TextUtils.isEmpty(tag)) {
                requestHandle.setTag(tag);
            }
        }
    }

    /**
     * Downloads url as given, with no base URL prefix and no connectivity check. The bytes go to a
     * file named MD5.crypt(url) inside path, or inside external storage/app name/download/ when
     * path is empty. callback is called without null checks, so it must not be null.
     */
    public static void download(final String url, final String path, final Callback callback) {
        client.get(url, new BinaryHttpResponseHandler() {

            @Override
            public void onStart() {
                super.onStart();
                callback.onStart();
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] binaryData) {
                String defaultpath;

                if (TextUtils.isEmpty(path)) {
                    defaultpath = Environment.getExternalStorageDirectory().toString() + File.separator
                            + AppUtils.getAppName(mContext) + File.separator
                            + "download" + File.separator;
                } else {
                    defaultpath = path;
                }
                try {
                    // The target directory is not created here. If it does not exist, opening the
                    // stream throws and the callback gets onFailure(null).
                    File file = new File(defaultpath, MD5.crypt(url));
                    FileOutputStream fileoutputstream = new FileOutputStream(file);
                    try {
                        fileoutputstream.write(binaryData);
                    } finally {
                        // close runs even when write fails, and either error lands in the catch
                        // below.
                        fileoutputstream.close();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                    return;
                }
                // Success carries no data, so the caller must rebuild the file location from the
                // same path and url.
                callback.onSuccess(null, null);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] binaryData, Throwable error) {
                callback.onFailure(null);
            }

            @Override
            public void onFinish() {
                callback.onFinish();
            }

            @Override
            public void onProgress(long bytesWritten, long totalSize) {
                super.onProgress(bytesWritten, totalSize);
                callback.onProgress(bytesWritten, totalSize);
            }
        });
    }
    
    /**
     * 从网上获取图片
     * @param url
     * @param callback
     */
    public static void getImageFromNet(final String url, final Callback callback) {
        // Runs on a new plain thread, so onSuccess and onFailure are invoked off the main thread.
        // Callers must switch to the main thread before touching views. onStart, onFinish and
        // onProgress are never called.
        new Thread(new Runnable() {
            
            @Override
            public void run() {
                HttpURLConnection conn = null;
                try {
                    URL mURL = new URL(url);
                    conn = (HttpURLConnection) mURL.openConnection();
                    conn.setRequestMethod("GET");
                    // The connect limit is 10 s and the limit between reads is 5 s. Exceeding
                    // either throws into the catch and gives onFailure(null).
                    conn.setConnectTimeout(10000);
                    conn.setReadTimeout(5000);
                    conn.connect();
                    int responseCode = conn.getResponseCode();
                    // Only status 200 counts; any other status, including other 2xx codes, gives
                    // onFailure(null).
                    if (responseCode == 200) {
                        // 通过输入流获得图片数据
                        InputStream is = conn.getInputStream();
                        // decodeStream returns null for data it cannot decode, and that null is
                        // passed to onSuccess as is.
                        Bitmap bitmap = BitmapFactory.decodeStream(is);
                        
                        callback.onSuccess(bitmap, null);
                    }else {
                        Log.d("lyf--", "访问失败===responseCode："+responseCode);
                        callback.onFailure(null);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    callback.onFailure(null);
                } finally {
                    // disconnect runs on every path, whether decoding succeeded or threw.
                    if (conn != null)
                        conn.disconnect();
                }
            }
        }).start();
    }
    
}
