/*
 * Shows the installed version next to the server's latest version and, on request, downloads the
 * APK from the version's URL into app-private storage and hands it to the system package
 * installer. The Version comes from the "version" extra. When that extra is absent, checkVersion
 * fetches it with an HTTP GET, and the update button is shown again only once a Version has been
 * stored. The update button toggles on its own label, either starting a DownloadTask or cancelling
 * it. initApkFile clears the previous APK in onCreate, and DownloadTask writes and later opens the
 * file under the same apkName.
 */
package com.evtevo.hiconicsdoctor.manage.Version;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daimajia.numberprogressbar.NumberProgressBar;
import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.AppUtils;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.main.about.model.Version;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 服务版本更新
 *
 */
public class Activity_Version extends BaseActivity {

	private TextView tv_currentVersion;
	private TextView tv_serverVersion;
	private ProgressBar pb_version_loading;
	private NumberProgressBar progressBar;
	/**
	 * Source of the download URL and the server version; set from the intent in onCreate or by
	 * checkVersion's success callback.
	 */
	private Version mVersion;
	private Button btn_update;
	/**
	 * The running download, kept so that the second press of the update button can cancel it.
	 */
	private DownloadTask downloadTask;
	/**
	 * The package name plus ".apk" (a package a.b.c gives a.b.c.apk); the one name shared by
	 * initApkFile, the download's output file and the installer Uri.
	 */
	private String apkName;

	@Override
	protected void onCreate(final Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.progress_update);
		mVersion = (Version) getIntent().getSerializableExtra("version");

		TextView whole_top_center_text = (TextView) findViewById(R.id.whole_top_center_text);
		whole_top_center_text.setText(getString(R.string.version_update));

