/*
 * Scans codes with the camera and acts on the decoded text: a device serial is checked with the
 * server before the member screen opens, while the sign-up screen gets any text back. The camera
 * opens only once a preview surface exists: onResume opens it at once when hasSurface is set,
 * otherwise surfaceCreated does. onPause stops the CaptureActivityHandler and closes the camera,
 * so each resume opens them again; onDestroy shuts the inactivity timer and frees the beep player.
 * Each decoded result beeps and vibrates before it is handled.
 */
package com.evtevo.hiconicsdoctor.main.device.activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.util.Log;
import android.view.Gravity;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.evtevo.cdmanager.R;
import com.evtevo.framework.Http;
import com.evtevo.framework.http.AjaxCallBack;
import com.evtevo.framework.http.AjaxParams;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.main.device.model.DeviceVerify;
import com.evtevo.zxing.camera.CameraManager;
import com.evtevo.zxing.decoding.CaptureActivityHandler;
import com.evtevo.zxing.decoding.InactivityTimer;
import com.evtevo.zxing.view.ViewfinderView;
import com.umeng.analytics.MobclickAgent;

import java.io.IOException;
import java.util.Vector;

/**************************************************************************
 * 扫码界面
 *************************************************************************/
public class Activity_QR extends Activity implements SurfaceHolder.Callback {

