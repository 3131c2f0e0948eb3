/*
 * Image view that plays a voice clip cached by URL. setVoiceUrl either finds the clip's file in
 * the external cache folder or shows a download frame and starts a VoiceDownloadTask. startPlaying
 * starts a VoicePlayThread only when the cached file exists. Each successful cache lookup records
 * the file's absolute path in filePath, exposed through getFilePath, and files are named by
 * DigestUtil.digest of the URL.
 */
package com.evtevo.hiconicsdoctor.widget;

import android.content.Context;
import android.os.Environment;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.net.DigestUtil;
import com.evtevo.hiconicsdoctor.util.StoragePaths;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class VoicePlay extends ImageView {
	int playState = 2;
	boolean playing = false;
	int[] idleFrames = new int[] { R.drawable.personal_voice_1,
			R.drawable.personal_voice_2, R.drawable.personal_voice_3, };
	int[] downloadFrames = new int[] { R.drawable.download_anim0,
			R.drawable.download_anim1, R.drawable.download_anim2,
			R.drawable.download_anim3, R.drawable.download_anim4,
			R.drawable.download_anim5, };
	boolean threadRunning = false;
	boolean ready = true;
	String filePath = "";
	String voiceUrl= "";
	private VoicePlayThread playThread;
	Context context;

	Handler handler = new PlayHandler(this);

	public VoicePlay(Context context) {
		super(context);
		this.context = context;
	}

	public VoicePlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
	}

	public VoicePlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
	}

	/**
	 * Copies the stream in 1 KB chunks into the cache file for url and returns its absolute path.
	 * It returns an empty string when no external storage is mounted, or on any failure after
	 * closing both streams and deleting the partial file.
	 */
	final String saveStream(String url, InputStream is) {
		String folder = getCacheDir();
		if (folder.length() == 0) {
			return "";
		}
		File cacheFile = null;
		FileOutputStream output = null;
		try {
			cacheFile = new File(folder, DigestUtil.digest(url));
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
			try {
				if (output != null) {
					output.close();
				}
			} catch (IOException ignored) {
			}
			try {
				if (is != null) {
					is.close();
				}
			} catch (IOException ignored) {
			}
			if (cacheFile != null) {
				cacheFile.delete();
			}
			return "";
		}
		return cacheFile.getAbsolutePath();
	}

	/**
	 * A null or empty URL counts as a miss, and a hit overwrites filePath, so this check changes
	 * state.
	 */
	final boolean checkCache(String url) {
		if (url == null || url.length() <= 0) {
			return false;
		}

		boolean cacheLoaded = false;

		// Check cache directory
		File cache = new File(getCacheDir(), DigestUtil.digest(url));
		if (cache.exists()) {
			filePath = cache.getAbsolutePath();

			cacheLoaded = true;
		}

		return cacheLoaded;
	}

	/**
	 * Returns an empty string when external storage is not mounted; otherwise it creates the
	 * folder if it is absent.
	 */
	private String getCacheDir() {
		String folder = "";
		if (Environment.getExternalStorageState()
				.equals(Environment.MEDIA_MOUNTED)) {
			folder = StoragePaths.cachePath;
			File cacheDir = new File(folder);
			if (!cacheDir.exists()) {
				cacheDir.mkdirs();
			}
		}
		return folder;
	}

	public boolean isReady() {
		return ready;
	}

	public void startPlaying() {
		if (checkCache(voiceUrl)) {
			playing = true;
			// A new thread is made only when none exists or threadRunning is false, so repeated
			// calls during playback just set playing.
			if (playThread == null || !threadRunning) {
				playThread = new VoicePlayThread(this);
				playThread.start();
			}
		} else {
			playing = false;
		}
	}

	/**
	 * This clears the flag and shows the static frame; the play thread is not touched here.
	 */
	public void stopPlaying() {
		playing = false;
		this.setImageResource(R.drawable.personal_voice_3);
	}

	public String getFilePath() {
		return filePath;
	}

	public void setVoiceUrl(String voiceUrl) {
		this.voiceUrl = voiceUrl;
		// A cache hit sets ready to false and shows the static frame; a miss shows the first
		// download frame and passes the URL to VoiceDownloadTask.
		if (checkCache(voiceUrl)) {
			ready  = false;
			this.setImageResource(R.drawable.personal_voice_3);
		}else {
			this.setImageResource(R.drawable.download_anim0);
			new VoiceDownloadTask(this).execute(voiceUrl);
		}
	}
}
