/*
 * Shows a PDF report and caches it on external storage. The local file name is built from the
 * intent's packName and an MD5 of the url. If that file already exists under Constants.FREE, the
 * open button appears at once; otherwise a loading view shows while DownloadTask streams the url
 * into that path. When the task ends it switches the screen between the loading and ready states,
 * and a failed or cancelled download deletes its file. The open button passes the file to an
 * external viewer, and onDestroy cancels a download that is still running.
 */
package com.evtevo.hiconicsdoctor.main.analysisReport.ui.genereport;

import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.net.MD5;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.common.util.FileUtil;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

public class ActivityPdfReport extends BaseActivity implements View.OnClickListener {

    private TextView tvTitle;
    private RelativeLayout rlBack;
    private Button btnOpenThirdPart;
    private TextView tvPdfDesc;
    private TextView tvFileName;
    /**
     * Local name in the form packName_md5(url).pdf. Constants.FREE + fileName is the one path used
     * for the existence check, the download target, the open action and deletion.
     */
    private String fileName;
    private String url;
    private LinearLayout loadingLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_report);
        initView();
        initEvent();
        initData();
    }


    private void initView() {
        tvTitle = (TextView) findViewById(R.id.whole_top_center_text);
        rlBack = (RelativeLayout) findViewById(R.id.whole_top_back);
        tvFileName = (TextView) findViewById(R.id.tv_pdf_report_filename);
        btnOpenThirdPart = (Button) findViewById(R.id.btn_pdf_report_open);
        tvPdfDesc = (TextView) findViewById(R.id.tv_pdf_report_desc);
        loadingLayout = (LinearLayout) findViewById(R.id.lin_base_progress_big);
    }

    private void initEvent() {
        rlBack.setOnClickListener(this);
        btnOpenThirdPart.setOnClickListener(this);
    }

    private void initData() {
        if (getIntent() != null) {
            String packName = getIntent().getStringExtra("packName");
            url = getIntent().getStringExtra("url");
            tvTitle.setText(R.string.activity_pdf_preview);
            tvFileName.setText(packName + ".pdf");
            // For packName "abc" the title shows "abc.pdf" while the stored file is
            // "abc_<hash>.pdf", so different urls under the same packName get separate cached
            // files.
            fileName = packName + "_" + MD5.crypt(url) + ".pdf";
        }
        checkData();
    }

    private void checkData() {
        // Without mounted external storage it only shows a toast, and none of the views are
        // switched.
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            boolean isExist = FileUtil.isExist(Constants.FREE + fileName);
            if (isExist) {
                pdfExist();
            } else {
                pdfNull();
                // The loading state is set before the task starts, so the spinner stays up for the
                // whole download.
                createTask();
            }
        } else {
            toastShort(R.string.android_sdcard_not_exits);
        }
    }

    private void openPdfWithThirdPart(String path) {
        if (!TextUtils.isEmpty(path) && FileUtil.isExist(path)) {
            Uri uri = Uri.fromFile(new File(path));
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setDataAndType(uri, "application/pdf");
            intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                startActivity(intent);
            } catch (RuntimeException e) {
                // ActivityNotFoundException: no installed app opens PDFs.
            }
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            /*页面点击使用手机应用打开*/
            case R.id.btn_pdf_report_open:
                // This is the same path checkData tested, so the button opens exactly the cached
                // or downloaded file.
                String path = Constants.FREE + fileName;
                openPdfWithThirdPart(path);
                break;
            case R.id.whole_top_back:
                finish();
                break;
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Only a RUNNING task is cancelled, and cancel(true) interrupts its thread; a null,
        // pending or finished task is left alone.
        cancleTask();
    }

    /**
     * Stays null when the PDF was already cached, because only checkData's missing-file branch
     * calls createTask.
     */
    private DownloadTask downloadTask;

    /**
     * 文件存在
     */
    private void pdfExist() {
        loadingLayout.setVisibility(View.GONE);
        btnOpenThirdPart.setVisibility(View.VISIBLE);
        tvPdfDesc.setVisibility(View.VISIBLE);
    }

    /**
     * 文件不存在
     */
    private void pdfNull() {
        loadingLayout.setVisibility(View.VISIBLE);
        btnOpenThirdPart.setVisibility(View.GONE);
        tvPdfDesc.setVisibility(View.GONE);
    }

    /**
     * 开始执行下载
     */
    private void createTask() {
        downloadTask = new DownloadTask();
        downloadTask.execute(url);
    }

    /**
     * 停止下载操作
     */
    private void cancleTask() {
        if (downloadTask != null && downloadTask.getStatus() == AsyncTask.Status.RUNNING) {
            downloadTask.cancel(true);
        }
    }

    /**
     * 描述：异步下载文件
     * <p/>
     */
    private class DownloadTask extends AsyncTask<String, Integer, Integer> {

        /**
         * 返回已下载的字节数，地址为空时返回 -1
         */
        @Override
        protected Integer doInBackground(String... sParams) {
            // -1 is returned for an empty or null url, or when the download fails; the partial
            // file is then deleted.
            if (sParams[0] == null || sParams[0].length() == 0) {
                return -1;
            }
            int count = 0;
            HttpURLConnection con = null;
            DataInputStream dis = null;
            DataOutputStream dos = null;
            // Doubles as the byte count returned to onPostExecute and as the failure flag, since
            // any exception overwrites it with -1.
            int lengthRecord = 0;// 接收到的字节
            try {
                URL url = new URL(sParams[0]);
                con = (HttpURLConnection) url.openConnection();
                con.setRequestMethod("GET");
                con.setUseCaches(false);
                con.setDoInput(true);
                con.setRequestProperty("Content-Type",
                        "application/x-www-form-urlencoded");
                con.setRequestProperty("Accept-Language", "zh-cn");
                // Asking for identity encoding keeps the body uncompressed, so getContentLength
                // matches the bytes read and the percentage can reach 100.
                con.setRequestProperty("Accept-Encoding", "identity");
                con.setRequestProperty("User-Agent",
                        "Mozilla/4.0 (compatible; MSIE 6.0; Windows NT 5.1; SV1; Foxy/1; .NET CLR 2.0.50727;MEGAUPLOAD 1.0)");
                dis = new DataInputStream(con.getInputStream());
                int sizeByte = con.getContentLength();
                FileUtil.createFile(Constants.FREE + fileName, 0);
                dos = new DataOutputStream(new FileOutputStream(Constants.FREE
                        + fileName));
                // read|write
                byte[] byteArray = new byte[1024];
                int len = 0;
                while ((len = dis.read(byteArray)) > 0) {
                    dos.write(byteArray, 0, len);
                    lengthRecord += len;
                    // Integer math: for 512000 of 1024000 bytes, percent is 51200000 / 1024000 =
                    // 50.
                    int percent = (lengthRecord * 100) / sizeByte;
                    count++;
                    // Progress is published every 40th read (at most 40 KB with this 1024-byte
                    // buffer) and on reaching 100%, but onProgressUpdate is empty, so nothing on
                    // screen changes.
                    if (count % 40 == 0 || percent == 100) {
                        publishProgress(percent, lengthRecord, sizeByte);
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();
                lengthRecord = -1;
            } finally {
                // Both streams are closed before the connection is dropped, and a close failure is
                // only logged, so disconnect still runs.
                try {
                    if (dos != null) {
                        dos.close();
                    }
                    if (dis != null) {
                        dis.close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (con != null) {
                    con.disconnect();
                }
            }

            // Removing the partial file means the next checkData finds no file and downloads
            // again.
            if (lengthRecord == -1) {
                FileUtil.deleteFile(Constants.FREE + fileName);
            }
            return lengthRecord;
        }

        @Override
        protected void onPreExecute() {

        }

        @Override
        protected void onProgressUpdate(Integer... values) {


        }

        @Override
        public void onPostExecute(Integer size) {
            // On -1 the screen stays in the loading state with no message. Any other count,
            // including 0 bytes, is shown as a ready PDF.
            if (size == -1) {
                pdfNull();
            } else {
                pdfExist();
            }
        }

        @Override
        protected void onCancelled() {
            super.onCancelled();
            // After cancel, AsyncTask calls this instead of onPostExecute, so the partial file is
            // removed here.
            FileUtil.deleteFile(Constants.FREE + fileName);
        }
    }

}
