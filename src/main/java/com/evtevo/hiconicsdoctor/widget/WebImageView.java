/*
 * Image view that shows a picture by URL through a two-tier in-memory cache. A small
 * access-ordered map holds bitmaps, and its overflow is demoted to soft references that the
 * runtime may clear under memory pressure. setImageUrl serves hits directly, notifying the
 * download listener, and starts an ImageDownloadTask on a miss. downloadToCache, loadFromDisk and
 * cacheBitmap expose the network, disk and memory steps, storing the HTTP body in the app cache
 * directory under DigestUtil.digest of the URL. Once retryCount for the current URL exceeds 3,
 * setImageUrl shows the default image instead of loading.
 */
package com.evtevo.hiconicsdoctor.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtevo.hiconicsdoctor.net.DigestUtil;
import com.evtevo.hiconicsdoctor.net.HttpClientHolder;
import com.evtevo.hiconicsdoctor.util.BitmapUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebImageView extends ImageView {
	private Integer defaultImageRes;
	/**
	 * This class resets it to 0 only when the URL changes.
	 */
	int retryCount;
	ListView listView;
	int position;
	String currentUrl, pendingUrl;
	// Memory Cache
	private HashMap memoryCache = new LinkedHashMap(5, 0.75f, true) {
		private static final long serialVersionUID = -4351844809274135275L;

		@Override
		protected boolean removeEldestEntry(Map.Entry eldest) {
			if (size() > 10) {
				softCache.put((String) eldest.getKey(),
						new SoftReference<Bitmap>((Bitmap) eldest.getValue()));
				return true;
			}
			return false;
		}
	};

	// Soft Cache
	ConcurrentHashMap softCache = new ConcurrentHashMap(5);

	// Cache clean task
	private Runnable cleanTask = new CacheCleanTask(this);
	private Handler handler = new Handler();

	/**
	 * Memory tier first, then soft tier. The disk file is not consulted here, so a miss in both
	 * leads setImageUrl to start a download task.
	 */
	private Bitmap loadBitmap(String url) {
		Bitmap bitmap = null;

		// Get from memory cache
		bitmap = getMemoryBitmap(url);
		if (bitmap == null) {
			bitmap = getSoftBitmap(url);
		}

		return bitmap;
	}

	/**
	 * Same copy loop as in VoicePlay, but the file goes under Context.getCacheDir(). On failure
	 * the partial file is deleted and an empty string is returned; the caller also closes the
	 * input stream.
	 */
	private String saveStream(String url, InputStream is) {
		File cacheFile = null;
		FileOutputStream output = null;
		try {
			cacheFile = new File(context.getCacheDir(),
					DigestUtil.digest(url));
			output = new FileOutputStream(cacheFile);
			int temp;
			byte[] buffer = new byte[1024];
			while ((temp = is.read(buffer)) != -1) {
				output.write(buffer, 0, temp);
			}
			is.close();
			output.close();
		} catch (Exception e) {
			e.printStackTrace();
			if (cacheFile != null) {
				cacheFile.delete();
			}
			return "";
		} finally {
			if (output != null) {
				try {
					output.close();
				} catch (IOException ignored) {
				}
			}
		}
		return cacheFile.getAbsolutePath();
	}

	private void init() {
	}

	private Bitmap getSoftBitmap(String url) {

		// A reference whose bitmap has been collected is removed, so the key stops occupying the
		// map.
		SoftReference reference = (SoftReference) softCache.get(url);
		if (reference != null) {
			Bitmap bitmap = (Bitmap) reference.get();
			if (bitmap == null) {
				softCache.remove(url);
				return null;
			}

			return bitmap;
		}

		return null;
	}

	private void clearCache() {
		memoryCache.clear();
		softCache.clear();
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		init();
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		init();
	}

	public WebImageView(Context context) {
		super(context);
		this.context = context;
		init();
	}

	private Bitmap getMemoryBitmap(String url) {

		// With access order the get already promotes the entry; remove and put then reinsert it at
		// the most recent end under the same lock.
		synchronized (memoryCache) {
			Bitmap bitmap = (Bitmap) memoryCache.get(url);
			if (bitmap != null) {
				// Promote on hit
				memoryCache.remove(url);
				memoryCache.put(url, bitmap);

				return bitmap;
			}
		}
		return null;
	}

	/**
	 * Does nothing when no default resource is set, leaving the current image in place.
	 */
	final void showDefaultImage() {
		if (defaultImageRes != null) {
			if (rounded) {
				Bitmap resBitmap = BitmapFactory.decodeResource(getResources(),
						defaultImageRes);
				setImageBitmap(BitmapUtil.round(resBitmap));
			} else {
				setImageResource(defaultImageRes);
			}
		}
	}

	/**
	 * Returns null when the file is missing, cannot be decoded, or any exception occurs. An
	 * undecodable file only logs a warning and stays on disk.
	 */
	final Bitmap loadFromDisk(String url) {
		try {
			final File cacheFile = new File(context.getCacheDir(),
					DigestUtil.digest(url));
			if (cacheFile.exists()) {
				// Has a cache file
				// Load Bitmap from file
				Bitmap bitmap = BitmapFactory.decodeFile(cacheFile
						.getAbsolutePath());
				if (bitmap != null) {
					return bitmap;
				} else {
					try {
						Common.log(Common.LogType.w, "Failed to cache "
								+ url);
					} catch (Exception ex) {
						Common.log(Common.LogType.w, "Failed to cache "
								+ url);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}
		return null;
	}

	/**
	 * Blocking network call with a 3000 ms connection timeout and a 3000-byte socket buffer. Only
	 * a 200 response with a body is saved; any other status returns the empty initial path, and
	 * I/O or protocol errors abort the request and return an empty string.
	 */
	final String downloadToCache(String url) {

		HttpClient client = HttpClientHolder.newClient(getContext(), "Android");
		HttpParams params = client.getParams();
		HttpConnectionParams.setConnectionTimeout(params, 3000);
		HttpConnectionParams.setSocketBufferSize(params, 3000);
		String path = "";
		HttpGet get = null;
		InputStream is = null;
		try {
			get = new HttpGet(url);
			HttpResponse response = client.execute(get);
			if (response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					try {
						is = entity.getContent();
						InputStream pis = new ProgressInputStream(is);
						path = saveStream(url, pis);
					} finally {
						if (is != null) {
							is.close();
						}
						// consumeContent runs even when saving failed, so the response entity is
						// always finished before the client is released.
						entity.consumeContent();
					}
				}
			}
		} catch (ClientProtocolException e) {
			get.abort();
			e.printStackTrace();
			return "";
		} catch (IOException e) {
			get.abort();
			e.printStackTrace();
			return "";
		} finally {
			((HttpClientHolder) client).release();
		}
		return path;
	}

	/**
	 * Rounding follows the flag last set by a setImageUrl overload.
	 */
	final void setImage(Bitmap bitmap) {
		if (rounded) {
			setImageBitmap(BitmapUtil.round(bitmap));
		} else {
			setImageBitmap(bitmap);
		}
	}

	public void cacheBitmap(String url, Bitmap bitmap) {
		// A null URL or bitmap is ignored, and a put can demote the least recently used entry to
		// softCache.
		if (bitmap != null && url != null) {
			synchronized (memoryCache) {
				memoryCache.put(url, bitmap);
			}
		}
	}

	public void setDefaultImage(Integer imageRes) {
		defaultImageRes = imageRes;
	}

	public void setImageUrl(String url) {

		// For the same URL as before, more than three recorded failures show the default and stop;
		// a new URL, including the first one, resets retryCount.
		if (currentUrl != null && currentUrl.equals(url)) {
			if (retryCount > 3) {

				// Failed before
				// Do not retry
				showDefaultImage();
				return;
			}
		} else {
			// Not set
			// Or need update
			currentUrl = url;
			retryCount = 0;
		}
		// A null URL is still recorded as currentUrl above before the default is shown.
		if (url == null) {
			showDefaultImage();
			return;
		}
		Bitmap localBitmap = loadBitmap(url);
		// On a hit the listener is called before the image is set; the download path does not call
		// it from here.
		if (localBitmap == null) {
			new ImageDownloadTask(this).execute(url);
		} else {
			if (downloadListener != null)
				downloadListener.onDownLoaded(this, localBitmap);
			setImage(localBitmap);
		}

	}

	/**
	 * position and listView are only stored by this class before loading.
	 */
	public void setImageUrl(String url, int position, ListView listView) {
		this.position = position;
		this.listView = listView;
		setImageUrl(url);
	}

	private boolean rounded = false;
	private Context context;

	public void setImageUrl(String url, int position, ListView listView,
			boolean round) {

		rounded = round;
		this.position = position;
		this.listView = listView;
		setImageUrl(url);
	}

	/**
	 * rounded stays set for later calls that do not pass it.
	 */
	public void setImageUrl(String url, boolean round) {
		rounded = round;
		setImageUrl(url);
	}

	OnDownLoadedListener downloadListener;

	public void setOnDownLoadedListener(OnDownLoadedListener listener) {

		downloadListener = listener;
	}
}
