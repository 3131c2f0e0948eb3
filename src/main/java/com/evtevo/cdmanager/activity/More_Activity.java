/*
 * Settings screen that shows the installed version, lets the user switch push notifications on or
 * off, and asks a server whether a newer release exists. onCreate collects the version and device
 * details into fields and restores the per-user push switch. onClick either opens other screens,
 * starts checkVersion, or flips the switch, which saves it and calls sync. Both network calls run
 * HttpGetTask inside AsyncTask subclasses: VerTask drives the shared progress dialog and hands a
 * successful reply to VerUpdate, while SyncTask sends the push setting and only logs the reply.
 * sync reads the fields that onCreate fills in, so onCreate must run first.
 */
package com.evtevo.cdmanager.activity;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.evtevo.cdmanager.DownloadView;
import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.cdmanager.model.AppVersion;
import com.evtevo.cdmanager.model.Userapp;
import com.evtevo.cdmanager.net.HttpGetTask;
import com.igexin.sdk.PushManager;
import com.umeng.analytics.MobclickAgent;

public class More_Activity extends InheritActivity {

	/**
	 * Starts empty so the label and the version comparison still have a value if the package
	 * lookup fails.
	 */
	private String version = "";
	private TextView more_ver;
	/**
	 * Created anew by each checkVersion call and shared with VerTask, which shows it in
	 * onPreExecute and dismisses it in onPostExecute.
	 */
	private ProgressDialog dialog;
	private VerTask vTask;
	private SyncTask sTask;
	protected SharedPreferences prefs;
	private String UUID;
	private String clientId;
	private String deviceId;
	private String deviceName;
	private String osVersion;
	private String appVersion;
	private boolean close;
	/**
	 * Mirrors the push switch as "Y" or "N", the form sync sends to the server.
	 */
	private String isOpenPush;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.more_activity);
		// sync reads the same file and keys; the uuid read here is also the key of the push
		// switch.
		prefs = getSharedPreferences("cdmanager.prefs", MODE_PRIVATE);
		UUID = prefs.getString("cdmanager_uuid", "");
		more_ver = (TextView) findViewById(R.id.more_ver);

		PackageInfo info;
		try {
			info = getPackageManager().getPackageInfo(getPackageName(), 0);
			this.version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		more_ver.setText(version);
		try {
			PackageInfo pckManager = getPackageManager().getPackageInfo(getPackageName(), 0);
			appVersion = pckManager.versionName;

			TelephonyManager tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			deviceId = tm.getDeviceId();

			deviceName = android.os.Build.MODEL;
			osVersion = android.os.Build.VERSION.RELEASE;

		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		// The push switch is stored per user, keyed by the user's uuid
		close = prefs.getBoolean(UUID, true);
		System.out.println("close : " + close);
		// The default of true means a user with no stored value starts with push on; the
		// more_close icon is the one shown while push is on.
		if (close) {
			isOpenPush = "Y";
			((ImageView) findViewById(R.id.more_close)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.more_close_open)).setVisibility(View.GONE);
		} else {
			isOpenPush = "N";
			((ImageView) findViewById(R.id.more_close)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.more_close_open)).setVisibility(View.VISIBLE);
		}
		// sync sends an empty string in place of this id when it is null.
		clientId = PushManager.getInstance().getClientid(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		super.onBackPressed();
	}

	/**
	 * Dispatches on the id of the tapped view.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.more_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
			break;
		case R.id.more_close:
			// Tapping the on-icon turns push off. The choice is committed locally before sync, so
			// the stored switch and icons change even if the request then fails.
			isOpenPush = "N";
			prefs.edit().putBoolean(UUID, false).commit();
			((ImageView) findViewById(R.id.more_close_open)).setVisibility(View.VISIBLE);
			((ImageView) findViewById(R.id.more_close)).setVisibility(View.GONE);
			sync();
			break;
		case R.id.more_close_open:
			// Reverse of the case above: push is turned back on, stored, and synced.
			isOpenPush = "Y";
			prefs.edit().putBoolean(UUID, true).commit();
			((ImageView) findViewById(R.id.more_close_open)).setVisibility(View.GONE);
			((ImageView) findViewById(R.id.more_close)).setVisibility(View.VISIBLE);
			sync();
			break;
		case R.id.more_feedback:
			Intent intent4 = new Intent(More_Activity.this, Online_Web_Activity.class);
			startActivity(intent4);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		case R.id.more_disclaimer:
			Intent intent3 = new Intent(More_Activity.this, Disclaimer_Activity.class);
			startActivity(intent3);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		case R.id.more_version:
			checkVersion();
			break;
		case R.id.more_about_us:
			Intent intent2 = new Intent(More_Activity.this, About_Activity.class);
			startActivity(intent2);
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
			break;
		default:
			break;
		}
	}

	private void checkVersion() {
		// A new task is built for every check because an AsyncTask instance can be executed only
		// once.
		vTask = new VerTask();
		dialog = new ProgressDialog(this);
		dialog.setCanceledOnTouchOutside(false);
		dialog.setMessage(getString(R.string.getting_version_info));

		// Any dismissal, by the user or by onPostExecute, calls Abort; after normal completion
		// isfinished is already true, so Abort then does nothing.
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			public void onDismiss(DialogInterface dialog) {
				vTask.Abort();
			}
		});
		AppVersion model = new AppVersion();
		model.source = "21";
		vTask.execute(model);
	}

	public void sync() {
		// Token and uuid are re-read from preferences on each sync rather than taken from the
		// fields.
		String token = prefs.getString("cdmanager_token", "");
		String uuid = prefs.getString("cdmanager_uuid", "");
		sTask = new SyncTask();
		Userapp model = new Userapp();
		model.source = "21";
		model.token = token;
		model.uuid = uuid;

		if (clientId != null) {
			model.clientId = clientId;
		} else {
			model.clientId = "";
		}
		model.deviceId = deviceId;
		model.deviceName = deviceName;
		model.deviceVersion = "";
		model.osType = "ANDORID";
		model.osVersion = osVersion;
		// Every "v" is removed, so "v2.1" is sent as "2.1".
		model.appVersion = appVersion.replace("v", "");
		model.isOpenPush = isOpenPush;
		sTask.execute(model);
	}

	/**
	 * Compares dotted versions after dropping one leading v or V. Missing parts count as 0 and
	 * numeric parts compare as numbers, so "v1.10" against "1.9" is positive and "1.2" against
	 * "1.2.0" is 0.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.replaceFirst("^[vV]", "").split("\\.");
		String[] y = b.replaceFirst("^[vV]", "").split("\\.");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i] : "0";
			String q = i < y.length ? y[i] : "0";
			int c;
			try {
				c = Long.valueOf(p.trim()).compareTo(Long.valueOf(q.trim()));
			} catch (NumberFormatException e) {
				// A part that is not a number falls back to plain string order, for example "2b"
				// against "10" is positive because '2' sorts after '1'.
				c = p.compareTo(q);
			}
			// The first differing part decides; callers should rely only on the sign of the
			// result.
			if (c != 0)
				return c;
		}
		return 0;
	}

	protected void VerUpdate(final AppVersion model) {
		// The remote version gets a "v" prefix so it has the same form as the local versionName,
		// and the two are compared component by component as numbers. For example, "v1.2" against "v1.3" is
		// negative, so an update is offered.
		if (model != null && model.remoteVersion != null && compareVersions(version, "v" + model.remoteVersion) < 0) {
			// localVersion is set so that DownloadView gets both the local and the remote version
			// in the versionInfo extra.
			model.localVersion = version;

			AlertDialog alert = new AlertDialog.Builder(this)
					.setTitle(getString(R.string.alert_dialog_IS_UPDATE) + "v" + model.remoteVersion + "，现在就更新吗？")
					.setPositiveButton("更新", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {

							Intent notificationIntent = new Intent(More_Activity.this, DownloadView.class);
							notificationIntent.putExtra("versionInfo", model);
							startActivity(notificationIntent);
						}
					}).setNegativeButton("暂不", new DialogInterface.OnClickListener() {

						public void onClick(DialogInterface dialog, int whichButton) {
						}
					}).create();
			alert.show();
		} else {
			// This branch runs both when no newer version exists and when the reply is null or has
			// no remoteVersion.
			new AlertDialog.Builder(this).setIcon(R.drawable.ic_launcher).setTitle(getString(R.string.version_name, version))
					.setMessage(R.string.alert_isNewest_message).setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
		}
	}

	/**
	 * Runs a single version request off the UI thread. isfinished makes Abort act at most once and
	 * stops it from acting after normal completion.
	 */
	class VerTask extends AsyncTask<AppVersion, String, AppVersion> {
		private HttpGetTask task;
		private boolean isfinished = false;

		public void Abort() {
			if (!this.isCancelled() && isfinished == false) {
				isfinished = true;
				// cancel(true) interrupts the background thread, and task.Abort stops the HTTP
				// request; task is still null if doInBackground has not started.
				this.cancel(true);
				if (task != null)
					task.Abort();
			}

		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			isfinished = false;
			dialog.show();
		}

		@Override
		protected AppVersion doInBackground(AppVersion... params) {
			AppVersion model = params[0];
			task = new HttpGetTask(More_Activity.this, model);
			AppVersion result = (AppVersion) task.doHttpRequest();
			return result;
		}

		protected void onPostExecute(AppVersion result) {
			super.onPostExecute(result);
			isfinished = true;
			// Dismissing the dialog fires the listener from checkVersion, which has no effect here
			// because isfinished was just set.
			dialog.dismiss();

			// A null result or an empty ret counts as a network failure. A ret of "0" means
			// success. Any other code shows the server's msg if there is one, otherwise a generic
			// failure toast.
			if (result == null || result.ret == null || result.ret.length() == 0) {
				Toast.makeText(More_Activity.this, R.string.check_network_failed, Toast.LENGTH_SHORT).show();
			} else if (result.ret.equals("0")) {
				VerUpdate(result);
			} else if (result.msg != null && result.msg.length() > 0) {
				Toast.makeText(More_Activity.this, result.msg, Toast.LENGTH_SHORT).show();
			} else {
				Toast.makeText(More_Activity.this, R.string.get_version_failed, Toast.LENGTH_SHORT).show();
			}

		}
	}

	/**
	 * Sends the push setting and device details without a dialog. The reply is only logged, so the
	 * user sees nothing on success or failure.
	 */
	class SyncTask extends AsyncTask<Userapp, String, Userapp> {
		private HttpGetTask task;
		private boolean isfinish;

		@Override
		protected void onPreExecute() {
			isfinish = false;
			super.onPreExecute();
		}

		@Override
		protected Userapp doInBackground(Userapp... params) {
			Userapp model = params[0];
			task = new HttpGetTask(More_Activity.this, model);
			Userapp result = (Userapp) task.doHttpRequest();
			return result;
		}

		public void Abort() {
			if (!this.isCancelled() && isfinish == false) {
				isfinish = true;
				this.cancel(true);
				if (task != null)
					task.Abort();
			}

		}

		protected void onPostExecute(Userapp result) {
			super.onPostExecute(result);
			isfinish = true;
			// The null check keeps logging from failing when the request returns no result.
			System.out.println("result.msg : " + (result != null ? result.msg : null));
		}
	}
}
