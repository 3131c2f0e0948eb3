/*
 * Shows one popular-science article and lets a logged-in user collect or uncollect it. onCreate
 * reads the article id from the intent and calls loadDetail, which runs NewsDetailTask with the
 * saved uuid, or an empty uuid when none is stored. showDetail takes a Detail, records its
 * collected flag and news id, sets the collect icon, and loads the article page for articleId into
 * the WebView with JavaScript on. The collect click requires MainActivity.loginType to be 2 and a
 * saved token and uuid; otherwise it opens login. It then toggles based on whether the flag
 * contains "N".
 */
package com.evtevo.hiconicsdoctor.activity;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.hiconicsdoctor.model.Detail;
import com.evtevo.hiconicsdoctor.model.Usernews_Add;
import com.evtevo.hiconicsdoctor.model.Usernews_Delete;
import com.umeng.analytics.MobclickAgent;

/**
 * 科普知识详情展示
 * 
 * 
 */
public class Science_Details_Activity extends BaseActivity {
	private SharedPreferences prefs;

	private WebView webView;
	/**
	 * Null until showDetail runs. A value containing "N" means not collected, and onClick treats
	 * an empty value as the page not being loaded yet.
	 */
	String collectedFlag;
	private String articleId;

	NewsDetailTask detailTask = null;
	CollectNewsTask collectTask = null;
	UncollectNewsTask uncollectTask = null;
	ProgressDialog progressDialog;
	ImageView collectIcon;
	/**
	 * Taken from the Detail and sent as a string in the collect and uncollect requests.
	 */
	public int newsId;

	View progressView;
	LinearLayout.LayoutParams progressParams;
	int screenWidth;

	Handler messageHandler = new ScienceHandler(this);

	/**
	 * Opens login on top of this screen without finishing it.
	 */
	private void goToLogin() {
		Intent intent = new Intent(this, Login_Activity.class);
		startActivity(intent);
		this.overridePendingTransition(R.anim.new_right, R.anim.new_left);
	}

	public void showDetail(Detail detail) {
		collectedFlag = detail.isCollected;
		newsId = detail.newsId;
		// Any flag without "N" is treated as collected.
		if (collectedFlag.contains("N")) {
			collectIcon.setImageResource(R.drawable.collect_off);
		} else {
			collectIcon.setImageResource(R.drawable.collect_open);
		}
		
		// The page is addressed by articleId from the intent, not by newsId.
		String scienceDetail = "http://www.health.example/rshms/rapi/v1/news/newsdetailview?source=30&id=" + articleId;
		webView.loadUrl(scienceDetail);
		webView.getSettings().setJavaScriptEnabled(true);
		
		webView.setWebChromeClient(new NewsChromeClient(this));
		webView.setWebViewClient(new NewsWebViewClient(this));
	}
	
	public void loadDetail() {
		detailTask = new NewsDetailTask(this);
		progressDialog = new ProgressDialog(Science_Details_Activity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(this.getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new DetailDismissListener(this));
		progressDialog.show();
		
		Detail d = new Detail();
		d.source = "30";
		d.id = articleId;
		// Guests have no stored uuid, so an empty uuid is sent and the detail still loads.
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		if (TextUtils.isEmpty(uuid)) {
			d.uuid = "";
		} else {
			d.uuid = uuid;
		}
		detailTask.execute(d);
	}

	/**
	 * 收藏文章
	 */
	public void collectNews() {
		collectTask = new CollectNewsTask(this);
		progressDialog = new ProgressDialog(Science_Details_Activity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(this.getString(R.string.loading_data));
		progressDialog.setOnDismissListener(new CollectDismissListener(this));
		progressDialog.show();

		// Both values are read fresh from the preferences; onClick has already checked that they
		// are non-empty.
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Usernews_Add ua = new Usernews_Add();
		ua.source = "30";
		ua.token = token;
		ua.uuid = uuid;
		ua.newsId = String.valueOf(newsId);
		collectTask.execute(ua);
	}

	public void uncollectNews() {
		uncollectTask = new UncollectNewsTask(this);
		progressDialog = new ProgressDialog(Science_Details_Activity.this);
		progressDialog.setCanceledOnTouchOutside(false);
		progressDialog.setMessage(this
				.getString(R.string.usernews_device));
		progressDialog
				.setOnDismissListener(new UncollectDismissListener(this));
		progressDialog.show();

		// Same request fields as collectNews, sent through the delete task.
		String token = prefs.getString("hiconicsdoctor_token", "");
		String uuid = prefs.getString("hiconicsdoctor_uuid", "");
		Usernews_Delete ud = new Usernews_Delete();
		ud.source = "30";
		ud.token = token;
		ud.uuid = uuid;
		ud.newsId = String.valueOf(newsId);
		uncollectTask.execute(ud);
	}

	@Override
	public void onBackPressed() {
		this.finish();
		// 界面切换动画
		this.overridePendingTransition(R.anim.slide_in_left,
				R.anim.slide_out_right);
		super.onBackPressed();
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.science_details_back:
			this.finish();
			// 界面切换动画
			this.overridePendingTransition(R.anim.slide_in_left,
					R.anim.slide_out_right);
			break;
		case R.id.details_collect:
			// Collecting needs both loginType 2 and a saved token and uuid; any gap opens login.
			if (MainActivity.loginType == 2) {
				String collect_token = prefs.getString("hiconicsdoctor_token", "");
				String collect_uuid = prefs.getString("hiconicsdoctor_uuid", "");
				if (TextUtils.isEmpty(collect_uuid) || TextUtils.isEmpty(collect_token)) {
					goToLogin();
				} else {
					// The flag decides the toggle: "N" collects, anything else uncollects.
					if (!TextUtils.isEmpty(collectedFlag)) {
						if (collectedFlag.contains("N")) {
							collectNews();
						} else {
							uncollectNews();
						}
					} else {
						showToast("网页尚未加载完成");
					}
				}
			} else {
				goToLogin();
			}
			break;
		default:
			break;
		}

	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.science_details_activity);

		prefs = getSharedPreferences("hiconicsdoctor.prefs", 0);
		DisplayMetrics outMetrics = getResources().getDisplayMetrics();
		screenWidth = outMetrics.widthPixels;
		articleId = getIntent().getStringExtra("id");

		collectIcon = (ImageView) findViewById(R.id.science_details_collect);
		webView = (WebView) findViewById(R.id.science_details_remark);
		progressView = findViewById(R.id.science_details_progress);
		progressParams = (LinearLayout.LayoutParams) progressView
				.getLayoutParams();
		// The progress bar starts hidden.
		progressView.setVisibility(View.GONE);
		
		loadDetail();
	}

	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(this);
	}
}
