/*
 * Shows one science article in a WebView and lets a logged-in user add it to or remove it from
 * their collection. onCreate loads the article page by id and sizes a progress bar from the
 * WebView's load progress. Each onResume runs getDetailTask, whose successful response gives
 * isCollected and newsId, and Success sets the icon from them. The collect click runs getAddTask
 * or getDeleteTask depending on isCollected. On success each task flips the icon and isCollected
 * and sends "collectChange" through EventManager. The three tasks share the dialog and isLoad
 * fields, and isLoad blocks the toggle while a request is in flight.
 */
package com.evtevo.hiconicsdoctor.science.activity;

import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.hiconicsdoctor.common.model.Detail;
import com.evtevo.hiconicsdoctor.common.model.Usernews_Add;
import com.evtevo.hiconicsdoctor.common.model.Usernews_Delete;
import com.evtevo.hiconicsdoctor.common.net.HttpGetTask;
import com.evtevo.hiconicsdoctor.common.util.ActivityUtil;
import com.evtevo.hiconicsdoctor.common.util.Common;
import com.evtevo.hiconicsdoctor.common.util.Constants;
import com.evtevo.hiconicsdoctor.config.app.App;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.evtevo.hiconicsdoctor.user.info.Activity_Login;
import com.umeng.analytics.MobclickAgent;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 科普文章详情
 */
public class Activity_Science_Details extends BaseActivity {

    private ImageView collect;

    private WebView remark;
    private SharedPreferences prefs;
    /**
     * Each AsyncTask can run only once, so inti, getadd and getdelete put a new instance in these
     * fields on every call.
     */
    private getDetailTask qTask = null;
    private getAddTask aTask = null;
    private getDeleteTask dTask = null;
    /**
     * Replaced by whichever of inti, getadd or getdelete ran last. Each task's onPostExecute
     * dismisses the current one, and its dismiss listener calls Abort on that method's task.
     */
    private ProgressDialog dialog;
    private String id;
    /**
     * Filled from the detail response and sent as the newsId of add and delete requests. It is
     * separate from the id extra used to load the page.
     */
    public int newsId;
    /**
     * Null until a detail request succeeds, and the click handler refuses to toggle while it is
     * null. A value containing "N" means not collected; the add and delete tasks set it to "Y" or
     * "N".
     */
    private String isCollected;
    private boolean isLoad = false;

    private View ProgressView;
    private int ScreenWidth;

    private LinearLayout.LayoutParams rlp;

