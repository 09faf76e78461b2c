/*
 * Shows a web page in a full-screen activity, picked by the integer "who" extra of the launching
 * intent. onCreate reads the login flag and the intent, binds the widgets in initView, then
 * showWeb maps the code to a URL and title. webLoading sets up the WebView and attaches
 * MyWebViewClient, which keeps links inside the view, records the last started URL in mUrl and
 * shows or hides the progress bar. Toolbar clicks go back, forward, reload or close. Page-view
 * statistics run from onResume to onPause.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Util;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;

import data.StaticData;

public class WebAty extends Activity implements View.OnClickListener {
	private static final String TAG = "网页加载界面";

	private WebView mWebView;
	private TextView tv_top_title;
	private String mUrl = null;
	private ImageView img_pre, img_next, img_top_back, img_fresh;
	private LinearLayout linlay_pgBar;
	private SharedPreferences sp;
	
	private int who;
	private Intent intent = null;
	private FrontiaStatistics stat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web);
		sp = this.getSharedPreferences("AppData", Context.MODE_PRIVATE);
		intent = getIntent();
		// The default of 0 skips showWeb, so the WebView stays empty.
		who = intent.getIntExtra("who", 0);
		boolean isLogin = sp.getBoolean("login_tb", false);

		initView();
		
		// showWeb runs later and overwrites this title. For example, with who=2 and no login, the
		// title ends up as 物流信息.
		if (!isLogin) {
			tv_top_title.setText("淘宝登陆");
		}
		
		if (who != 0) {
			showWeb(who);
		}
		
		// This must stay in onCreate, because onResume runs after it and uses stat.
		stat = Frontia.getStatistics();
		
	}
	
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(this, TAG);	
	};
	
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(this, TAG);	
	};

	private void showWeb(int who) {
		switch (who) {
		case 1:// 购物车
			webLoading("http://d.m.taobao.com/my_bag.htm");
			tv_top_title.setText("购物车");
			break;
		case 2:// 物流信息
			webLoading("http://tm.m.taobao.com/order_list.htm?statusId=5");
			tv_top_title.setText("物流信息");
			break;
		case 3:// 订单信息
			webLoading("http://h5.m.taobao.com/awp/mtb/mtb.htm");
			tv_top_title.setText("订单");
			break;
		case 4:// 关于我们
			// If the link is empty, a toast is shown and nothing loads, so the title set earlier
			// is kept.
			if (!"".equals(StaticData.ABOUT_US)) {
				webLoading(StaticData.ABOUT_US);
				tv_top_title.setText("关于我们");
			} else {
				Toast.makeText(this, "链接获取出错！", Toast.LENGTH_SHORT).show();
			}
			break;
		case 5:// 标题和链接由 Intent 传入
			// Both the title and the URL come from intent extras.
			tv_top_title.setText(intent.getStringExtra("alert"));
			String url = intent.getStringExtra("Click_url");
			webLoading(url);
			break;
		case 6:// 帮助中心
			tv_top_title.setText("帮助中心");
			// The title is set even when the help link is empty and no page loads.
			if (!"".equals(StaticData.HELP_URL)) {
				webLoading(StaticData.HELP_URL);
			}
			break;
		case 7:// 广告
			tv_top_title.setText(intent.getStringExtra("adt_title"));
			webLoading(intent.getStringExtra("adt_url"));
			break;
		default:
			break;
		}
	
	}

	private void initView() {
		mWebView = (WebView) findViewById(R.id.web_content);
		linlay_pgBar = (LinearLayout) findViewById(R.id.linlay_pgBar);
		tv_top_title = (TextView) findViewById(R.id.tv_top_title);
		img_pre = (ImageView) findViewById(R.id.img_pre);
		img_next = (ImageView) findViewById(R.id.img_next);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		img_fresh = (ImageView) findViewById(R.id.img_fresh);

		img_next.setOnClickListener(this);
		img_pre.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
		img_fresh.setOnClickListener(this);
	}

	@SuppressLint("SetJavaScriptEnabled")
	private void webLoading(String url) {
		// Every call sets up the view again and attaches a new client, and this includes each
		// refresh.
		Util.getInstance().initWebView(mWebView);
		mWebView.setWebViewClient(new MyWebViewClient());
		mWebView.loadUrl(url);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.img_fresh:
			// mUrl holds the URL from the latest onPageStarted, so this reloads the current page.
			// Before any page has started, it is still null.
			webLoading(mUrl);
			break;
		case R.id.img_next:
			if (mWebView.canGoForward()) {
				// The bar is shown before navigating, and onPageFinished hides it again.
				linlay_pgBar.setVisibility(LinearLayout.VISIBLE);
				mWebView.goForward();
			}
			break;
		case R.id.img_pre:
			if (mWebView.canGoBack()) {
				mWebView.goBack();
			}
			break;
		default:
			break;
		}
	}
	

	class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Each link loads in this same view, and returning true means the link is not handed
			// to another app.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			linlay_pgBar.setVisibility(LinearLayout.VISIBLE);
			// Stores the URL for the refresh button.
			mUrl = url;
			super.onPageStarted(view, url, favicon);
		}

		@Override
		public void onPageFinished(WebView view, String url) {
			linlay_pgBar.setVisibility(LinearLayout.GONE);
			super.onPageFinished(view, url);
		}
	}

}