	private TextView titleView;
	/**
	 * Set between surfaceCreated and surfaceDestroyed; onResume reads it to decide whether the
	 * camera can open now or must wait for the callback.
	 */
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	/**
	 * Null until the camera opens and again after onPause, so getHandler returns null then;
	 * initCamera builds a new one only while it is null.
	 */
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinder;
	private MediaPlayer mediaPlayer;
	/**
	 * Recomputed on each onResume from the ringer mode; when it is false, initBeep builds no
	 * player and no beep plays.
	 */
	private boolean playBeep;
	private boolean vibrate;
	/**
	 * Both this and decodeFormats are reset to null on each onResume and handed unchanged to the
	 * new CaptureActivityHandler.
	 */
	private String characterSet;
	private Vector decodeFormats;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_activity);
		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.modify_tonometer_text);

		// Must run before onResume and onPause reach the camera through CameraManager.get().
		CameraManager.init(getApplication());

		viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);

		hasSurface = false;
		inactivityTimer = new InactivityTimer(this);
	}

	/**
	 * Button监听
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.whole_top_back:
			finish();
			overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;

		default:
			break;
		}
	}

	@Override
	public void onBackPressed() {
		finish();
		overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
		SurfaceView surfaceView = (SurfaceView) findViewById(R.id.preview_view);
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		// A surface that outlived the pause lets the camera open at once; otherwise registering
		// the callback defers opening to surfaceCreated.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes both turn the beep off; vibration stays on either way,
		// since vibrate is set true below.
		if (audioService.getRingerMode() != AudioManager.RINGER_MODE_NORMAL) {
			playBeep = false;
		}
		initBeep();
		vibrate = true;
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Decoding stops before the camera closes; dropping the handler lets the next initCamera
		// build a fresh one.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		if (mediaPlayer != null) {
			mediaPlayer.release();
			mediaPlayer = null;
		}
		super.onDestroy();
	}

	/**
	 * Opens the camera on the given surface, then starts decoding. An IOException leaves quietly
	 * with no handler; a RuntimeException, as when camera permission is refused, shows the
	 * permission toast and also leaves no handler, so nothing is decoded until the next resume.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			if (captureHandler == null) {
				captureHandler = new CaptureActivityHandler(Activity_QR.this,
						decodeFormats, characterSet);
			}
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			Toast.makeText(
					Activity_QR.this,
					"无法打开摄像头，请到系统设置或安全软件中打开权限",
					Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		// Only the first callback after hasSurface was cleared opens the camera, so it is not
		// opened twice for one surface.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// The camera itself is closed in onPause, not here; clearing the flag makes the next
		// onResume wait for a new surface.
		hasSurface = false;
	}

	public ViewfinderView getViewfinder() {
		return viewfinder;
	}

	/**
	 * Null before the camera opens or after a pause.
	 */
	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinder.drawViewfinder();
	}

	/**
	 * Opened from the sign-up screen (extra source "InfoRegisterFragment"), any scanned text goes
	 * back as extra "data" with result code 0. Otherwise only an all-digit result of exactly 16
	 * characters is a device serial: "1234567890123456" passes, while 15 digits or any letter
	 * fail. A serial the server knows opens Activity_The_Member with SN and buttonCount.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		Toast toast = null;

		// Result code 0 is the value of Activity.RESULT_CANCELED, so the caller has to read the
		// data extra rather than test for RESULT_OK.
		if ("InfoRegisterFragment".equals(getIntent().getStringExtra("source"))) {
			Intent data = new Intent();
			data.putExtra("data", resultString);
			setResult(0, data);
			finish();
			return;
		}
		// 判断是否正确的序列号格式
		if (resultString.matches("[0-9]+")) {
			if (resultString.length() == 16) {
				// No toast is set on this path, so the screen waits for the server reply instead
				// of restarting the scan.
				verifyDevice(resultString);
			} else {
				toast = Toast.makeText(Activity_QR.this, "错误的序列号格式，请重试",
						Toast.LENGTH_SHORT);
			}
		} else {
			Log.i("scanner", "resultHandler++++:" + resultString);
			toast = Toast
					.makeText(Activity_QR.this, "错误的序列号格式，请重试", Toast.LENGTH_SHORT);
		}
		// Any rejected code starts a new Activity_QR and finishes this instance, so scanning
		// restarts from a fresh screen.
		if (toast != null) {
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			scanAgain();
		}
	}

	/**
	 * The new scanner passes its result on to whoever started this one (the device manager).
	 */
	private void scanAgain() {
		Intent intent = new Intent(Activity_QR.this, Activity_QR.class);
		intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
		startActivity(intent);
		finish();
	}

	/**
	 * 校验设备序列号，通过后去绑定成员
	 */
	private void verifyDevice(final String sn) {
		// A missing token is sent as an empty string.
		SharedPreferences prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);
		AjaxParams params = new AjaxParams();
		params.put("source", "30");
		params.put("devicesn", sn);
		params.put("token", prefs.getString("hiconicsdoctor_token", ""));
		params.put("imagewidth", "85");
		params.put("imageheight", "85");
		new Http(this).get(Constants.URL + Constants.VERIFY, params, new AjaxCallBack<DeviceVerify>() {
			@Override
			public void onSuccess(DeviceVerify t) {
				// The member screen hands its result on to the device manager, which then
				// reloads its list.
				Intent intent = new Intent(Activity_QR.this, Activity_The_Member.class);
				intent.putExtra("SN", sn);
				// Only the first device type's buttonCount is passed; with no list, or an empty
				// one, the extra is left out.
				if (t.getDeviceTypeList() != null && t.getDeviceTypeList().size() > 0) {
					intent.putExtra("buttonCount", t.getDeviceTypeList().get(0).getButtonCount());
				}
				intent.addFlags(Intent.FLAG_ACTIVITY_FORWARD_RESULT);
				startActivity(intent);
				// Finishing here keeps the scanner off the back stack, so back on the member
				// screen does not return to it.
				finish();
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg) {
				super.onFailure(t, errorNo, strMsg);
				// A refused serial (non-zero ret) shows the reply's msg; a failed request, or a
				// refusal without msg, shows the network error.
				if (t == null && strMsg != null && strMsg.length() > 0) {
					Toast.makeText(Activity_QR.this, strMsg, Toast.LENGTH_SHORT).show();
				} else {
					ActivityUtil.ShowToast(Activity_QR.this, R.string.check_network_failed);
				}
				// Every failure restarts the scan from a fresh screen once the message is shown.
				scanAgain();
			}
		}, DeviceVerify.class);
	}

	private void initBeep() {
		// The player is built once and kept across resumes; with playBeep false none is created.
		if ((playBeep) && (mediaPlayer == null)) {
			setVolumeControlStream(AudioManager.STREAM_MUSIC);
			mediaPlayer = new MediaPlayer();
			mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
			mediaPlayer.setOnCompletionListener(beepListener);
			AssetFileDescriptor file = getResources().openRawResourceFd(
					R.raw.beep);
			try {
				mediaPlayer.setDataSource(file.getFileDescriptor(),
						file.getStartOffset(), file.getLength());
				file.close();
				mediaPlayer.setVolume(0.1F, 0.1F);
				mediaPlayer.prepare();
			} catch (IOException e) {
				// A player that cannot load or prepare is dropped, so playBeepAndVibrate skips the
				// sound but still vibrates.
				mediaPlayer = null;
			}
		}
	}

	/** 当二维码成功扫描到内容之后的提示声音和震动效果　* */
	private void playBeepAndVibrate() {
		if ((playBeep) && (mediaPlayer != null)) {
			mediaPlayer.start();
		}
		if (vibrate) {
			Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
			// Vibrates for 200 ms on every decode, since onResume always sets vibrate.
			vibrator.vibrate(200L);
		}
	}

	/** 提示音播完后倒回开头，下次扫描再播 */
	private final MediaPlayer.OnCompletionListener beepListener = new MediaPlayer.OnCompletionListener() {
		public void onCompletion(MediaPlayer mediaPlayer) {
			mediaPlayer.seekTo(0);
		}
	};
}
