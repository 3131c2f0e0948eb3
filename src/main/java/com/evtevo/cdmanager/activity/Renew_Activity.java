/*
 * Shows a member renewal web page inside a WebView, identified by two query parameters: the uuid
 * saved at login and an MD5 hash of that uuid joined with a fixed salt string. A thin bar grows
 * with load progress and is hidden 800 ms after each page finishes, through a Handler message.
 * Back and forward controls follow the WebView history, and the back key walks that history before
 * closing the screen.
 */
package com.evtevo.cdmanager.activity;

import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.evtevo.hiconicsdoctor.BaseActivity;
import com.evtevo.cdmanager.R;
import com.evtevo.hiconicsdoctor.common.net.MD5;

public class Renew_Activity extends BaseActivity {
	private int ScreenWidth;
	private WebView mWebView;
	private View ProgressView;
	private RelativeLayout.LayoutParams rlp;
	private ImageView backBtn, forwardBtn;
	private String url, uuid, validate;
	private SharedPreferences prefs;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.renew);

		prefs = getSharedPreferences("cdmanager.prefs", 0);
		// Reads the uuid that Register_Activity.SaveInfo stores under this key, or an empty string
		// if none is stored.
		uuid = prefs.getString("cdmanager_uuid", "");
		ScreenWidth = this.getResources().getDisplayMetrics().widthPixels;
		validate = MD5.crypt(uuid + "VALIDATE_SALT");
		url = "http://www.renew-service.example/rshms/rapi/member/tomemberrenew";
		url = url + "?uuid=" + uuid + "&validate=" + validate;

		mWebView = (WebView) findViewById(R.id.renew_web);
		ProgressView = (View) findViewById(R.id.renew_progress);
		backBtn = (ImageView) findViewById(R.id.web_back);
		forwardBtn = (ImageView) findViewById(R.id.web_forward);
		rlp = (RelativeLayout.LayoutParams) ProgressView.getLayoutParams();

		ProgressView.setVisibility(View.GONE);

		/** 打开指定网页 */
		mWebView.loadUrl(url);

		/** 设置WebView允许执行JavaScript脚本 */
		mWebView.getSettings().setJavaScriptEnabled(true);

		/** 显示加载进度 */
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				System.out.println("onProgressChanged：" + newProgress);
				ProgressView.setVisibility(View.VISIBLE);
				// Bar width is the screen width scaled by the percent loaded; for example, 1080 px
				// at 40 gives 1080*40/100 = 432 px. Multiplying before dividing keeps integer
				// division from truncating the fraction to zero.
				rlp.width = ScreenWidth * newProgress / 100;
				ProgressView.setLayoutParams(rlp);
			}
		});

		/** 让页面在WebView中打开，而不是跳转到浏览器 */
		mWebView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Every link loads in this same WebView, and returning true keeps the system
				// browser from opening.
				view.loadUrl(url);
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				super.onPageStarted(view, url, favicon);
				System.out.println("onPageStarted：" + url);
				ProgressView.setVisibility(View.VISIBLE);
				rlp.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
				ProgressView.setLayoutParams(rlp);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				System.out.println("onPageFinished：" + url);
				// Each navigation button is enabled only when the WebView history allows a step in
				// that direction.
				if (mWebView.canGoBack()) {
					backBtn.setEnabled(true);
				} else {
					backBtn.setEnabled(false);
				}
				if (mWebView.canGoForward()) {
					forwardBtn.setEnabled(true);
				} else {
					forwardBtn.setEnabled(false);
				}

				// The message carries no data; handleMessage hides the bar whatever it receives,
				// so the bar stays visible for 800 ms after the page finishes.
				Message msg = new Message();
				handler.sendMessageDelayed(msg, 800);
			}
		});
	}

	private Handler handler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			ProgressView.setVisibility(View.GONE);
		}

	};

	/** 点击返回上一页面而不是退出浏览器 */
	@Override
	public void onBackPressed() {
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
		}
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.renew_back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				this.finish();
				this.overridePendingTransition(R.anim.slide_in_left,R.anim.slide_out_right);
			}
			break;
		case R.id.web_back:
			goBack();
			break;
		case R.id.web_forward:
			goForward();
			break;
		case R.id.web_refresh:
			mWebView.reload();
			break;
		}
	}

	/**
	 * Forward is enabled before the history is checked. When there is no page to go back to, only
	 * the back button is disabled.
	 */
	private void goBack() {
		forwardBtn.setEnabled(true);
		if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			backBtn.setEnabled(false);
		}
	}

	/**
	 * Steps forward first, then checks the history again: if more forward pages remain, back is
	 * enabled; otherwise forward is disabled.
	 */
	private void goForward() {
		mWebView.goForward();
		if (mWebView.canGoForward()) {
			backBtn.setEnabled(true);
		} else {
			forwardBtn.setEnabled(false);
		}
	}

}
