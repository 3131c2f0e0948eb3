/*
 * Screen that offers an app update and tracks its download. onCreate takes an AppVersion from the
 * launching intent, or else reads one saved in the private file "VersionInfo", and closes if
 * neither yields one. It then deletes any earlier APK in the files directory and binds the views,
 * the buttons and a progress notification. A DownloadTask fills the shared progress widgets.
 * Progress goes through sendProgress and progressHandler rather than straight to the views.
 */
package com.evtevo.hiconicsdoctor;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.model.AppVersion;

import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;

public class DownloadView extends Activity {

	private Button cancelButton;
	ProgressBar progressBar;
	Button confirmButton;
	AppVersion appVersion;
	TextView progressText;
	/**
	 * Set only by deleteOldApk, so it is null until onCreate has run that step.
	 */
	String apkName;
	NotificationManager notificationManager = null;
	RemoteViews notificationView = null;
	/**
	 * Created empty when the activity is built; initViews later gives it its content view, tap
	 * intent and icon.
	 */
	Notification notification = new Notification();
	DownloadTask downloadTask;

	/**
	 * Any failure, such as a missing file, a bad stream or an unknown class, is only logged and
	 * leaves appVersion as it was, which onCreate then checks again.
	 */
	private void loadVersionInfo() {
		ObjectInputStream ois = null;
		try {
			ois = new ObjectInputStream(openFileInput("VersionInfo"));
			appVersion = (AppVersion) ois.readObject();
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (ois != null) {
				try {
					ois.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	private View.OnClickListener clickListener = new DownloadClickListener(this);

	private Handler progressHandler = new ProgressHandler(this);

	final void sendProgress(int percent) {

		// The percentage rides in arg1 of a pooled Message, so ProgressHandler receives it through
		// its own message queue and not on the thread that called here.
		Message msg = Message.obtain();
		msg.arg1 = percent;
		progressHandler.sendMessage(msg);
	}

	private void deleteOldApk() {
		// The name is the package name plus ".apk", placed in the app's private files directory; a
		// leftover file under that name is removed before a new download starts.
		apkName = getPackageName() + ".apk";
		File tempApk = new File(getFilesDir(), apkName);
		if (tempApk.exists()) {
			tempApk.delete();
			Log.e("DownloadView", "tempApk is deleted");
		}
	}

	private void initViews() {
		progressBar = (ProgressBar) findViewById(R.id.download_progress);
		confirmButton = (Button) findViewById(R.id.btn_confirm);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		confirmButton.setOnClickListener(clickListener);
		cancelButton.setOnClickListener(clickListener);
		progressText = (TextView) findViewById(R.id.progress_text);
		TextView updateDesc = (TextView) findViewById(R.id.updateDesc);
		// Both version strings fill the placeholders of the version_desc resource, so appVersion
		// must be non-null here.
		updateDesc.setText(getString(R.string.version_desc, appVersion.localVersion, appVersion.remoteVersion));
		notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notificationView = new RemoteViews(getPackageName(), R.layout.progress_notice);
		// Tapping the notification reopens this activity; FLAG_UPDATE_CURRENT lets a later call
		// with request code 0 update the same PendingIntent.
		PendingIntent intent = PendingIntent.getActivity(this, 0, new Intent(this, DownloadView.class), PendingIntent.FLAG_UPDATE_CURRENT);
		notification.contentView = notificationView;
		notification.contentIntent = intent;
		notification.icon = R.drawable.ic_launcher;
		notificationView.setImageViewResource(R.id.image, R.drawable.ic_launcher);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_update);

		// The intent extra wins; the saved file is read only when no extra was passed.
		appVersion = (AppVersion) getIntent().getSerializableExtra("versionInfo");
		if (appVersion == null) {
			loadVersionInfo();
		}
		// Without version information there is nothing to describe or download.
		if (appVersion == null) {
			finish();
			return;
		}
		// deleteOldApk runs before initViews so apkName is set and any stale file is gone before
		// the buttons can start a download.
		deleteOldApk();
		initViews();
	}
}
