/*
 * An ImageView that loads a picture by URL, looking first in a per-view two-level memory cache,
 * then in a file in the app cache directory named by the MD5 of the URL, then on the network,
 * which writes that file before it is decoded. setImageUrl is the entry point: on a memory hit it
 * shows the bitmap at once, otherwise it starts ImageLoadTask. That task shows the default image,
 * fills the memory cache off the UI thread and, in onPostExecute, shows the result only if the URL
 * is still current. A failed load raises a counter and retries through setImageUrl until
 * MAX_FAILURES is passed, after which the default image is shown.
 */
package com.evtevo.hiconicsdoctor.common.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.ListView;

import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.net.AndroidHttpClient;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.PhotoUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;

public class WebImageView extends ImageView {
	private Context mContext;

	/**
	 * Bounds the hard cache, and half of it (5) is the initial capacity of both maps.
	 */
	private static final int MAX_CAPACITY = 10;
	private static final long DELAY_BEFORE_PURGE = 10 * 1000; // in milliseconds

	/**
	 * Retries allowed after the first attempt: mFailure grows 1, 2, 3 and is still accepted, and
	 * the fourth failure (4 > 3) makes setImageUrl fall back to the default image.
	 */
	private static final int MAX_FAILURES = 3;

	// Hard reference cache with capacity and auto-eviction
	private HashMap<String, Bitmap> mFirstLevelCache = new LinkedHashMap<String, Bitmap>(MAX_CAPACITY / 2, 0.75f, true) {
		private static final long serialVersionUID = -4351844809274135275L;

		@Override
		protected boolean removeEldestEntry(Map.Entry<String, Bitmap> eldest) {
			// The map is built in access order (third constructor argument true), so eldest is the
			// least recently used entry; when an 11th entry arrives it is demoted to the soft
			// cache rather than dropped.
			if (size() > MAX_CAPACITY) {
				mSecondLevelCache.put(eldest.getKey(), new SoftReference<Bitmap>(eldest.getValue()));
				return true;
			} else
				return false;
		}
	};

	// Soft reference cache
	private ConcurrentHashMap<String, SoftReference<Bitmap>> mSecondLevelCache = new ConcurrentHashMap<String, SoftReference<Bitmap>>(MAX_CAPACITY / 2);

	// Resource shown while loading or when the url fails to load
	private Integer mDefaultImage;

	// Currently "loading" image URL is kept here in order to prevent collisions
	private String mUrl;
	private String mCurrentlyGrabbedUrl;

	// Purge Cache runnable
	private Runnable mClearCache = new Runnable() {
		@Override
		public void run() {
			clear();
		}
	};

	// Handler that posts the cache purge after a delay
	private Handler mPurgeHandler = new Handler();

	/**
	 * Row index that onPostExecute compares with the list's visible range, so a recycled row does
	 * not show another row's image.
	 */
	private int mPosition;
	// Keep reference to the listview we're in
	private ListView mListView;
	// image is in circle
	private boolean isCircle = false;

	// Counts failures
	private int mFailure = 0;
	private OnDownLoadedListener listener;

	public WebImageView(Context context) {
		super(context);
		mContext = context;
		init();
	}

	public WebImageView(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
		init();
	}

