/*
 * Exchanges a WeChat authorization code for user info. getWeixinAccess requests an access token on
 * a new thread, then requests the user info with that token and openid. It posts the raw user-info
 * JSON to the main thread for the listener. If the token reply has no access_token, or any request
 * or parse fails, the listener is never called.
 */
package com.evtevo.hiconicsdoctor.third.weixin;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;

/**
 * 微信登录：用授权码换取 access_token，再取微信用户信息，把用户信息的 JSON 交给监听者。
 */
public class WeixinLoginUtil {

	private static final String APP_ID = "YOUR_WECHAT_APP_ID";
	private static final String APP_SECRET = "YOUR_WECHAT_APP_SECRET";
	private static final String ACCESS_TOKEN_URL = "https://api.weixin.qq.com/sns/oauth2/access_token";
	private static final String USER_INFO_URL = "https://api.weixin.qq.com/sns/userinfo";

	/**
	 * Created on first getIntance call; the synchronized method keeps concurrent first calls to
	 * one instance.
	 */
	private static WeixinLoginUtil instance;

	/**
	 * Bound to the main looper so onResp always runs on the UI thread.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private OnTokenListener listener;

	/**
	 * 取到微信用户信息后回调（主线程）
	 */
	public interface OnTokenListener {
		void onResp(String json);
	}

	private WeixinLoginUtil() {
	}

	public static synchronized WeixinLoginUtil getIntance() {
		if (instance == null) {
			instance = new WeixinLoginUtil();
		}
		return instance;
	}

	public void setListener(OnTokenListener listener) {
		this.listener = listener;
	}

	/**
	 * @param code 微信授权返回的 code
	 */
	public void getWeixinAccess(final String code) {
		// Network calls cannot run on the main thread, so each call starts its own thread.
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					JSONObject token = new JSONObject(get(ACCESS_TOKEN_URL + "?appid=" + APP_ID + "&secret=" + APP_SECRET
							+ "&code=" + URLEncoder.encode(code, "UTF-8") + "&grant_type=authorization_code"));
					// An error reply lacks access_token; the method returns without telling the
					// listener.
					if (!token.has("access_token")) {
						return;
					}
					final String userInfo = get(USER_INFO_URL + "?access_token="
							+ URLEncoder.encode(token.getString("access_token"), "UTF-8")
							+ "&openid=" + URLEncoder.encode(token.getString("openid"), "UTF-8"));
					handler.post(new Runnable() {
						@Override
						public void run() {
							// The listener is read when the result is delivered, so one set after
							// the call still receives it.
							if (listener != null) {
								listener.onResp(userInfo);
							}
						}
					});
				} catch (IOException e) {
					e.printStackTrace();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private static String get(String url) throws IOException {
		// HttpURLConnection throws IOException from getInputStream on an error status, so only
		// successful bodies are returned.
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setConnectTimeout(30000);
		conn.setReadTimeout(30000);
		try {
			InputStream in = conn.getInputStream();
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			byte[] buf = new byte[4096];
			int n;
			while ((n = in.read(buf)) != -1) {
				out.write(buf, 0, n);
			}
			in.close();
			// The whole body is buffered and decoded as UTF-8.
			return out.toString("UTF-8");
		} finally {
			conn.disconnect();
		}
	}
}