    /**
     * Only hides the progress bar; onPageFinished posts to it with a delay.
     */
    private Handler handler = new Handler() {
        public void handleMessage(Message msg) {
            ProgressView.setVisibility(View.GONE);
        }
    };

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.science_details_activity);
        prefs = getSharedPreferences("hiconicsdoctor_release_user.prefs", MODE_PRIVATE);

        ScreenWidth = this.getResources().getDisplayMetrics().widthPixels;

        Intent intent = getIntent();
        id = intent.getStringExtra("id");
        collect = (ImageView) findViewById(R.id.science_details_collect);
        remark = (WebView) findViewById(R.id.science_details_remark);
        ProgressView = findViewById(R.id.science_details_progress);
        rlp = (LinearLayout.LayoutParams) ProgressView.getLayoutParams();
        ProgressView.setVisibility(View.GONE);

        String url = Constants.NEWSDETAILVIEW + "&id=" + id;
        remark.loadUrl(url);
        remark.getSettings().setJavaScriptEnabled(true);
        remark.setWebChromeClient(new WebChromeClient() {
            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                ProgressView.setVisibility(View.VISIBLE);
                // The bar's width follows the load percentage; for example, a 1080 px wide screen
                // at 45% gives 1080*45/100 = 486 px. The multiplication comes first so integer
                // division does not round small percentages down to 0.
                rlp.width = ScreenWidth * newProgress / 100;
                ProgressView.setLayoutParams(rlp);
            }
        });

        remark.setWebViewClient(new WebViewClient() {
            // Loads each link in this same WebView and returns true, so navigation never leaves
            // the screen.
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                ProgressView.setVisibility(View.VISIBLE);
                // Resets the width at the start of each page load, before onProgressChanged sets
                // it again.
                rlp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
                ProgressView.setLayoutParams(rlp);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                Message msg = new Message();
                // The hide is delayed 800 ms so the last progress width stays visible briefly
                // before the bar goes away.
                handler.sendMessageDelayed(msg, 800);
            }
        });
    }

    @Override
    public void onBackPressed() {
        finish();
        overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
        super.onBackPressed();
    }

    public void onResume() {
        super.onResume();
        MobclickAgent.onResume(this);
        // inti runs on every resume, so the collection state is fetched again when returning here,
        // for example from the login screen opened by toLogin.
        inti();
    }

    public void onPause() {
        super.onPause();
        MobclickAgent.onPause(this);
    }

    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.science_details_back:
                finish();
                overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
                break;
            // Opens the login screen if the user is not logged in or has no stored token or uuid.
            // It only toasts while a request is pending or no state has loaded yet; otherwise it
            // toggles the collection.
            case R.id.details_collect:
                if(App.isLogin()){
                    String token=prefs.getString("hiconicsdoctor_token", "");
                    String uuid=prefs.getString("hiconicsdoctor_uuid", "");
                    if(TextUtils.isEmpty(uuid)||TextUtils.isEmpty(token)){
                        toLogin();
                        break;
                    }else{
                        if(isLoad || isCollected == null){
                            toastShort("正在加载收藏信息中...");
                            break;
                        }
                        if(isCollected.contains("N")){
                            getadd();
                        }else{
                            getdelete();
                        }
                        break;
                    }
                }else{
                    toLogin();
                    break;
                }
        }
    }

    private void toLogin(){
        Intent intent = new Intent(Activity_Science_Details.this, Activity_Login.class);
        startActivity(intent);
        overridePendingTransition(com.y.library.R.anim.new_right, com.y.library.R.anim.new_left);
    }

    /*
     * 获得标准format格式的时间
     */
    public String getTime(String currentTime) {
        // Parses text in "yyyy-MM-dd HH:mm:ss" form and formats it again without the seconds.
        Date strtodate = Common.getDate(currentTime, "yyyy-MM-dd HH:mm:ss");
        SimpleDateFormat simple = new SimpleDateFormat("yyyy-MM-dd HH:mm");
        String Time = simple.format(strtodate);
        return Time;
    }

    public void Success(Detail result) {
        // Called only when the detail response has ret "0". It stores both fields the toggle needs
        // and sets the icon to match.
        isCollected = result.isCollected;
        newsId = result.newsId;
        if (isCollected.contains("N")) {
            collect.setImageResource(R.mipmap.collect_off);
        } else {
            collect.setImageResource(R.mipmap.collect_open);
        }

    }

    /**
     * Builds the detail request with source 30, the article id from the intent and the stored
     * uuid.
     */
    public void inti() {
        qTask = new getDetailTask();
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                qTask.Abort();
            }
        });
        Detail model = new Detail();
        model.source = "30";
        model.id = id;
        String uuid = prefs.getString("hiconicsdoctor_uuid", "");
        // TextUtils.isEmpty also covers null, so model.uuid is always a String and is never null
        // here.
        if (TextUtils.isEmpty(uuid)) {
            model.uuid = "";
        } else {
            model.uuid = uuid;
        }
        qTask.execute(model);
    }

    public void getadd() {
        aTask = new getAddTask();
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.loading_data));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                aTask.Abort();
            }
        });
        String token = prefs.getString("hiconicsdoctor_token", "");
        String uuid = prefs.getString("hiconicsdoctor_uuid", "");
        Usernews_Add model = new Usernews_Add();
        model.source = "30";
        model.token = token;
        model.uuid = uuid;
        // newsId is always filled by now, because the click handler requires isCollected to be
        // non-null and Success sets both fields together.
        model.newsId = String.valueOf(newsId);
        aTask.execute(model);
    }

    public void getdelete() {
        dTask = new getDeleteTask();
        dialog = new ProgressDialog(this);
        dialog.setCanceledOnTouchOutside(false);
        dialog.setMessage(getString(R.string.usernews_device));
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

            public void onDismiss(DialogInterface dialog) {
                dTask.Abort();
            }
        });
        String token = prefs.getString("hiconicsdoctor_token", "");
        String uuid = prefs.getString("hiconicsdoctor_uuid", "");
        Usernews_Delete model = new Usernews_Delete();
        model.source = "30";
        model.token = token;
        model.uuid = uuid;
        model.newsId = String.valueOf(newsId);
        dTask.execute(model);
    }

    /**
     * 用于请求科普文章详情的异步线程类
     *
     */
    class getDetailTask extends AsyncTask<Detail, String, Detail> {

        private HttpGetTask task;
        private boolean isfinish;

        public getDetailTask() {
        }

        /**
         * The isfinish guard makes a second call, or a call after onPostExecute, do nothing.
         * Otherwise it cancels the AsyncTask and also aborts the HTTP request held in task.
         */
        public void Abort() {
            if (!isCancelled() && !isfinish) {
                isfinish = true;
                cancel(true);
                if (task != null) {
                    task.Abort();
                }
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            isfinish = false;
            isLoad = true;
        }

        @Override
        protected Detail doInBackground(Detail... models) {
            Detail model = models[0];
            task = new HttpGetTask(Activity_Science_Details.this, model);
            // The response is cast to the same model type that was sent as the request.
            Detail response = (Detail) task.doHttpRequest();
            return response;
        }

        @Override
        protected void onPostExecute(Detail result) {
            super.onPostExecute(result);
            isfinish = true;
            // The dialog is dismissed before the result is checked; by now isfinish is true, so
            // the Abort it triggers does nothing.
            dialog.dismiss();
            // A null result, or a missing or empty ret, is treated as a network failure. ret "0"
            // is success, and any other ret shows the server's msg.
            if (result == null || result.ret == null
                    || result.ret.length() == 0) {

                ActivityUtil.ShowToast(Activity_Science_Details.this,
                        R.string.check_network_failed);

            } else {
                if (result.ret.equals("0")) {
                    Success(result);
                } else {
                    Toast.makeText(Activity_Science_Details.this, result.msg,
                            Toast.LENGTH_SHORT).show();
                }
                // isLoad is cleared only when a response with a non-empty ret arrives. After a
                // failed load the collect button keeps showing the loading toast until the next
                // onResume retries. The toggle also stays blocked while isCollected is still null.
                isLoad = false;
            }
        }

    }

    /**
     * 用于添加某个科普文章收藏信息的异步线程类
     *
     */
    class getAddTask extends AsyncTask<Usernews_Add, String, Usernews_Add> {

        private HttpGetTask task;
        private boolean isfinish;

        public getAddTask() {
        }

        public void Abort() {
            if (!isCancelled() && !isfinish) {
                isfinish = true;
                cancel(true);
                if (task != null) {
                    task.Abort();
                }
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            isfinish = false;
            isLoad = true;
        }

        @Override
        protected Usernews_Add doInBackground(Usernews_Add... models) {
            Usernews_Add model = models[0];
            task = new HttpGetTask(Activity_Science_Details.this, model);
            Usernews_Add response = (Usernews_Add) task.doHttpRequest();
            return response;
        }

        @Override
        protected void onPostExecute(Usernews_Add result) {
            super.onPostExecute(result);
            isfinish = true;
            // Unlike the detail task, add and delete clear isLoad on every outcome, so the toggle
            // is unblocked even after a failure.
            isLoad = false;
            dialog.dismiss();
            if (result == null || result.ret == null
                    || result.ret.length() == 0) {

                ActivityUtil.ShowToast(Activity_Science_Details.this,
                        R.string.check_network_failed);

            } else {
                if (result.ret.equals("0")) {
                    Toast.makeText(Activity_Science_Details.this, result.msg,
                            Toast.LENGTH_SHORT).show();
                    collect.setImageResource(R.mipmap.collect_open);
                    isCollected = "Y";
                    // Lets other screens that listen for "collectChange" know the user's
                    // collection has changed.
                    EventManager.sendEvent("collectChange");
                } else {
                    Toast.makeText(Activity_Science_Details.this, result.msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }

    /**
     * 用于删除某个科普文章收藏信息的异步线程类
     *
     */
    class getDeleteTask extends AsyncTask<Usernews_Delete, String, Usernews_Delete> {

        private HttpGetTask task;
        private boolean isfinish;

        public getDeleteTask() {
        }

        public void Abort() {
            if (!isCancelled() && !isfinish) {
                isfinish = true;
                cancel(true);
                if (task != null) {
                    task.Abort();
                }
            }
        }

        protected void onPreExecute() {
            super.onPreExecute();
            isfinish = false;
            isLoad = true;
        }

        @Override
        protected Usernews_Delete doInBackground(Usernews_Delete... models) {
            Usernews_Delete model = models[0];
            task = new HttpGetTask(Activity_Science_Details.this, model);
            Usernews_Delete response = (Usernews_Delete) task.doHttpRequest();
            return response;
        }

        @Override
        protected void onPostExecute(Usernews_Delete result) {
            super.onPostExecute(result);
            isfinish = true;
            dialog.dismiss();
            isLoad = false;
            if (result == null || result.ret == null
                    || result.ret.length() == 0) {

                ActivityUtil.ShowToast(Activity_Science_Details.this,
                        R.string.check_network_failed);

            } else {
                if (result.ret.equals("0")) {
                    // Success shows fixed text here, while the add task shows the server's msg.
                    Toast.makeText(Activity_Science_Details.this, "取消收藏成功",
                            Toast.LENGTH_SHORT).show();
                    collect.setImageResource(R.mipmap.collect_off);
                    isCollected = "N";
                    EventManager.sendEvent("collectChange");
                } else {
                    Toast.makeText(Activity_Science_Details.this, result.msg,
                            Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
}
