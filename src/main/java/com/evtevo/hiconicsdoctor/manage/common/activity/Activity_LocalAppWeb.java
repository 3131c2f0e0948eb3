/*
 * Loads the "url" extra into an in-app WebView with JavaScript on, and draws a progress strip
 * whose width follows load progress. The title is set from the "type" extra and then from each
 * page's own title, and every link is loaded in the same WebView. When a page whose URL contains
 * "hkys_pay_ok" starts, a "payChange" event is sent through EventManager and the screen closes.
 * Each page finish posts a delayed message whose handler hides the strip.
 */
package com.evtevo.hiconicsdoctor.manage.common.activity;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.R;
import com.evtevo.framework.base.BaseActivity;
import com.evtevo.framework.util.L;
import com.evtevo.hiconicsdoctor.manage.event.EventManager;
import com.umeng.analytics.MobclickAgent;

/**
 * 可以显示文章，可以支付宝支付 内置WebView
 * 网页支付TYPE_ALIPAY = 1
 */
public class Activity_LocalAppWeb extends BaseActivity {

	private final int TYPE_ALIPAY = 1;
	private final int TYPE_AD = 2;
	private final int TYPE_LONG_TEXT = 3;
	private final int TYPE_LONG_TEXT_IMAGE = 4;
	private View progressView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_web);

		final TextView whole_top_text = (TextView) findViewById(R.id.whole_top_center_text);
		WebView mWebView = (WebView) findViewById(R.id.news_webview);
		progressView = findViewById(R.id.news_progress);

		final int ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		final LinearLayout.LayoutParams rlp = (LinearLayout.LayoutParams) progressView.getLayoutParams();
		progressView.setVisibility(View.GONE);
		mWebView.getSettings().setUseWideViewPort(true);
		mWebView.getSettings().setLoadWithOverviewMode(true);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressView.setVisibility(View.VISIBLE);
				// Strip width is the screen's share of the progress; for example, a 1080 px screen
				// at 40 gives 432 px.
				rlp.width = ScreenWidth * newProgress / 100;
				progressView.setLayoutParams(rlp);
			}

			@Override
			public void onReceivedTitle(WebView view, String title) {
				super.onReceivedTitle(view, title);
				// Page titles replace the title set in onCreate when they arrive.
				whole_top_text.setText("" + title);
			}
		});
		mWebView.setWebViewClient(new WebViewClient() {

			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {

				L.d(url);
				view.loadUrl(url);
				// Returning true after loading the URL here keeps every navigation inside this
				// WebView instead of an outside browser.
				return true;
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// 发送消息改变状态 根据url判断是否是成功返回的URL
				if (url.contains("hkys_pay_ok")) {
					// 发送通知
					EventManager.sendEvent("payChange", true);
					finish();
				}
				super.onPageStarted(view, url, favicon);
				progressView.setVisibility(View.VISIBLE);
				// Resets the width left by the last progress callback at the start of each page.
				rlp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				progressView.setLayoutParams(rlp);
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);
				Message msg = new Message();
				// The strip is hidden 800 ms after loading finishes, through handler.
				handler.sendMessageDelayed(msg, 800);
			}

		});
		String url = getIntent().getStringExtra("url");
		int type = getIntent().getIntExtra("type", -1);
		L.d(url);
		mWebView.loadUrl(url);

		// -1 means no type extra was sent; types 3 and 4 both read "title", type 2 reads
		// "adTitle", and an empty extra keeps the current title.
		switch (type) {
		case -1:
			toastShort("未知文章类型");
			break;
		case TYPE_ALIPAY:
			whole_top_text.setText("支付宝网页支付");
			break;
		case TYPE_AD:
			if (!TextUtils.isEmpty(getIntent().getStringExtra("adTitle"))) {
				whole_top_text.setText(getIntent().getStringExtra("adTitle"));
			}
			break;
		case TYPE_LONG_TEXT:
			if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
				whole_top_text.setText(getIntent().getStringExtra("title"));
			}
			break;
		case TYPE_LONG_TEXT_IMAGE:
			if (!TextUtils.isEmpty(getIntent().getStringExtra("title"))) {
				whole_top_text.setText(getIntent().getStringExtra("title"));
			}
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		// Pairs with onPause to report this screen's session to Umeng analytics.
		MobclickAgent.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}

	@Override
	public void onBackPressed() {
		// Back closes the screen directly instead of stepping back through the WebView history.
		finish();
	}

	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.whole_top_back:
			finish();
			break;

		default:
			break;
		}
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			progressView.setVisibility(View.GONE);

		}
	};

}
