/*
 * Shows the web page given by the intent's url in a WebView, with a progress strip and a title
 * that differs between the first page and pages reached from it. Links open inside the same
 * WebView. Both the back control and the system back key step back through its history before
 * finishing.
 */
package com.evtevo.cdmanager.activity;

import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.evtevo.cdmanager.InheritActivity;
import com.evtevo.cdmanager.R;

public class News_Web_Activity extends InheritActivity {

	private LinearLayout.LayoutParams rlp;
	private View ProgressView;
	private int ScreenWidth;
	private WebView mWebView;
	private TextView news_textview;
	private String url;

	/**
	 * Any message hides the progress strip, and onPageFinished posts one 800 ms after loading
	 * ends.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(android.os.Message msg) {
			ProgressView.setVisibility(View.GONE);
		};
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.news_web);

		ScreenWidth = getResources().getDisplayMetrics().widthPixels;
		url = getIntent().getStringExtra("url");

		mWebView = (WebView) findViewById(R.id.news_webview);
		ProgressView = findViewById(R.id.news_progress);
		news_textview = (TextView) findViewById(R.id.news_textview);
		rlp = (LinearLayout.LayoutParams) ProgressView.getLayoutParams();

		ProgressView.setVisibility(View.GONE);
		mWebView.loadUrl(url);
		mWebView.getSettings().setJavaScriptEnabled(true);
		mWebView.setWebChromeClient(new WebChromeClient() {
			public void onProgressChanged(WebView view, int newProgress) {
				ProgressView.setVisibility(View.VISIBLE);
				// Width scales with progress: on a 1080 px screen, 40 gives 1080 × 40 / 100 = 432
				// px.
				rlp.width = ScreenWidth * newProgress / 100;
				ProgressView.setLayoutParams(rlp);
			};
		});

		mWebView.setWebViewClient(new WebViewClient() {
			// Loading the url here and returning true keeps navigation inside this WebView.
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				view.loadUrl(url);
				return true;
			}

			public void onPageStarted(WebView view, String url,
					android.graphics.Bitmap favicon) {
				super.onPageStarted(view, url, favicon);

				ProgressView.setVisibility(View.VISIBLE);
				// The width is reset when a page starts, so a new load does not begin at the
				// previous page's full width.
				rlp.width = LinearLayout.LayoutParams.WRAP_CONTENT;
				ProgressView.setLayoutParams(rlp);
			}

			public void onPageFinished(WebView view, String url) {
				super.onPageFinished(view, url);

				// The detail heading shows once there is history to go back to, and the list
				// heading otherwise.
				if (mWebView.canGoBack()) {
					news_textview.setText("资讯详情");
				} else {
					news_textview.setText("健康资讯");
				}
				Message msg = new Message();
				handler.sendMessageDelayed(msg, 800);
			}
		});
	}

	/**
	 * The back control goes back in the WebView history, and only when none is left does it finish
	 * with a slide animation.
	 */
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.news_back:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			} else {
				finish();
				overridePendingTransition(R.anim.slide_in_left,
						R.anim.slide_out_right);
			}
			break;
		}
	}
	
    public void onBackPressed() {
       if (mWebView.canGoBack()) {
			mWebView.goBack();
		} else {
			finish();
			overridePendingTransition(R.anim.slide_in_left, R.anim.slide_out_right);
		}
    }
}
