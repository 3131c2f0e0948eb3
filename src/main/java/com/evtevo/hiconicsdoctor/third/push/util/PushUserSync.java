/*
 * Reports this install to the server's user sync endpoint so the server can target pushes to it. A
 * single instance is created on first getInstance call and reused. Each sync call reads the app
 * version and device fields into that instance's fields and then posts them in one request. The
 * request also carries the stored login token and uuid, the caller's registration id and push
 * flag. The response callback adds nothing beyond the superclass.
 */
package com.evtevo.hiconicsdoctor.third.push.util;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.telephony.TelephonyManager;

import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.model.Empty;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;

public class PushUserSync {
	private Context mContext;
	private String appVersion;
	private String deviceId;
	private String deviceName;
	private String osVersion;
	private static PushUserSync instance;

	private PushUserSync() {}

	public static PushUserSync getInstance() {
		if (instance == null) {
			instance = new PushUserSync();
		}
		return instance;
	}

	/**
	 * RegistrationID becomes the clientId field and isOpenPush is sent as given; neither is
	 * checked for null or empty.
	 */
	public void sync(Context context, String RegistrationID, String isOpenPush) {
		this.mContext = context;

		// If the package lookup throws, the device fields after it are not read on this call. They
		// keep their values from the previous call, or null on the first call. Without the
		// phone-state permission getDeviceId throws, and deviceId stays unread.
		try {
			PackageInfo info = this.mContext.getPackageManager()
					.getPackageInfo(this.mContext.getPackageName(), 0);
			this.appVersion = info.versionName;

			TelephonyManager tm = (TelephonyManager) this.mContext
					.getSystemService(mContext.TELEPHONY_SERVICE);
			this.deviceName = android.os.Build.MODEL;
			this.osVersion = android.os.Build.VERSION.RELEASE;
			this.deviceId = tm.getDeviceId();
		} catch (PackageManager.NameNotFoundException | SecurityException e) {
			e.printStackTrace();
		}

		// Token and uuid fall back to "" when not stored, so the request is still posted for a
		// user who is not logged in.
		Http http = new Http(mContext);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("token", (String) SPUtils.get(mContext,
				"hiconicsdoctor_token", ""));
		params.put("uuid", (String) SPUtils.get(mContext,
				"hiconicsdoctor_uuid", ""));
		params.put("clientId",RegistrationID );
		params.put("deviceName",deviceName);
		// deviceVersion is always sent empty, and deviceId is read above but not put into the
		// request.
		params.put("deviceVersion", "");
		params.put("osType", "ANDROID");
		params.put("osVersion", osVersion);
		// Removes every "v", not only a leading one: "v2.1" becomes "2.1". appVersion must be
		// non-null here, since replace is called on it.
		params.put("appVersion", appVersion.replace("v", ""));
		params.put("isOpenPush", isOpenPush);

		// Each override only defers to the superclass, so the outcome of the post is not acted on
		// in this method.
		AjaxCallBack<Empty> callBack = new AjaxCallBack<Empty>() {

			@Override
			public void onStart() {
				super.onStart();
			}

			@Override
			public void onSuccess(Empty t) {
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
			}
		};
		http.post(Constants.URL + "/rshms/rapi/v1/userapp/sync", params, callBack,Empty.class);
	}
}
