/*
 * Shows a doctor's voice message icon that downloads its audio to a cache folder and animates
 * while downloading or playing. setVoiceUrl checks the cache through hasVoice; on a miss it starts
 * DownLoadTask, whose helper thread cycles the download frames until the task clears downloading.
 * start and stop toggle runable, which drives mThread's three-frame loop. Both timer threads only
 * change frame and post messages; handler sets the image on the looper it was bound to. saveMp3
 * and getCacheDir decide where the file goes, and the file is named by MD5.crypt(url).
 */
package com.evtevo.hiconicsdoctor.common.widget;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.widget.ImageView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.common.net.AndroidHttpClient;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.Constants;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilterInputStream;
import java.io.IOException;
import java.io.InputStream;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;

//医生的左边语音播放控件
public class LeftVoicePlay extends ImageView{
	/**
	 * Index into resIds or downResIds, written by both timer threads and read by handler; 2
	 * selects the idle voice image.
	 */
	private int frame = 2;
	private boolean runable = false;
	private int resIds[] = {R.mipmap.doctors_voice_1,R.mipmap.doctors_voice_2,R.mipmap.doctors_voice_3};
	private int downResIds[] = {R.mipmap.doctor_download_anim0
			,R.mipmap.doctor_download_anim1
			,R.mipmap.doctor_download_anim2
			,R.mipmap.doctor_download_anim3
			,R.mipmap.doctor_download_anim4
			,R.mipmap.doctor_download_anim5
	};
	private mThread thread;
	
	private boolean isRunning = false;
	/**
	 * Starts true, so isDownLoading reports true until a cached file is found or a download ends.
	 */
	private boolean downloading = true;
	private Context mContext;
	/**
	 * Set by hasVoice when the file exists and by onPostExecute; it is empty after a failed save.
	 */
	private String filePath = "";
	private String URL = "";
	public LeftVoicePlay(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		mContext = context;
	}

	public LeftVoicePlay(Context context, AttributeSet attrs) {
		super(context, attrs);
		mContext = context;
	}

	public LeftVoicePlay(Context context) {
		super(context);
		mContext = context;
	}
	
	public String getFilePath(){
		return filePath;
	}
	
	public boolean isDownLoading(){
		return downloading;
	}
	
	public void setVoiceUrl(String url){
		URL = url;
		
		if(hasVoice(url)){
			downloading = false;
			setImageResource(R.mipmap.doctors_voice_3);
		}else{
			setImageResource(R.mipmap.download_anim0);
			new DownLoadTask().execute(url);
		}
		
	}
	
	/**
	 * Returns false for null or empty url without touching the disk; when the file exists it also
	 * stores its path in filePath.
	 */
	private boolean hasVoice(String url){
		boolean isHas = false;
		if(url!=null&&url.length()>0){
			File destFile = new File(getCacheDir(), MD5.crypt(url));
			L.d(destFile.getAbsolutePath());
			if(destFile.exists()){
				filePath = destFile.getAbsolutePath(); 
				isHas = true;
			}
		}
		
		return isHas;
	}
	
	/**
	 * Animates only if the audio is already cached; otherwise runable is cleared and nothing
	 * starts.
	 */
	public void start(){
		if(hasVoice(URL)){
			runable = true;
			// A new thread starts only when none is alive; if stop and start happen within one 300
			// ms sleep, the old thread sees runable true again and keeps going.
			if(thread==null || !thread.isAlive()){
				thread = new mThread();
				thread.start();
			}
		}else{
			runable = false;
		}
	}
	
	/**
	 * The animation thread leaves its loop after its current sleep and then posts the idle frame.
	 */
	public void stop(){
		runable = false;
		setImageResource(R.mipmap.doctors_voice_3);
	}
	
	
	/**
	 * Built with the no-argument constructor, so it runs on the looper of the thread that creates
	 * the view; what 0 shows voice frames and what 1 shows download frames.
	 */
	private Handler handler = new Handler(){

		@Override
		public void handleMessage(Message msg) {
			if(msg.what == 0){
				setImageResource(resIds[frame % resIds.length]);
			}
			
			if(msg.what == 1){
				setImageResource(downResIds[frame % downResIds.length]);
			}
			
		}
		
	};
	
	class mThread extends Thread{
		@Override
		public void run() {
			super.run();
			// Cycles frames 0, 1, 2 every 300 ms, then ends on frame 2, the same image stop sets.
			frame = 2;
			while(runable){
				isRunning = true;
				try {
					Thread.sleep(300);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
				frame++;
				frame = frame%3;
				handler.sendEmptyMessage(0);
			}
			frame = 2;
			isRunning = false;
			handler.sendEmptyMessage(0);
		}
	}
	
	
	
	
	