	public WebImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
		init();
	}

	private void init() {
	}

	/**
	 * Removing before posting keeps at most one purge pending, so each call pushes the purge a
	 * further 10 seconds out.
	 */
	private void resetPurgeTimer() {
		mPurgeHandler.removeCallbacks(mClearCache);
		mPurgeHandler.postDelayed(mClearCache, DELAY_BEFORE_PURGE);
	}

	private void clear() {
		mFirstLevelCache.clear();
		mSecondLevelCache.clear();
	}

	public void setDefaultImage(Integer resid) {
		mDefaultImage = resid;
	}

	/**
	 * A repeated URL keeps the failure count, which bounds the retries that onPostExecute makes; a
	 * new URL resets the count to 0.
	 */
	public void setImageUrl(String url) {
		if (null != mUrl && mUrl.equals(url)) {
			if (mFailure <= MAX_FAILURES) {
			} else {
				loadDefaultImage();
				return;
			}
		} else {
			mUrl = url;
			mFailure = 0;
		}

		Bitmap bitmap = getBitmapFromCache(url);

		if (null == bitmap) {
			// Each miss starts its own task; an older task for a URL this view no longer wants is
			// ignored in onPostExecute.
			new ImageLoadTask().execute(url);
		} else {
			if (listener != null) {
				listener.onDownLoaded(this, bitmap);
			}
			setImage(bitmap);
		}
	}

	/**
	 * @param url
	 *            图片地址
	 * @param isCircleImg
	 *            是否需要圆形图片
	 */
	public void setImageUrl(String url, boolean isCircleImg) {
		this.isCircle = isCircleImg;
		setImageUrl(url);
	}

	/**
	 * 在listview中使用，重用问题下请使用
	 * 
	 * @param url
	 *            图片地址
	 * @param position
	 *            下标
	 * @param listView
	 *            所在listview
	 */
	public void setImageUrl(String url, int position, ListView listView) {
		mPosition = position;
		mListView = listView;
		setImageUrl(url);
	}

	/**
	 * 在listview中使用，重用问题下请使用
	 * 
	 * @param url
	 *            图片地址
	 * @param position
	 *            下标
	 * @param listView
	 *            所在listview
	 * @param isCircleImg
	 *            是否需要圆形图片
	 */
	public void setImageUrl(String url, int position, ListView listView, boolean isCircleImg) {
		this.isCircle = isCircleImg;
		setImageUrl(url, position, listView);
	}

	/**
	 * With no default set this does nothing, leaving whatever image was shown before; in circle
	 * mode the resource is decoded again on every call.
	 */
	private void loadDefaultImage() {
		// Load default image
		if (null != mDefaultImage) {
			if (isCircle) {
				Bitmap bitmap = BitmapFactory.decodeResource(getResources(), mDefaultImage);
				setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
			} else {
				setImageResource(mDefaultImage);
			}
		}
	}

	private void setImage(Bitmap bitmap) {
		if (isCircle) {
			setImageBitmap(PhotoUtil.toRoundBitmap(bitmap));
		} else {
			setImageBitmap(bitmap);
		}
	}

	/**
	 * 从缓存中获得Bitmap
	 */
	private Bitmap getBitmapFromCache(String url) {
		// The soft cache is consulted only after a miss in the hard cache.
		Bitmap bitmap = getFromFirstLevelCache(url);

		if (bitmap == null) {
			bitmap = getFromSecondLevelCache(url);
		}

		return bitmap;
	}

	private Bitmap getFromSecondLevelCache(String url) {
		Bitmap bitmap = null;
		// ConcurrentHashMap rejects null keys, so a null URL is treated as a miss instead of
		// calling get.
		SoftReference<Bitmap> softRef = null == url ? null : mSecondLevelCache.get(url);
		if (softRef != null) {
			bitmap = softRef.get();
			// A reference cleared by the garbage collector is removed so it is not looked up
			// again.
			if (bitmap == null)
				mSecondLevelCache.remove(url);
		}
		return bitmap;
	}

	private Bitmap getFromFirstLevelCache(String url) {
		// The worker thread adds entries while the UI thread reads, and a get on an access-ordered
		// LinkedHashMap reorders it, so both paths lock the same map.
		synchronized (mFirstLevelCache) {
			Bitmap bitmap = mFirstLevelCache.get(url);
			if (bitmap != null) {
				// Re-insert to mark as most recently used
				mFirstLevelCache.remove(url);
				mFirstLevelCache.put(url, bitmap);
			}
			return bitmap;
		}
	}

	/**
	 * Adds this bitmap to the cache.
	 * 
	 * @param url
	 *            The url the bitmap was loaded from.
	 * @param value
	 *            The newly downloaded bitmap.
	 */
	public void addImageToCache(String url, Bitmap value) {
		// Null URLs or bitmaps are ignored, so a failed decode never caches null.
		if (null != value && null != url) {
			synchronized (mFirstLevelCache) {
				mFirstLevelCache.put(url, value);
			}
		}
	}

	/**
	 * Writes the stream to a cache file named by the MD5 of the url.
	 * 
	 * @return absolutePath
	 */
	private String saveBitmap(String url, InputStream is) {
		File file = null;
		FileOutputStream fos = null;

		try {
			// Same name scheme as loadImageFromLocal, so a later request for the URL finds this
			// file on disk.
			file = new File(mContext.getCacheDir(), MD5.crypt(url));
			fos = new FileOutputStream(file);

			byte[] buffer = new byte[1024];

			int length = 0;

			while ((length = is.read(buffer)) != -1) {
				fos.write(buffer, 0, length);
			}

			// Clean up
			is.close();
			fos.close();
		} catch (Exception ex) {
			ex.printStackTrace();
			if (file != null) {
				file.delete();
			}
			return "";
		} finally {
			if (null != fos) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}

		return file.getAbsolutePath();
	}

	private Bitmap loadImageFromLocal(String url) {
		Bitmap bitmap;

		try {
			File file = new File(mContext.getCacheDir(), MD5.crypt(url));

			// A file that exists but does not decode is only logged; null is returned, so the
			// caller downloads again and overwrites it.
			if (file.exists()) {
				bitmap = BitmapFactory.decodeFile(file.getAbsolutePath());

				if (null != bitmap) {
					return bitmap;
				} else {
					// Failed to decode the cached file
					try {
						L.i("Failed to cache " + url);
					} catch (Exception ex) {
						L.i("Failed to cache " + url);
					}
				}
			}
		} catch (Exception ex) {
			ex.printStackTrace();
		}

		return null;
	}

	/**
	 * 从网络加载图片
	 */
	private String loadImageFromInternet(String url) {
		HttpEntity entity;
		String absolutePath;
		// Connection timeout is 3000 ms; a response other than 200 gives "".
		HttpClient httpClient = AndroidHttpClient.newInstance(getContext(), "Android");
		final HttpParams httpParams = httpClient.getParams();
		HttpConnectionParams.setConnectionTimeout(httpParams, 3000);
		HttpConnectionParams.setSocketBufferSize(httpParams, 3000);
		HttpGet httpGet = null;
		InputStream is = null;

		try {
			httpGet = new HttpGet(url);
			HttpResponse response = httpClient.execute(httpGet);

			// Check status code
			if (response.getStatusLine().getStatusCode() != HttpStatus.SC_OK)
				return "";
			// Get response's entity
			entity = response.getEntity();

			// The body is wrapped in FlushedInputStream and written to disk; the finally block
			// closes the stream and consumes the entity whether or not saving worked.
			if (null != entity) {
				try {
					is = entity.getContent();
					// Save bitmap
					absolutePath = saveBitmap(url, new FlushedInputStream(is));
				} finally {
					if (null != is) {
						is.close();
					}
					entity.consumeContent();
				}
			} else
				absolutePath = "";

		} catch (ClientProtocolException e) {
			// On a protocol or I/O error the request is aborted and "" is returned; the client is
			// closed on every path.
			if (null != httpGet) {
				httpGet.abort();
			}
			absolutePath = "";
			e.printStackTrace();
		} catch (IOException e) {
			if (null != httpGet) {
				httpGet.abort();
			}
			absolutePath = "";
			e.printStackTrace();
		} finally {
			((AndroidHttpClient) httpClient).close();
		}

		return absolutePath;
	}

	/**
	 * Images that are being loaded asynchronously.
	 */
	class ImageLoadTask extends AsyncTask<String, Void, String> {
		/**
		 * Kept so onPostExecute can compare the URL this task loaded with the one the view now
		 * wants.
		 */
		String url;

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before the background work, so the default image shows while
			// loading.
			loadDefaultImage();
		}

		@Override
		protected String doInBackground(String... params) {
			url = params[0];

			// A null or blank URL is returned without loading; a blank one then misses the cache
			// and counts as a failure, a null one is ignored in onPostExecute.
			if (null == url || url.trim().length() == 0)
				return url;

			Bitmap bitmap = loadImageFromLocal(url);

			if (null != bitmap) {
				addImageToCache(url, bitmap);
			} else {
				String absolutePath = loadImageFromInternet(url);
				bitmap = BitmapFactory.decodeFile(absolutePath);

				if (null != bitmap) {
					addImageToCache(url, bitmap);
				}
			}

			return url;
		}

		@Override
		protected void onPostExecute(String result) {
			// Results for a URL the view has moved away from are dropped.
			if (null != url && url.equals(mUrl)) {
				// Try to load from memory
				Bitmap bmp = getBitmapFromCache(result);

				// A miss counts as a failure and retries through setImageUrl, which falls back to
				// the default image once the count exceeds MAX_FAILURES.
				if (null == bmp) {
					mFailure++;
					setImageUrl(url);
				} else {
					if (mListView != null) {
						// Check visible
						if (mPosition >= mListView.getFirstVisiblePosition() && mPosition <= mListView.getLastVisiblePosition()) {
							setImage(bmp);
							mCurrentlyGrabbedUrl = url;
							if (listener != null) {
								listener.onDownLoaded(WebImageView.this, bmp);
							}
						}
					} else {
						setImage(bmp);
						mCurrentlyGrabbedUrl = url;
						if (listener != null) {
							listener.onDownLoaded(WebImageView.this, bmp);
						}
					}
				}
			}
		}

	}

	static class FlushedInputStream extends FilterInputStream {
		public FlushedInputStream(InputStream inputStream) {
			super(inputStream);
		}

		@Override
		public long skip(long n) throws IOException {
			long totalBytesSkipped = 0L;
			while (totalBytesSkipped < n) {
				long bytesSkipped = in.skip(n - totalBytesSkipped);
				if (bytesSkipped == 0L) {
					int bytes = read();
					if (bytes < 0)
						break; // we reached EOF
					else
						bytesSkipped = 1; // we read one byte
				}
				totalBytesSkipped += bytesSkipped;
			}

			return totalBytesSkipped;
		}
	}

	/**
	 * Receives the view and the bitmap as cached, before any rounding; on a memory hit it is
	 * called just before the image is set.
	 */
	public interface OnDownLoadedListener {
		void onDownLoaded(View v, Bitmap bitmap);
	}

	public void setOnDownLoadedListener(OnDownLoadedListener listener) {
		this.listener = listener;
	}
}
