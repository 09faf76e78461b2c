/*
 * Shows a web page inside the app, loading the URL and title passed in the launching Intent's
 * "taskUrl" and "title" extras. onCreate binds the views before the first load. The WebViewClient
 * saves the URL of each page that starts loading, which the refresh button reloads. It also shows
 * the progress bar layout while a page loads and hides it when the page finishes. The previous and
 * next buttons move through the WebView's history.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.coulai.android.R;

public class UserTaskActivity extends Activity implements View.OnClickListener {
	private WebView mWebView;// 显示网页的Webview
	private ImageView img_pre, img_next, img_top_back, img_fresh;
	private LinearLayout linlay_pgBar;
	private TextView tv_top_title;
	/**
	 * URL of the page that most recently started loading; null until the first onPageStarted call.
	 */
	private String onPageUrl = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web);
		Intent intent = getIntent();
		String url = intent.getStringExtra("taskUrl");
		String title = intent.getStringExtra("title");
		// initView must run first because webLoading uses mWebView.
		initView();
		webLoading(url);
		tv_top_title.setText(title);
	}

	private void initView() {
		img_pre = (ImageView) findViewById(R.id.img_pre);
		img_next = (ImageView) findViewById(R.id.img_next);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		mWebView = (WebView) findViewById(R.id.web_content);
		img_fresh = (ImageView) findViewById(R.id.img_fresh);
		linlay_pgBar = (LinearLayout) findViewById(R.id.linlay_pgBar);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		img_next.setOnClickListener(this);
		img_pre.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
		img_fresh.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.img_fresh:
			// Reloads the last started URL, redoing the WebView setup and client installation.
			webLoading(onPageUrl);
			break;
		case R.id.img_next:
			if (mWebView.canGoForward()) {
				// The bar appears at once; the client callbacks then hide it when the page
				// finishes.
				linlay_pgBar.setVisibility(View.VISIBLE);
				mWebView.goForward();
			}
			break;
		case R.id.img_pre:
			if (mWebView.canGoBack()) {
				linlay_pgBar.setVisibility(View.VISIBLE);
				mWebView.goBack();
			}
			break;
		default:
			break;
		}
	}
	@SuppressLint("SetJavaScriptEnabled")
	private void webLoading(String url) {
		Util.getInstance().initWebView(mWebView);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(url);
	}

	class MyWebViewClient extends WebViewClient {
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Opens every link in this same WebView; returning true marks the navigation as
			// handled here.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			onPageUrl = url;
			linlay_pgBar.setVisibility(View.VISIBLE);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			Log.d("WebView", "onPageFinished ");
			// INVISIBLE hides the bar but keeps its layout space, so the page below does not
			// shift.
			linlay_pgBar.setVisibility(View.INVISIBLE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}
}
