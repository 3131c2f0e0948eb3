package com.evtevo.zxing.decoding;

import android.os.Handler;
import android.os.Message;

import com.evtevo.hiconicsdoctor.main.device.activity.Activity_QR;
import com.evtevo.zxing.camera.CameraManager;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.Result;

import java.util.Vector;

/**
 * The scan screen's main-thread handler. It keeps the preview running, feeds one frame at a time
 * to the decode thread, and gives a decoded code to the screen's handleDecode.
 */
public final class CaptureActivityHandler extends Handler {

	/** Message ids between the camera, the decode thread and this handler. */
	public static final int AUTO_FOCUS = 1;
	public static final int DECODE = 3;
	public static final int DECODE_SUCCEEDED = 4;
	public static final int DECODE_FAILED = 5;
	public static final int QUIT = 6;

	private enum State {
		PREVIEW, SUCCESS, DONE
	}

	private final Activity_QR activity;
	private final DecodeThread decodeThread;
	private State state;

	public CaptureActivityHandler(Activity_QR activity, Vector<BarcodeFormat> decodeFormats,
			String characterSet) {
		this.activity = activity;
		decodeThread = new DecodeThread(activity, decodeFormats, characterSet);
		decodeThread.start();
		state = State.SUCCESS;
		CameraManager.get().startPreview();
		restartPreviewAndDecode();
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case AUTO_FOCUS:
			// Focus again and again while scanning; a finished scan stops it.
			if (state == State.PREVIEW) {
				CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			}
			break;
		case DECODE_SUCCEEDED:
			state = State.SUCCESS;
			activity.handleDecode((Result) message.obj, null);
			break;
		case DECODE_FAILED:
			// Nothing found in that frame: decode the next one.
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			break;
		default:
			break;
		}
	}

	/** Stops the preview and the decode thread, and drops pending messages. */
	public void quitSynchronously() {
		state = State.DONE;
		CameraManager.get().stopPreview();
		Message.obtain(decodeThread.getHandler(), QUIT).sendToTarget();
		try {
			decodeThread.join(500L);
		} catch (InterruptedException e) {
			Thread.currentThread().interrupt();
		}
		removeMessages(DECODE_SUCCEEDED);
		removeMessages(DECODE_FAILED);
	}

	private void restartPreviewAndDecode() {
		if (state == State.SUCCESS) {
			state = State.PREVIEW;
			CameraManager.get().requestPreviewFrame(decodeThread.getHandler(), DECODE);
			CameraManager.get().requestAutoFocus(this, AUTO_FOCUS);
			activity.drawViewfinder();
		}
	}
}
