/*
 * Lets a logged-in user send a feedback message. Login state and uid are read once from the
 * "AppData" preferences. Pressing send without a login only shows a toast. sendFeedBack builds a
 * signed GET request from the trimmed text, the device ID, the uid and the app version. On a reply
 * it reads the boolean "err" to toast the outcome and closes the screen when "err" is true.
 */
package activity;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import org.json.JSONException;
import org.json.JSONObject;

/**
 *反馈页面
 */
public class FeedBackAty extends Activity implements View.OnClickListener{
	private static final String TAG = "反馈界面";
	private ImageView img_top_back;
	private Button btn_send;
	private EditText edit_feedBack;
	private boolean isLogin = false;
	private int uid = 0;
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_feedback);
		SharedPreferences sp = getSharedPreferences("AppData", MODE_PRIVATE);
		// Login state is read only in onCreate, so a login made while this screen stays open is
		// not seen until the screen is recreated.
		isLogin = sp.getBoolean("isLogin", false);
		uid = sp.getInt("uid", 0);
		initView();
		stat = Frontia.getStatistics();
	}
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(FeedBackAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(FeedBackAty.this, TAG);//百度 页面统计
	}
	
	
	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		btn_send = (Button) findViewById(R.id.btn_send);
		edit_feedBack = (EditText) findViewById(R.id.edit_feedBack);
		btn_send.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.btn_send:
			if(isLogin){
				// uid is sent as its decimal string. This branch is reached only when the stored
				// login flag is true.
				sendFeedBack(uid+"");
			}else{
				Toast.makeText(FeedBackAty.this, "您还未登录！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
	}
	
	private void sendFeedBack(String uid) {
		TelephonyManager mTm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
		String imei = mTm.getDeviceId();
		// Trimming means input made only of whitespace counts as empty and is rejected before any
		// request.
		String msg = edit_feedBack.getText().toString().trim();
		if(msg.length()==0||"".equals(msg)){
			Toast.makeText(FeedBackAty.this, "提交信息不能为空！", Toast.LENGTH_SHORT).show();
		}else{
			AsyncHttpClient hc = new AsyncHttpClient();
			// The message is URL-encoded for the query string. The hash below is computed over the
			// decoded string, so it covers the text as typed while the URL carries the encoded
			// form.
			String params = "conten=" + Uri.encode(msg) + "&id=" + imei + "&os=android&uid=" + uid + "&v=" + Util.getInstance().currentVersionCode(this);
			String hash = "&hash=" + Util.getInstance().customMD5(Uri.decode(params));
			String url = "http://api.shop.example/?mod=android&ac=sys&op=dofeed&" + params + hash;
			hc.get(url, new JsonHttpResponseHandler(){
				public void onSuccess(JSONObject response) {
					boolean err;
					try {
						// 服务端返回 err 为 true 时表示提交成功
						err = response.getBoolean("err");
						if(err){
							Toast.makeText(FeedBackAty.this, "提交成功！", Toast.LENGTH_SHORT).show();
							finish();
						}else{
							Toast.makeText(FeedBackAty.this, "提交失败！", Toast.LENGTH_SHORT).show();
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				};
			});
		}
	}
}
