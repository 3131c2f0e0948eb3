/*
 * Shows the about screen: the installed version, rows opening the about page, the agreement page
 * and feedback, and an update check. onCreate reads the package versionName into localVersion,
 * displays it and starts a version request with no progress dialog. Tapping the version row sets
 * pendingAction to 2 and starts the same request behind a progress dialog. handleVersionResult
 * compares localVersion with the server's remoteVersion and shows either an update prompt or an
 * up-to-date notice.
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.AppVersion;
import com.umeng.fb.feedback.CustomActivity;

public class With_Respect_Activity extends Activity {
	private TextView titleView;
	private TextView versionView;
	LinearLayout container;

	FetchVersionTask versionTask;
	ProgressDialog progressDialog;

	String localVersion = "";
	/**
	 * Starts at 1; only the version row click changes it, setting 2 before the dialog-backed
	 * check.
	 */
	int pendingAction = 1;

	private void fetchVersion() {
		versionTask = new FetchVersionTask(this);
		AppVersion rest = new AppVersion();
		rest.source = "30";
		versionTask.execute(rest);
	}

	private void fetchVersionWithDialog() {
		versionTask = new FetchVersionTask(this);
		progressDialog = new ProgressDialog(this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(this
				.getString(R.string.getting_version_info));
		progressDialog.setOnDismissListener(new VersionDismissListener(this));
		progressDialog.show();
		AppVersion rest = new AppVersion();
		rest.source = "30";
		versionTask.execute(rest);
	}

	/**
	 * A null result or a null remoteVersion leads to the up-to-date dialog, the same as a remote
	 * version that is equal or older.
	 */
	protected void handleVersionResult(AppVersion result) {

		// The comparison is numeric, part by part, ignoring any leading letter prefix. An
		// update is offered only if localVersion is lower: "v1.2" against "1.3" gives a
		// negative result, so the update is offered.
		if (result != null && result.remoteVersion != null
				&& compareVersions(localVersion, result.remoteVersion) < 0) {// 说明需要升级
			// The local version is copied into the result before the result is handed to the
			// update listener.
			result.localVersion = localVersion;
			new AlertDialog.Builder(this)
					.setPositiveButton(
							"马上更新",
							new UpdateClickListener(this,
									result))
					.setNegativeButton("暂不",
							new UpdateCancelListener(this))
					.create().show();
		} else {
			// 不需要升级
			new AlertDialog.Builder(this)
					.setTitle(
							this.getString(R.string.version_name,
									localVersion))
					.setMessage(R.string.alert_isNewest_message)
					.setPositiveButton(R.string.ok,
							new VersionOkListener(this))
					.show();
		}
	}
	
	
	
	/**
	 * Each numeric part is compared as a string with leading zeros removed: the longer string is
	 * the larger number, and equal lengths compare by character, so parts of any length work
	 * without integer parsing. Example: "1.10" against "1.9" differs at the second part, length 2
	 * against 1, giving a positive result. Missing trailing parts count as empty, so "1.2" and
	 * "1.2.0" compare equal because "0" strips to empty. Only the sign of the result carries
	 * meaning.
	 */
	private static int compareVersions(String a, String b) {
		String[] x = a.replaceFirst("^[^0-9]+", "").split("\\D+");
		String[] y = b.replaceFirst("^[^0-9]+", "").split("\\D+");
		for (int i = 0; i < Math.max(x.length, y.length); i++) {
			String p = i < x.length ? x[i].replaceFirst("^0+", "") : "";
			String q = i < y.length ? y[i].replaceFirst("^0+", "") : "";
			int c = p.length() != q.length() ? p.length() - q.length() : p.compareTo(q);
			if (c != 0) {
				return c;
			}
		}
		return 0;
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {

		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.with_respect_about:
			Intent intent = new Intent(this, About_Activity.class);
			// About_Activity receives type 1 from the about row and type 2 from the agreement row.
			intent.putExtra("type", 1);
			startActivity(intent);
			break;
		case R.id.with_respect_agreement:
			intent = new Intent(this, About_Activity.class);

			intent.putExtra("type", 2);
			startActivity(intent);
			break;
		case R.id.with_respect_feedback:
			Intent feedbackIntent = new Intent(this,
					CustomActivity.class);
			startActivity(feedbackIntent);
			break;
		case R.id.with_respect_version:
			pendingAction = 2;
			fetchVersionWithDialog();
			break;
		default:
			break;
		}
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.with_respect);

		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.respect_text);
		container = (LinearLayout) this.findViewById(R.id.with_respect_linea);
		versionView = (TextView) findViewById(R.id.with_respect_v);

		// If the package lookup fails, the exception is only logged and localVersion keeps its
		// initial value for display and comparison.
		try {
			localVersion = getPackageManager().getPackageInfo(getPackageName(),
					0).versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		versionView.setText(localVersion);
		fetchVersion();
	}

	@Override
	public void onPause() {
		super.onPause();

		com.umeng.a.b.a(this);

	}

	@Override
	public void onResume() {
		super.onResume();

		com.umeng.a.b.b(this);

	}

}
