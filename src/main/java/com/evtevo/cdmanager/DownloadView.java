/*
 * Shows the available update, downloads the new APK when the user confirms, and hands it to the
 * system installer. onCreate loads an AppVersion from the "versionInfo" extra or, failing that,
 * from the saved "VersionInfo" file, then clears any old APK and builds the screen and the
 * notification. The confirm button starts DownloadTask, which streams the file on a background
 * thread. Progress goes both to the on-screen bar (publishProgress) and to the notification
 * (sendMsg and the Handler). apkName is set in initApkFile before any download, and the download
 * and the install step both use it.
 */
package com.evtevo.cdmanager;

import android.app.Activity;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.RemoteViews;
import android.widget.TextView;

import com.evtevo.cdmanager.model.AppVersion;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class DownloadView extends Activity {

    /**
     * Supplies appurl for the download and localVersion/remoteVersion for the description; it must
     * be non-null after onCreate, or the activity closes.
     */
    private AppVersion mInfo;
    private ProgressBar progressBar;
    private TextView progress_text;
    private Button btn_confirm, btn_cancel;
    private DownloadTask downloadTask;
    /**
     * Package name plus ".apk" in getFilesDir(); openFileOutput writes this file and onPostExecute
     * installs it, so both steps refer to the same path.
     */
    private String apkName;
    private NotificationManager manager = null;
    private RemoteViews view = null;
    /**
     * Built once in setupView and posted again by the handler on every progress step, so updates
     * replace one notification rather than stacking.
     */
    private Notification notification = new Notification();
    /**
     * Confirm always creates a new DownloadTask, because an AsyncTask can run only once;
     * onPreExecute then disables confirm so a second task is not started. Cancel closes the screen
     * first and then interrupts a running download, if one was started.
     */
    private View.OnClickListener buttonclick = new View.OnClickListener(){
        @Override
        public void onClick(View v) {
            switch (v.getId()) {
                case R.id.btn_confirm:
                    downloadTask = new DownloadTask();
                    downloadTask.execute(mInfo.appurl);
                    break;
                case R.id.btn_cancel:
                    finish();
                    if (downloadTask != null) {
                        downloadTask.cancel(true);
                    }
                    break;
            }
        }
    };
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.progress_update);
        // A launch from the notification's PendingIntent carries no extra, so mInfo is null in
        // that case and getNewVersionInfo falls back to the saved file.
        mInfo = (AppVersion)getIntent().getSerializableExtra("versionInfo");   
        if(mInfo == null){
            getNewVersionInfo();
        }
        // Without version information there is nothing to describe or download.
        if(mInfo == null){
            finish();
            return;
        }
        initApkFile();
        setupView();
    }   
    
    /**
     * Deserializes the AppVersion stored in the private file "VersionInfo". On any exception
     * (missing file, wrong class) mInfo stays null, and onCreate then finishes the activity.
     */
    private void getNewVersionInfo(){
        ObjectInputStream in = null;
        try {
            in = new ObjectInputStream(openFileInput("VersionInfo"));
            mInfo = (AppVersion)in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
    
    /**
     * Removes an APK left by an earlier run, so the new download starts from an empty file of the
     * same name.
     */
    private void initApkFile(){
        apkName = getPackageName() + ".apk"; 
        File tempApk = new File(this.getFilesDir(), apkName);
        if(tempApk.exists()){
            tempApk.delete();
            Log.e("DownloadView", "tempApk is deleted");
        }
    }
    
    private void setupView(){
        progressBar = (ProgressBar) findViewById(R.id.download_progress);
        btn_confirm = (Button)findViewById(R.id.btn_confirm);
        btn_cancel = (Button)findViewById(R.id.btn_cancel);
        btn_confirm.setOnClickListener(buttonclick);
        btn_cancel.setOnClickListener(buttonclick);
        progress_text = (TextView)findViewById(R.id.progress_text);
        
        TextView updateDesc = (TextView)findViewById(R.id.updateDesc);
        // Fills the version_desc format string with the installed and the offered version.
        updateDesc.setText(getString(R.string.version_desc, mInfo.localVersion, mInfo.remoteVersion));
        
        //notification window
        manager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE); 
        view = new RemoteViews(this.getPackageName(), R.layout.progress_notice);  
        Intent intent = new Intent(this,DownloadView.class);  
        // Tapping the notification reopens this activity; FLAG_UPDATE_CURRENT reuses an existing
        // PendingIntent for request code 0 and replaces its extras.
        PendingIntent pIntent = PendingIntent.getActivity(this, 0, intent, PendingIntent.FLAG_UPDATE_CURRENT);  
        notification.contentView = view;  
        notification.contentIntent = pIntent;  
        notification.icon = R.drawable.ic_launcher;  
        view.setImageViewResource(R.id.image, R.drawable.ic_launcher);  
    }
    
    /*
     * (non-Javadoc)
     * 参数说明：
     * 第一个泛型参数：doInBackground的输入参数
     * 第二个泛型参数：onProgressUpdate的输入参数
     * 第三个泛型参数：doInBackground的输出参数，onPostExecute的输入参数
     */    
    private class DownloadTask extends AsyncTask<String, Integer, Integer> {
        
        protected void onPreExecute() {
            progressBar.setVisibility(View.VISIBLE);
            btn_confirm.setEnabled(false);
            progress_text.setText(getString(R.string.start_download));
        }
 
        @Override
        protected Integer doInBackground(String... params) {
            // -1 is the failure value, which onPostExecute turns into the error text; a missing
            // URL fails here without opening a connection.
            if(params[0] == null || params[0].length() == 0){
                return -1;
            }
            int downlaodSize = 0;
            int progress = 0;
            DataOutputStream outs = null;
            DataInputStream ins = null;
            HttpURLConnection httpConnect = null;
            try {
                URL url = new URL(params[0]);
                httpConnect = (HttpURLConnection) url.openConnection();
                httpConnect.setRequestMethod("GET");
                httpConnect.setUseCaches(false);
                httpConnect.setDoInput(true);
                String cookies = new String();          
                httpConnect.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                httpConnect.setRequestProperty("Accept-Language", "zh-cn");
                httpConnect.setRequestProperty("Accept-Encoding", "identity");
                httpConnect.setRequestProperty("User-Agent", "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; Foxy/1; .NET CLR 2.0.50727;MEGAUPLOAD 1.0)");
                ins = new DataInputStream(httpConnect.getInputStream());
                // Total length from the response header, used as the denominator for the
                // percentage and shown as the total in the text.
                int filesize = httpConnect.getContentLength();
                outs = new DataOutputStream(openFileOutput(apkName, Context.MODE_WORLD_READABLE));
                byte[] buff = new byte[1024];
                int index = 0;
                int loopCount = 0;
                while ((index = ins.read(buff)) > 0) {
                    outs.write(buff, 0, index);
                    downlaodSize += index;
                    // The long cast keeps downlaodSize * 100 from overflowing int for files above
                    // about 21 MB. Example: 5,000,000 of 10,000,000 bytes gives 500,000,000 /
                    // 10,000,000 = 50.
                    progress = (int) ((long) downlaodSize * 100 / filesize);
                    loopCount++;
                    // report progress every 40 reads and once the download is complete
                    if(loopCount % 40 == 0 || progress == 100){
                        // With a 1024-byte buffer, 40 reads is at most about 40 KB between
                        // updates, which keeps the UI and notification traffic low; the same
                        // values feed both the bar and the notification.
                        publishProgress(progress, downlaodSize, filesize);
                        sendMsg(progress);
                    }
                }
                return downlaodSize;
            } catch (Exception e) {
                e.printStackTrace();
                return -1;
            } finally {
                // Streams are closed before the connection is disconnected, on success and on
                // failure alike.
                try {
                    if (outs != null) {
                        outs.close();
                    }
                    if (ins != null) {
                        ins.close();
                    }
                }catch (IOException e) {
                    e.printStackTrace();
                }
                if (httpConnect != null) {
                    httpConnect.disconnect();
                }
            }
        }
 
        protected void onProgressUpdate(Integer... values) {
            progressBar.setProgress(values[0]);
            // Integer division by 1024 turns bytes into KB for the label. Example: values 50,
            // 51200, 102400 show 50K/100K and 50%.
            int doneSize = values[1]/1024;
            int totalSize = values[2]/1024;
            String txt = "已下载"+String.valueOf(doneSize)+"K/"+String.valueOf(totalSize)+"K   "+values[0]+"%";
            progress_text.setText(txt);
        }
 
        @Override
        public void onPostExecute(Integer size) {
            // Any value other than -1 is the downloaded byte count, taken as success.
            if (size == -1) {
                progressBar.setProgress(0);
                progress_text.setText(R.string.download_error);
            } else {
                Intent apkintent = new Intent(Intent.ACTION_VIEW);
                // NEW_TASK lets the installer run on its own after this activity finishes on the
                // next line.
                apkintent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                Uri puri = Uri.fromFile(new File(getFilesDir(), apkName));
                apkintent.setDataAndType(puri, "application/vnd.android.package-archive");
                startActivity(apkintent);
                DownloadView.this.finish();
            }
        }
    }
    

    /**
     * Created on the thread that builds the activity, so handleMessage runs there and may update
     * the RemoteViews and post the notification that the download thread cannot touch.
     */
    private Handler handler = new Handler(){
        @Override
        public void handleMessage(Message msg) {
            view.setProgressBar(R.id.pb, 100, msg.arg1, false);   
            if(msg.arg1 == 100){  
                view.setTextViewText(R.id.tv, getString(R.string.download_complete));  
                // The notification id is the ic_launcher drawable id, the same id used by notify
                // below, so this cancel removes the progress notification once it reaches 100%.
                manager.cancel(R.drawable.ic_launcher);
            }else{  
                view.setTextViewText(R.id.tv, "下载" + msg.arg1 + "%");  
                manager.notify(R.drawable.ic_launcher, notification);  
            }  
        }  
    };  
      
    
    /**
     * Called from doInBackground; arg1 carries the percent across to the handler thread.
     */
    private void sendMsg(int progress){ 
        Message msg = Message.obtain();  
        msg.arg1 = progress; 
        handler.sendMessage(msg);  
    }
}
