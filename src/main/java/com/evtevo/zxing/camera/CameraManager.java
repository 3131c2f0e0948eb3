package com.evtevo.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.SurfaceHolder;

import com.google.zxing.PlanarYUVLuminanceSource;

import java.io.IOException;
import java.util.List;

/**
 * The one camera of the scan screen: opens it on a preview surface, hands single preview frames
 * and auto-focus events to a handler, and knows the on-screen frame that is scanned.
 */
public final class CameraManager {

	/** Time between two auto-focus runs. */
	private static final long AUTO_FOCUS_INTERVAL_MS = 1500L;

	private static CameraManager cameraManager;

	private final Context context;
	private Camera camera;
	private Point screenResolution;
	private Point previewSize;
	private Rect framingRect;
	private Rect framingRectInPreview;
	private boolean previewing;

	private Handler previewHandler;
	private int previewMessage;
	private Handler autoFocusHandler;
	private int autoFocusMessage;

	/** Delivers one preview frame to the waiting handler as (width, height, data). */
	private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
		public void onPreviewFrame(byte[] data, Camera camera) {
			if (previewHandler != null && previewSize != null) {
				previewHandler.obtainMessage(previewMessage, previewSize.x, previewSize.y, data)
						.sendToTarget();
				previewHandler = null;
			}
		}
	};

	/** Asks for the next auto-focus run a little later, whatever this one found. */
	private final Camera.AutoFocusCallback autoFocusCallback = new Camera.AutoFocusCallback() {
		public void onAutoFocus(boolean success, Camera camera) {
			if (autoFocusHandler != null) {
				autoFocusHandler.sendMessageDelayed(
						autoFocusHandler.obtainMessage(autoFocusMessage, success), AUTO_FOCUS_INTERVAL_MS);
				autoFocusHandler = null;
			}
		}
	};

	public static void init(Context context) {
		if (cameraManager == null) {
			cameraManager = new CameraManager(context.getApplicationContext());
		}
	}

	public static CameraManager get() {
		return cameraManager;
	}

	private CameraManager(Context context) {
		this.context = context;
	}

	/**
	 * Opens the camera and shows its preview on the surface. Throws IOException when the surface
	 * cannot take the preview, and RuntimeException when the camera is missing or refused.
	 */
	public void openDriver(SurfaceHolder holder) throws IOException {
		if (camera == null) {
			camera = Camera.open();
			if (camera == null) {
				throw new IOException("no camera");
			}
			camera.setPreviewDisplay(holder);
			configure();
		}
	}

	private void configure() {
		DisplayMetrics dm = context.getResources().getDisplayMetrics();
		screenResolution = new Point(dm.widthPixels, dm.heightPixels);
		Camera.Parameters parameters = camera.getParameters();
		// The camera's frames are landscape: pick the supported size nearest to the screen turned
		// on its side.
		int wantW = Math.max(screenResolution.x, screenResolution.y);
		int wantH = Math.min(screenResolution.x, screenResolution.y);
		Camera.Size best = null;
		List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
		if (sizes != null) {
			for (Camera.Size size : sizes) {
				if (best == null || Math.abs(size.width - wantW) + Math.abs(size.height - wantH)
						< Math.abs(best.width - wantW) + Math.abs(best.height - wantH)) {
					best = size;
				}
			}
		}
		if (best != null) {
			parameters.setPreviewSize(best.width, best.height);
			camera.setParameters(parameters);
		}
		Camera.Size size = camera.getParameters().getPreviewSize();
		previewSize = size != null ? new Point(size.width, size.height) : new Point(wantW, wantH);
		if (screenResolution.x < screenResolution.y) {
			camera.setDisplayOrientation(90);
		}
	}

	public void closeDriver() {
		if (camera != null) {
			camera.release();
			camera = null;
			previewing = false;
			framingRect = null;
			framingRectInPreview = null;
		}
	}

	public void startPreview() {
		if (camera != null && !previewing) {
			camera.startPreview();
			previewing = true;
		}
	}

	public void stopPreview() {
		if (camera != null && previewing) {
			camera.setOneShotPreviewCallback(null);
			camera.stopPreview();
			previewHandler = null;
			autoFocusHandler = null;
			previewing = false;
		}
	}

	/** The next preview frame goes to handler as message what (arg1 width, arg2 height, obj data). */
	public void requestPreviewFrame(Handler handler, int what) {
		if (camera != null && previewing) {
			previewHandler = handler;
			previewMessage = what;
			camera.setOneShotPreviewCallback(previewCallback);
		}
	}

	public void requestAutoFocus(Handler handler, int what) {
		if (camera != null && previewing) {
			autoFocusHandler = handler;
			autoFocusMessage = what;
			try {
				camera.autoFocus(autoFocusCallback);
			} catch (RuntimeException e) {
				// A camera without auto-focus: the fixed focus has to do.
				autoFocusHandler = null;
			}
		}
	}

	/** Whether the preview is shown turned by 90 degrees (a portrait screen). */
	public boolean isPortrait() {
		return screenResolution != null && screenResolution.x < screenResolution.y;
	}

	/** The square in the middle of the screen that the user aims at the code, in screen pixels. */
	public Rect getFramingRect() {
		if (framingRect == null) {
			if (camera == null || screenResolution == null) {
				return null;
			}
			int side = Math.min(screenResolution.x, screenResolution.y) * 3 / 4;
			int left = (screenResolution.x - side) / 2;
			int top = (screenResolution.y - side) / 2;
			framingRect = new Rect(left, top, left + side, top + side);
		}
		return framingRect;
	}

	/**
	 * The framing square in frame pixels. On a portrait screen the decoder turns each landscape
	 * frame upright first, so there a frame is previewSize.y wide.
	 */
	public Rect getFramingRectInPreview() {
		if (framingRectInPreview == null) {
			Rect rect = getFramingRect();
			if (rect == null) {
				return null;
			}
			int frameW = isPortrait() ? previewSize.y : previewSize.x;
			int frameH = isPortrait() ? previewSize.x : previewSize.y;
			framingRectInPreview = new Rect(rect.left * frameW / screenResolution.x,
					rect.top * frameH / screenResolution.y,
					rect.right * frameW / screenResolution.x,
					rect.bottom * frameH / screenResolution.y);
		}
		return framingRectInPreview;
	}

	/** The scanned part of a preview frame, as zxing reads it (the Y plane of a YUV frame). */
	public PlanarYUVLuminanceSource buildLuminanceSource(byte[] data, int width, int height) {
		Rect rect = getFramingRectInPreview();
		if (rect == null || rect.right > width || rect.bottom > height) {
			return new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
		}
		return new PlanarYUVLuminanceSource(data, width, height, rect.left, rect.top,
				rect.width(), rect.height(), false);
	}
}
