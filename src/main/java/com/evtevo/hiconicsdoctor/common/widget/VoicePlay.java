/*
 * An ImageView that shows a voice icon, downloads the audio for a URL into a cache folder when no
 * cached copy exists, and animates during the download and between start and stop. setVoiceUrl
 * looks up a cached file named by the MD5 of the URL; on a miss it runs DownLoadTask, whose
 * pre-execute step starts a thread cycling six download frames until downloading is cleared. start
 * and stop toggle runable, which drives a thread cycling three voice frames. Both threads only
 * change frame and post messages; the Handler sets the image, with message 0 for voice frames and
 * 1 for download frames.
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

public class VoicePlay extends ImageView {

	private Context mContext;
	/**
	 * frame is shared by the voice thread, the download thread and the handler, which indexes
	 * resIds or downResIds with it modulo their length.
	 */
	private int frame = 2;
	private boolean runable = false;
	private int[] resIds = {
			R.mipmap.personal_voice_1, 
			R.mipmap.personal_voice_2, 
			R.mipmap.personal_voice_3};
	
	private int[] downResIds = {
			R.mipmap.download_anim0,
			R.mipmap.download_anim1, 
			R.mipmap.download_anim2, 
			R.mipmap.download_anim3,
			R.mipmap.download_anim4,
			R.mipmap.download_anim5};
		private boolean isRunning = false;
		private mThread thread;
		
		/**
		 * It starts true, so isDownLoading reports true until a cached file is found or the
		 * download task ends.
		 */
		private boolean downloading = true;
		private String filePath = "";
		private String URL = "";
		
		
	public String getFilePath() {
			return filePath;
		}

		public boolean isDownLoading() {
			return downloading;
		}

		public void setVoiceUrl(String url) {
			URL = url;
			// On a cache hit, hasVoice has already stored the file path, and the last voice frame
			// is shown with no download.
			if (hasVoice(url)) {
				downloading = false;
				setImageResource(R.mipmap.personal_voice_3);
			}else {
				setImageResource(downResIds[0]);
				new DownLoadTask().execute(url);
				
			}
		}

		private boolean hasVoice(String url) {
			boolean result = false;
			if (null != url && url.length() > 0) {
				// saveMp3 names the file the same way, so a finished download is found here on the
				// next lookup.
				File file = new File(getCacheDir(), MD5.crypt(url));
				L.d(file.getAbsolutePath());
				if (file.exists()) {
					filePath = file.getAbsolutePath();
					result = true;
				} 
			}
			return result;
		}
		
		private Handler handler = new Handler(){
			public void handleMessage(Message msg) {
				if (msg.what == 0) 
					setImageResource(resIds[frame % resIds.length]);
				if (msg.what == 1) 
					setImageResource(downResIds[frame % downResIds.length]);
			};
		};
		
		public VoicePlay(Context context) {
			super(context);
			this.mContext = context;
		}
		public VoicePlay(Context context, AttributeSet attrs) {
			super(context, attrs);
			this.mContext = context;
		}
		public VoicePlay(Context context, AttributeSet attrs, int defStyleAttr) {
			super(context, attrs, defStyleAttr);
			this.mContext = context;
		}
		
		public void start(){
			// Animation starts only when the audio file exists in the cache; otherwise runable is
			// cleared and nothing runs.
			if (hasVoice(URL)) {
				runable = true;
				// No second thread starts while the old one is alive; setting runable true again
				// lets that thread continue if it has not yet left its loop.
				if (null == thread || !thread.isAlive()) {
					thread = new mThread();
					thread.start();
				}
			}else 
				runable = false;
			
		}
		
		public void stop(){
			runable = false;
			// The resting icon is the third voice frame, the same one the thread posts when its
			// loop ends.
			setImageResource(resIds[2]);
		}
		
		class mThread extends Thread{
			@Override
			public void run() {
				super.run();
				frame = 2;
				while (runable) {
					isRunning = true;
					try {
						sleep(300);
					} catch (InterruptedException e) {
						e.printStackTrace();
					}
					// Starting from 2, frames step 0, 1, 2, 0, ... every 300 ms, so the first
					// posted frame is 0.
					frame += 1;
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
				// The animation loop ends when doInBackground finishes, with or without an
				// exception.
				downloading = true;
				// This thread checks downloading every 200 ms; afterwards it shows the voice icon
				// if the file now exists, or the first download frame if not.
				new Thread(){
					public void run() {
						frame = 0;
						while (downloading) {
							try {
								sleep(200);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}							
							frame++;
							frame = frame%6;
							handler.sendEmptyMessage(1);
						}
							if (hasVoice(URL)) {
								frame = 2;
								handler.sendEmptyMessage(0);
							}else {
								frame = 0;
								handler.sendEmptyMessage(1);
							}
						
					}
				}.start();
			}
			
			
			@Override
			protected String doInBackground(String... params) {
				String url = params[0];
            	InputStream inputStream = null;
            	String result = "";
            	AndroidHttpClient client = null;
                try {
                    client = AndroidHttpClient.newInstance(mContext, "VoicePlay");
                    HttpGet getRequest = new HttpGet(url);
                    HttpResponse response = client.execute(getRequest);
                    // Only a 200 response is saved; any other status leaves result empty, and
                    // onPostExecute stores that as filePath.
                    if( response.getStatusLine().getStatusCode() == 200 ) {
                        inputStream = response.getEntity().getContent();
                        result = saveMp3(url ,new  FlushedInputStream(inputStream));
                    }
                    //下载成功了。
                    downloading = false;
                }catch( Exception e ) {
                    Log.w( "com.evtevo.privatedoctor", "Couldn't load mp3 from url: " + url );
                    downloading = false;
                }finally {
                	client.close();
                	if (inputStream != null) {
                		try {
                			inputStream.close();
                		} catch( IOException e ) {
                		}
                	}
                }
				return result;
			}
			@Override
			protected void onPostExecute(String result) {
				super.onPostExecute(result);
				// filePath becomes the saved path, or an empty string after a failed or non-200
				// download.
				filePath = result;
			}
			
			
		}
		
		
		
		private String saveMp3(String url, InputStream in){
			
			File file = null;
			FileOutputStream outputStream = null;
			String filePath = getCacheDir();
			// An empty folder path means external storage is not mounted, so nothing is written.
			if (filePath.length() == 0) {				
				return "";
			}
			try {
				file = new File(filePath, MD5.crypt(url));
				
				outputStream = new FileOutputStream(file);
				byte buffer[] = new byte[1024];
				int len =0;
				while( (len = in.read(buffer)) != -1 ) {
				    outputStream.write(buffer,0,len);
				}
				in.close();
				outputStream.close();
			} catch( Exception e ) {
			    e.printStackTrace();
			    // A partly written file is deleted so that hasVoice cannot later take it for a
			    // complete download.
			    if (file != null) {
			        file.delete();
			    }
			    return "";
			} finally {
			    if (outputStream != null) {
			        try {
			            outputStream.close();
			        } catch( IOException e ) {
			        }
			    }
			}
			return file.getAbsolutePath();
		}
		
		private String getCacheDir(){
			String dir = "";
			// The folder is Constants.VOICE and is created on demand, but only when external
			// storage is mounted.
			if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
				dir = Constants.VOICE;
				File dirFile = new File(dir);
				if (!dirFile.exists()) {
					dirFile.mkdirs();
				}
			}
			return dir;
		}
		
		/**
		 * Wraps the HTTP stream so that skip keeps going until n bytes are skipped or the stream
		 * ends; when the inner skip returns 0, it reads one byte to tell a stall from the end of
		 * the stream.
		 */
		static class FlushedInputStream extends FilterInputStream {
		    public FlushedInputStream(InputStream inputStream) {
		        super(inputStream);
		    }

		    @Override
		    public long skip(long n ) throws IOException {
		        long totalBytesSkipped = 0L;
		        while (totalBytesSkipped < n) {
		            long bytesSkipped = in.skip(n - totalBytesSkipped);
		            if (bytesSkipped == 0L) {
		                  int b = read();
		                  if (b < 0) {
		                      break;  // we reached EOF
		                  } else {
		                      bytesSkipped = 1; // we read one byte
		                  }
		            }
		            totalBytesSkipped += bytesSkipped;
		        }
		        return totalBytesSkipped;
		    }
		}



	
	
}