		tv_currentVersion = (TextView) findViewById(R.id.tv_currentVersion);
		tv_serverVersion = (TextView) findViewById(R.id.tv_serverVersion);
		pb_version_loading = (ProgressBar) findViewById(R.id.pb_version_loading);
		// Appends the installed version name to the label's existing layout text instead of
		// replacing it; the server version label is built the same way.
		tv_currentVersion.setText(tv_currentVersion.getText() + AppUtils.getVersionName(mActivity));
		progressBar = (NumberProgressBar) findViewById(R.id.download_progress);
		btn_update = (Button) findViewById(R.id.btn_update);
		btn_update.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The button label is the only state: while it reads update_ok a press starts a
				// download and switches the label to update_cancel, and any other label cancels
				// the task, zeroes and hides the bar, and restores update_ok.
				if (btn_update.getText().equals(getString(R.string.update_ok))) {
					downloadTask = new DownloadTask();
					downloadTask.execute((mVersion.getUrl()));
					btn_update.setText(getString(R.string.update_cancel));
				} else {
					progressBar.setProgress(0);
					progressBar.setVisibility(View.GONE);
					if (downloadTask != null) {
						// A cancelled AsyncTask gets onCancelled instead of onPostExecute, so a
						// cancelled download never launches the installer.
						downloadTask.cancel(true);
					}
					btn_update.setText(getString(R.string.update_ok));
				}

			}
		});
		// Runs before any download can start, so a stale APK from an earlier run is removed before
		// a new one is written.
		initApkFile();
        // With a Version passed in, no network request is made and the spinner is hidden at once.
        if(mVersion != null) {
            pb_version_loading.setVisibility(View.GONE);
            tv_serverVersion.setText(tv_serverVersion.getText() + "v" + mVersion.getVersion());
        }else {
            checkVersion();
        }

	}

	private void checkVersion() {
		Http http = new Http(mActivity);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		// The button is hidden from onStart until onSuccess gets a non-null Version; after a
		// failure or a null result it stays hidden, so no download can start while mVersion is
		// unset.
		http.get(Constants.URL + "/mc/rapi/v1/mobileapp/version", params, new AjaxCallBack<Version>() {

			@Override
			public void onStart() {
				super.onStart();
				pb_version_loading.setVisibility(View.VISIBLE);
				btn_update.setVisibility(View.GONE);
			}

			@Override
			public void onSuccess(Version obj) {
				super.onSuccess(obj);
				if (obj != null) {
					// An empty version string leaves the label unchanged, but the Version is still
					// stored and the button still shown.
					if(!TextUtils.isEmpty(obj.getVersion())){
						tv_serverVersion.setText(tv_serverVersion.getText() + "v" + obj.getVersion());
					}
					btn_update.setVisibility(View.VISIBLE);
					mVersion = obj;
				}
				pb_version_loading.setVisibility(View.GONE);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				toastShort(R.string.check_network_failed);
				pb_version_loading.setVisibility(View.GONE);
			}
		}, Version.class);
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.whole_top_back:
			finish();
			break;

		default:
			break;
		}
	}

	private void initApkFile() {
		// The file lives under getFilesDir(), the same place openFileOutput writes to and the
		// installer Uri points at.
		apkName = this.getPackageName() + ".apk";
		File tempApk = new File(getFilesDir(), apkName);
		if (tempApk.exists()) {
			tempApk.delete();
			Log.e("Activity_Version", "tempApk is deleted");
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {

		}
	};

	private void sendMsg(int flag) {
		// Carries the download percent in arg1 of a pooled Message to handler, which runs on the
		// thread that created the activity.
		Message msg = Message.obtain();
		msg.arg1 = flag;
		handler.sendMessage(msg);
	}

	private class DownloadTask extends AsyncTask<String, Integer, Integer> {
		@Override
		protected void onPreExecute() {
			progressBar.setVisibility(View.VISIBLE);

		}

		@Override
		protected Integer doInBackground(String... params) {

			// A null or empty URL returns -1 without opening a connection, which onPostExecute
			// treats as failure.
			if (params[0] == null || params[0].length() == 0) {
				return -1;
			}
			int totalSize = 0;

			HttpURLConnection urlConnect = null;
			DataInputStream in = null;
			DataOutputStream out = null;

			try {
				URL url = new URL(params[0]);
				urlConnect = (HttpURLConnection) url.openConnection();
				urlConnect.setRequestMethod("GET");
				urlConnect.setUseCaches(false);
				urlConnect.setDoInput(true);

				String contentType = new String();
				urlConnect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				urlConnect.setRequestProperty("Accept-Language", "zh-cn");
				urlConnect.setRequestProperty("Accept-Encoding", "identity");
				urlConnect.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; Foxy/1; .NET CLR 2.0.50727;MEGAUPLOAD 1.0)");

				in = new DataInputStream(urlConnect.getInputStream());

				// getContentLength gives -1 when the server sends no length; the percent then
				// stays 0 for the whole download.
				long size = urlConnect.getContentLength();
				// the package installer has to read this file
				out = new DataOutputStream(openFileOutput(apkName, Context.MODE_WORLD_READABLE));
				byte[] byteBuffer = new byte[1024];
				int count = 0;
				int index = 0;
				while ((count = in.read(byteBuffer)) > 0) {
					out.write(byteBuffer, 0, count);
					totalSize += count;
					// Multiplying as a long keeps totalSize*100 from overflowing int past about 21
					// MB; for example, 1,048,576 of 2,097,152 bytes gives 50.
					int percent = size > 0 ? (int) (totalSize * 100L / size) : 0;
					index++;
					// Progress is published on every 40th read (at most 40 KB with the 1024-byte
					// buffer) and on reaching 100, so main-thread updates stay sparse.
					if (index % 40 == 0 || percent == 100) {
						publishProgress(percent, totalSize, (int) size);
						sendMsg(percent);
					}
				}

			} catch (Exception e) {
				e.printStackTrace();
				// Any failure during connect, read or write makes the result -1, even after bytes
				// were written.
				totalSize = -1;
			} finally {
				// Streams are closed before the connection is disconnected; a close failure is
				// only logged.
				try {
					if (out != null) {
						out.close();
						out = null;
					}
					if (in != null) {
						in.close();
						in = null;
					}
				} catch (IOException e2) {
					e2.printStackTrace();
				}
				if (urlConnect != null) {
					urlConnect.disconnect();
				}
				urlConnect = null;
			}

			// Total bytes written, or -1; a zero-byte body returns 0, which onPostExecute treats
			// as success.
			return totalSize;
		}

		@Override
		protected void onProgressUpdate(Integer... progress) {
			// Only the percent, the first of the three published values, reaches the bar.
			progressBar.setProgress(progress[0]);
			String status = "已下载" + String.valueOf(progress[1] / 1024) + "K/" + String.valueOf(progress[2] / 1024) + "K   " + progress[0] + "%";
		}

		@Override
		public void onPostExecute(Integer size) {
			// Any size other than -1 opens the installer on the file in getFilesDir() as a new
			// task and then closes this screen.
			if (size == -1) {
				progressBar.setProgress(0);
			} else {
				Intent apkintent = new Intent(Intent.ACTION_VIEW);
				apkintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				Uri puri = Uri.fromFile(new File(getFilesDir(), apkName));
				apkintent.setDataAndType(puri, "application/vnd.android.package-archive");
				startActivity(apkintent);
				finish();
			}
		}
	}
}
