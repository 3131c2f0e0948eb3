package com.evtevo.zxing.decoding;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.evtevo.hiconicsdoctor.main.device.activity.Activity_QR;
import com.evtevo.zxing.camera.CameraManager;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.util.Map;

/**
 * Runs on the decode thread: looks for a code in one preview frame and tells the screen's handler
 * whether it found one.
 */
final class DecodeHandler extends Handler {

	private final Activity_QR activity;
	private final MultiFormatReader multiFormatReader = new MultiFormatReader();

	DecodeHandler(Activity_QR activity, Map<DecodeHintType, Object> hints) {
		this.activity = activity;
		multiFormatReader.setHints(hints);
	}

	@Override
	public void handleMessage(Message message) {
		switch (message.what) {
		case CaptureActivityHandler.DECODE:
			decode((byte[]) message.obj, message.arg1, message.arg2);
			break;
		case CaptureActivityHandler.QUIT:
			Looper.myLooper().quit();
			break;
		default:
			break;
		}
	}

	/**
	 * Frames come landscape; on a portrait screen the luminance plane is turned upright first, so
	 * that a barcode held level on the screen lies level in the frame too.
	 */
	private void decode(byte[] data, int width, int height) {
		if (CameraManager.get().isPortrait()) {
			byte[] rotated = new byte[width * height];
			for (int y = 0; y < height; y++) {
				for (int x = 0; x < width; x++) {
					rotated[x * height + height - y - 1] = data[y * width + x];
				}
			}
			data = rotated;
			int tmp = width;
			width = height;
			height = tmp;
		}
		Result rawResult = null;
		PlanarYUVLuminanceSource source = CameraManager.get().buildLuminanceSource(data, width, height);
		try {
			rawResult = multiFormatReader.decodeWithState(new BinaryBitmap(new HybridBinarizer(source)));
		} catch (ReaderException re) {
			// Nothing readable in this frame.
		} finally {
			multiFormatReader.reset();
		}
		Handler screen = activity.getHandler();
		if (screen == null) {
			return;
		}
		if (rawResult != null) {
			Message.obtain(screen, CaptureActivityHandler.DECODE_SUCCEEDED, rawResult).sendToTarget();
		} else {
			Message.obtain(screen, CaptureActivityHandler.DECODE_FAILED).sendToTarget();
		}
	}
}
