package com.evtevo.hiconicsdoctor.activity;

import android.app.Activity;
import android.content.Intent;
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
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.zxing.Result;
import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.manager.ActivityCollector;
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
public class QR_Activity extends Activity implements SurfaceHolder.Callback {

	private TextView titleView, rightTitleView;
	private boolean hasSurface;
	private InactivityTimer inactivityTimer;
	private CaptureActivityHandler captureHandler;
	private ViewfinderView viewfinder;
	private MediaPlayer mediaPlayer;
	private boolean playBeep;
	private boolean vibrate;
	private String characterSet;
	private Vector decodeFormats;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.qr_activity);
		titleView = (TextView) findViewById(R.id.whole_top_text);
		titleView.setText(R.string.modify_tonometer_text);
		RelativeLayout rightBtn = (RelativeLayout) findViewById(R.id.whole_top_push);
		rightBtn.setVisibility(View.VISIBLE);
		rightTitleView = (TextView) findViewById(R.id.whole_top_right_text);
		rightTitleView.setText(R.string.enter_text);

		// Initialised here so the CameraManager.get() calls in onResume and onPause have an
		// instance.
		CameraManager.init(getApplication());

		viewfinder = (ViewfinderView) findViewById(R.id.viewfinder_view);

		// Stays false until surfaceCreated reports a usable preview surface.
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

		// 右上角手动输入
		case R.id.whole_top_push:
			Intent intent = new Intent(QR_Activity.this, Manual_Activity.class);
			intent.putExtra("result", "");
			intent.putExtra("number", 1);
			intent.putExtra("first", 1);
			startActivity(intent);
			finish();
			overridePendingTransition(R.anim.new_right, R.anim.new_left);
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
		// A surface kept from before the pause can take the camera at once. Otherwise the camera
		// opens in surfaceCreated. Android before 3.0 needs the push-buffers type for camera
		// preview; newer versions ignore it.
		if (hasSurface) {
			initCamera(surfaceHolder);
		} else {
			surfaceHolder.addCallback(this);
			surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
		}
		// Both are passed as null to CaptureActivityHandler when it is built in initCamera.
		decodeFormats = null;
		characterSet = null;

		playBeep = true;
		AudioManager audioService = (AudioManager) getSystemService(AUDIO_SERVICE);
		// Silent and vibrate ringer modes turn the beep off. Vibration stays on either way.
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
		// The handler is stopped synchronously and cleared so initCamera builds a new one. The
		// camera driver closes on every pause and reopens on resume.
		if (captureHandler != null) {
			captureHandler.quitSynchronously();
			captureHandler = null;
		}
		CameraManager.get().closeDriver();
	}

	@Override
	protected void onDestroy() {
		inactivityTimer.shutdown();
		super.onDestroy();
	}

	/**
	 * An IOException returns quietly with no handler. A RuntimeException, such as a camera refused
	 * by permission, shows a toast instead. A handler is created only if none exists.
	 */
	private void initCamera(SurfaceHolder surfaceHolder) {
		try {
			CameraManager.get().openDriver(surfaceHolder);
			if (captureHandler == null) {
				captureHandler = new CaptureActivityHandler(QR_Activity.this,
						decodeFormats, characterSet);
			}
		} catch (IOException ioe) {
			return;
		} catch (RuntimeException e) {
			Toast.makeText(
					QR_Activity.this,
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
		// Guards against opening the camera twice if the callback repeats.
		if (!hasSurface) {
			hasSurface = true;
			initCamera(holder);
		}
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		// Only the flag is cleared here; the camera itself is closed in onPause.
		hasSurface = false;
	}

	public ViewfinderView getViewfinder() {
		return viewfinder;
	}

	public Handler getHandler() {
		return captureHandler;
	}

	public void drawViewfinder() {
		viewfinder.drawViewfinder();
	}

	/**
	 * Only an all-digit result of exactly 16 characters is accepted: "1234567890123456" passes,
	 * while 15 digits or any letter fail. A match opens Manual_Activity with first=2 and the
	 * scanned text, whereas the manual-entry button sends first=1 and an empty result.
	 */
	public void handleDecode(Result result, Bitmap barcode) {
		inactivityTimer.onActivity();
		playBeepAndVibrate();
		String resultString = result.getText();
		Toast toast = null;

		// 判断是否正确的序列号格式
		if (resultString.matches("[0-9]+")) {
			if (resultString.length() == 16) {
				ActivityCollector.getInstance().finishAll(this);
				Intent intent = new Intent(QR_Activity.this,
						Manual_Activity.class);
				intent.putExtra("result", resultString);
				intent.putExtra("number", 1);
				intent.putExtra("first", 2);
				startActivity(intent);
				finish();
				overridePendingTransition(R.anim.new_right, R.anim.new_left);
			} else {
				toast = Toast.makeText(QR_Activity.this, "错误的序列号格式，请重试",
						Toast.LENGTH_SHORT);
			}
		} else {
			Log.i("scanner", "resultHandler++++:" + resultString);
			toast = Toast
					.makeText(QR_Activity.this, "错误的序列号格式，请重试", Toast.LENGTH_SHORT);
		}
		// Any rejected code finishes this instance and starts a new QR_Activity, so scanning
		// restarts from a fresh screen.
		if (toast != null) {
			toast.setGravity(Gravity.CENTER, 0, 0);
			toast.show();
			finish();
			Intent intent = new Intent(QR_Activity.this, QR_Activity.class);
			startActivity(intent);
		}
	}

	/**
	 * The player is built once and only while beeping is allowed. If preparation fails it is set
	 * back to null, and playBeepAndVibrate then skips the sound. Volume keys adjust the music
	 * stream it plays on.
	 */
	private void initBeep() {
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
			// 200 ms vibration.
			vibrator.vibrate(200L);
		}
	}

	private final MediaPlayer.OnCompletionListener beepListener = new BeepCompletionListener(
			this);
}