	class DownLoadTask extends AsyncTask<String, String, String>{

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread; the helper thread cycles six frames every 200 ms until
			// doInBackground clears downloading.
			downloading = true;
			new Thread(){
				public void run() {
					frame = 0;
					while(downloading){
						try {
							sleep(200);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
						frame++;
						frame = frame%6;
						handler.sendEmptyMessage(1);
					}
					
					// After the download it shows the idle voice image if the file is now cached,
					// otherwise the first download frame.
					if(hasVoice(URL)){
						frame = 2;
						handler.sendEmptyMessage(0);
					}else{
						frame = 0;
						handler.sendEmptyMessage(1);
					}
					
				};
			}.start();	
		}

		@Override
		protected String doInBackground(String... urls) {
			String url = urls[0];
			String path = "";
			AndroidHttpClient httpClient = null;
			InputStream in = null;
			try {
				httpClient = AndroidHttpClient.newInstance(mContext, "VoicePlay");
				HttpGet httpGet = new HttpGet(url);
				HttpResponse response = httpClient.execute(httpGet);
				int statusCode = response.getStatusLine().getStatusCode();
				// Any status other than 200 leaves path empty; downloading is cleared on success
				// and on exception so the animation thread stops.
				if (statusCode == 200) {
					in = response.getEntity().getContent();
					path = saveMp3(url, new FlushedInputStream(in));
				}
				downloading = false;
			} catch (Exception e) {
				Log.w("com.evtevo.privatedoctor", "Couldn't load mp3 from url: " + url);
				downloading = false;
			} finally {
				httpClient.close();
				if (in != null) {
					try {
						in.close();
					} catch (IOException e) {
					}
				}
				
			}
			
			return path;
		}
		
		@Override
		protected void onPostExecute(String result) {
			super.onPostExecute(result);
			// Runs on the UI thread; filePath becomes the saved path or an empty string.
			filePath = result;
		}
	}

	
	/**
	 * Makes skip keep going when the wrapped stream skips nothing, so callers get the full count
	 * unless the stream ends.
	 */
	static class FlushedInputStream extends FilterInputStream {
        public FlushedInputStream(InputStream inputStream) {
            super(inputStream);
        }
        
        @Override
        public long skip(long n) throws IOException {
            long totalBytesSkipped = 0L;
            // If the inner skip returns 0, one byte is read instead; skipping 3 bytes that way
            // takes three reads, and EOF stops early with the smaller total.
            while (totalBytesSkipped < n) {
                long bytesSkipped = in.skip(n - totalBytesSkipped);
                if (bytesSkipped == 0L) {
                    int by           = read();
                    if (by < 0) {
                        break;  //we reached EOF
                    } else {
                        bytesSkipped = 1; //we read one byte
                    }
                }
                totalBytesSkipped += bytesSkipped;
            }  
            return totalBytesSkipped;
        }
    }
	
	
	/**
	 * Copies the stream into the cache in 1024-byte chunks and returns the absolute path, or an
	 * empty string if there is no cache folder or the copy fails.
	 */
	private String saveMp3(String url, InputStream in) {
		File destFile = null;
		String cacheDir = getCacheDir();
		String path = "";
		if(cacheDir.length()==0){
			return path;
		}
		
		FileOutputStream out = null;
		try {
			destFile = new File(cacheDir, MD5.crypt(url));
			out = new FileOutputStream(destFile);
			byte[] b = new byte[1024];
			int n;
			while ((n = in.read(b)) != -1) {
				out.write(b, 0, n);
			}
			in.close();
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
			// Removes the partly written file so hasVoice does not find an incomplete cache entry.
			if (destFile != null) {
				destFile.delete();
			}
			return path;
		} finally {
			if (out != null) {
				try {
					out.close();
				} catch (IOException e) {
				}
			}
		}
		
		path = destFile.getAbsolutePath();
		return path;
	}
	
	
	/**
	 * Returns Constants.VOICE, creating the folders if needed, only while external storage is
	 * mounted; otherwise it returns an empty string.
	 */
	private String getCacheDir(){
		String cachePath = "";
		if (Environment.getExternalStorageState().equals(
				android.os.Environment.MEDIA_MOUNTED)) {
			cachePath = Constants.VOICE;
			File destDir = new File(cachePath);
			if (!destDir.exists()) {
				destDir.mkdirs();
			}
		}
		return cachePath;
	}

}
