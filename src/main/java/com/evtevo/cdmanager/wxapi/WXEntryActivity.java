/*
 * Handles the result of a Weixin login: onCreate passes the launching intent to api, which calls
 * back onResp(BaseResp). On success the auth code goes to WeixinLoginUtil, which reports the
 * user's profile JSON through onResp(String). That method builds a WeixinUserInfo and sends it to
 * the server with WeixinLoginTask. A reply with ret "0" reaches Success, which saves the
 * credentials, marks the app as logged in, sends "userChange" and closes the screen. onStop sets
 * the push alias from the saved uuid.
 */
package com.evtevo.cdmanager.wxapi;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.os.Bundle;
import android.widget.Toast;

import cn.jpush.android.api.JPushInterface;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.model.WeixinUserInfo;
import com.evtevo.hiconicsdoctor.common.net.HttpFormUtil;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.SPUtils;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.third.weixin.WeixinLoginUtil;
import com.evtevo.library.module.HekangUser.UserRepertory;
import com.evtevo.library.module.HekangUser.model.Login;
import com.tencent.mm.sdk.modelbase.BaseReq;
import com.tencent.mm.sdk.modelbase.BaseResp;
import com.tencent.mm.sdk.modelmsg.SendAuth;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.sdk.openapi.WXAPIFactory;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 此类名必须为WXEntryActivity，所在包必须为应用包名下的wxapi
 */
public class WXEntryActivity extends BaseActivity implements IWXAPIEventHandler,
		WeixinLoginUtil.OnTokenListener {
	private IWXAPI api;
	private Activity mActivity;

	/**
	 * Union id from the profile JSON, set before the login task starts and saved by Success.
	 */
	private String unid;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.wxentryactivity);
		mActivity = this;
		api = WXAPIFactory.createWXAPI(this, "", false);

		// Sends the result in the intent to onReq or onResp on this activity.
		api.handleIntent(getIntent(), this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	public void onReq(BaseReq req) {
	}

	@Override
	protected void onStop() {
		super.onStop();
		// Reads the uuid from the preferences file, using "" when none is stored, and passes a
		// null callback to setAlias.
		SharedPreferences pref = getSharedPreferences("hiconicsdoctor_release_user.prefs",
				Context.MODE_PRIVATE);
		String mUuid = pref.getString("hiconicsdoctor_uuid","");
		JPushInterface.setAlias(this, mUuid, null);
	}

	@Override
	public void onResp(BaseResp resp) {
		// Any other error code leaves the activity open without a message.
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_AUTH_DENIED:
			toastShort("您拒绝给我们授权");
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			toastShort("您取消了授权登录");
			this.finish();
			break;
		case BaseResp.ErrCode.ERR_OK:
			// The cast assumes a successful response comes from a SendAuth request.
			String code = ((SendAuth.Resp) resp).code;
			// The listener is set before the token request so that its reply reaches
			// onResp(String).
			WeixinLoginUtil.getIntance().setListener(this);
			WeixinLoginUtil.getIntance().getWeixinAccess(code);
			break;

		}

	}

	class WeixinLoginTask extends AsyncTask<WeixinUserInfo, Void, WeixinUserInfo> {
		private HttpFormUtil task;

		/**
		 * Guards Abort, so cancelling happens at most once and never after the task has finished.
		 */
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinish = false;
		}

		public void Abort() {
			if (!this.isCancelled() && !isfinish) {
				isfinish = true;
				this.cancel(true);
				if (task != null) {
					task.Abort();
				}
			}
		}

		@Override
		protected WeixinUserInfo doInBackground(WeixinUserInfo... params) {
			// Only the first argument is used; task is kept so that Abort can stop the HTTP
			// request.
			WeixinUserInfo model = params[0];
			task = new HttpFormUtil(mActivity, model);
			model = (WeixinUserInfo) task.doHttpRequest();
			return model;
		}

		@Override
		protected void onPostExecute(WeixinUserInfo result) {
			super.onPostExecute(result);
			isfinish = true;
			// A null result or a missing or empty ret shows the network-failure toast and keeps
			// the screen open.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				ActivityUtil.ShowToast(mActivity, R.string.check_network_failed);
				return;
			}
			if (result.ret.equals("0")) {
				Success(result);
			} else {
				Toast.makeText(mActivity, result.msg, Toast.LENGTH_SHORT).show();
			}
		}

	}

	/**
	 * 登录成功
	 * 
	 * @param result
	 */
	private void Success(WeixinUserInfo result) {
		// Saves the unid left by the latest onResp(String), together with the server's uuid and
		// token.
		SPUtils.put(mActivity, "unionid", unid);
		SPUtils.put(mActivity, "hiconicsdoctor_uuid", result.uuid);
		SPUtils.put(mActivity, "hiconicsdoctor_token", result.token);
		SPUtils.put(mActivity, "loginType", "weixin");
		SPUtils.put(mActivity, "socialType", "weixin");

		// Builds the in-memory login from the same token and uuid that were just saved.
		Login model = new Login();
		model.setToken(result.token);
		model.setUuid(result.uuid);
		UserRepertory.setLogin(model);
		App.setLogin(true);
		EventManager.sendEvent("userChange", "");

		this.finish();
	}

	@Override
	public void onResp(String result) {
		JSONObject jo;
		try {
			jo = new JSONObject(result);

			// getString throws JSONException when a key is missing; the catch below logs it and no
			// login task starts.
			String sex = jo.getString("sex");
			String name = jo.getString("nickname");
			String headImg = jo.getString("headimgurl");
			unid = jo.getString("unionid");
			System.out.println("weixin result:" + result);
			WeixinUserInfo model = new WeixinUserInfo();
			if ("1".equals(sex)) {
				model.setGender("");
			} else {
				model.setGender("");
			}
			model.setName(name);
			model.setPhotoUrl(headImg);
			model.setUid(unid);
			// Each profile callback starts a new task, because an AsyncTask can be executed only
			// once.
			WeixinLoginTask task = new WeixinLoginTask();
			task.execute(model);
		} catch (JSONException e) {
			e.printStackTrace();
		}

	}

}
