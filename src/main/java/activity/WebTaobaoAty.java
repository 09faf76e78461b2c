/*
 * Runs an in-app web login: on creation it asks the shop server for a fast-login app key, builds
 * an OAuth authorize URL from it and loads that URL in the WebView. The inner WebViewClient sees
 * every page start, and once a URL carries access_token it reads the nick, user id and token from
 * it and sends them to the server's fastlogin endpoint. A reply with err set to true is saved into
 * the AppData preferences as the logged-in user. The toolbar buttons move through the WebView
 * history, reload the last started page or close the screen.
 */
package activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ParserJson;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;
import android.util.Util;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import bean.FastLogin;
import bean.Register;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

public class WebTaobaoAty extends Activity implements View.OnClickListener {

	private WebView mWebView;
	private LinearLayout linlay_pgBar;
	private ImageView img_pre, img_next, img_top_back, img_fresh;
	/**
	 * Last URL seen by onPageStarted; it stays null until the first page starts, and the refresh
	 * button reloads it.
	 */
	private String onPageUrl = null;
	/**
	 * A single async client sends both server requests.
	 */
	private AsyncHttpClient hc = new AsyncHttpClient();
	private SharedPreferences sp = null;
	private static final String TAG = "淘宝登录";
	private FrontiaStatistics stat;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(android.view.Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_web);
		// Preferences are opened before any request starts, because the login reply handler in
		// fastLoginRes writes into them.
		sp = this.getSharedPreferences("AppData", Context.MODE_PRIVATE);

		initView();
		stat = Frontia.getStatistics();
		// The WebView stays empty until this request succeeds; on failure nothing is loaded.
		getFastLogin();

	}

	protected void onResume() {
		super.onResume();
		// Paired with pageviewEnd in onPause, so each visible span of the screen is counted under
		// TAG.
		stat.pageviewStart(this, TAG);	
	};
	
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(this, TAG);	
	};
	
	private void initView() {
		mWebView = (WebView) findViewById(R.id.web_content);
		linlay_pgBar = (LinearLayout) findViewById(R.id.linlay_pgBar);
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
		// WebView setup runs again on every load, refreshes included, before the client is
		// attached.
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
			webLoading(onPageUrl);
			break;
		case R.id.img_next:
			if (mWebView.canGoForward()) {
				// The progress bar is shown before navigating, and onPageFinished hides it again.
				linlay_pgBar.setVisibility(LinearLayout.VISIBLE);
				mWebView.goForward();
			}
			break;
		case R.id.img_pre:
			if (mWebView.canGoBack()) {
				linlay_pgBar.setVisibility(LinearLayout.VISIBLE);
				mWebView.goBack();
			}
			break;
		default:
			break;
		}
	}

	final class MyWebViewClient extends WebViewClient {

		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			// Loading the URL in the same view and returning true keeps every link, including the
			// login redirect, inside this WebView, so onPageStarted sees it.
			view.loadUrl(url);
			return true;
		}

		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			Log.d("WebView", "onPageStarted");
			onPageUrl = url;
			linlay_pgBar.setVisibility(LinearLayout.VISIBLE);
			if (url.contains("access_token")) {
				// The token arrives in the URL fragment; replacing # with ? lets Uri read the
				// fragment pairs as query parameters, e.g. cb#access_token=T&taobao_user_id=9
				// yields token T and id 9.
				Uri uri = Uri.parse(url.replace("#", "?"));
				String userName = uri.getQueryParameter("taobao_user_nick");
				String userId = uri.getQueryParameter("taobao_user_id");
				String userToken = uri.getQueryParameter("access_token");

				fastLoginRes(userToken, userId, userName);
				super.onPageStarted(view, url, favicon);
			}
		}

		@Override
		public void onPageFinished(WebView view, String url) {

			Log.d("WebView", "onPageFinished ");
			linlay_pgBar.setVisibility(LinearLayout.INVISIBLE);
			mWebView.setVisibility(View.VISIBLE);
		}
	}

	private void getFastLogin() {
		// Only the version pair is signed; its customMD5 is appended as the hash parameter.
		String params = "v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://zhe.shop.example/?mod=android&ac=user&op=faster&"
				+ params + hash;

		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				// The "taobao" entry of the reply supplies the app key used as client_id.
				FastLogin fl = pj.fastLogin(response, "taobao");
				String url = "http://oauth.m.taobao.com/authorize?response_type=token&client_id="
						+ fl.getAppkey() + "&state=1212&view=wap";
				webLoading(url);

			}
		});

	}

	private void fastLoginRes(String token, String id, String userName) {
		// Each value is percent-encoded for the URL, but the hash below is computed over the
		// decoded string, so it covers the raw values.
		String params = "api=sina&apiuid=" + Uri.encode(id) + "&os=android&token=" + Uri.encode(token)
				+ "&username=" + Uri.encode(userName) + "&v=1.0";
		String hash = Util.getInstance().customMD5(Uri.decode(params));
		String url = "http://zhe.shop.example/?mod=android&ac=user&op=fastlogin&"
				+ params + "&hash=" + hash;

		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A true err field leads to the save path: the reply is parsed as a
					// registration and stored. Any other value shows the server's errorMsg
					// instead.
					boolean isRegister = response.getBoolean("err");
					if (isRegister) {
						ParserJson pj = new ParserJson();
						Register reg = pj.register(response);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("userName", reg.getUser_name());
						editor.putString("email", reg.getEmail());
						editor.putInt("integral", reg.getIntegral());
						// The isLogin and login_tb flags are written together with the uid in one
						// commit.
						editor.putBoolean("isLogin", true);
						editor.putInt("uid", reg.getUid());
						editor.putBoolean("login_tb", true);
						editor.commit();
						Toast.makeText(WebTaobaoAty.this, "登陆成功！", Toast.LENGTH_SHORT).show();
						finish();
						editor.commit();
					} else {
						Toast.makeText(WebTaobaoAty.this, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}

			}

			@Override
			public void onFailure(Throwable error) {
				// There is no retry; onFinish still runs after this toast.
				Toast.makeText(WebTaobaoAty.this, "登陆失败！", Toast.LENGTH_SHORT).show();
			}

			@Override
			public void onFinish() {
				// onFinish runs after both success and failure, so the screen closes whatever the
				// outcome.
				finish();
			}
		});

	}
}
