/*
 * Acts as the splash screen. It fades in the logo, checks connectivity, and on a working network
 * fetches app settings before moving on to FirstGuideAty. onStart toasts the connection type once
 * per instance. When offline, it instead shows a dialog that either opens system settings or exits
 * the process. The settings reply fills static fields in StaticData, saves two values to the
 * "AppData" preferences and starts a background download of a default picture. onFinish then
 * schedules the switch to the guide screen one second later. A push-message receiver is registered
 * in onCreate and unregistered in onDestroy.
 */
package activity;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import cn.jpush.android.api.InstrumentedActivity;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import data.StaticData;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 欢迎界面
 */
public class FirstAty extends InstrumentedActivity {
	private ImageView img_start_first;
	private SharedPreferences sp;
	private boolean isShow = false;
	private static final String TAG = "欢迎界面";
	private TextView tv_ok_net,tv_cancel_net;
	private MessageReceiver mMessageReceiver;
	public static final String KEY_TITLE = "title";
	public static final String KEY_MESSAGE = "message";
	public static final String KEY_EXTRAS = "extras";
	public static boolean isForeground = false;	
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_start_first);
		img_start_first = (ImageView) findViewById(R.id.img_start_first);
		img_start_first.setBackgroundResource(R.drawable.coulai);
		sp = getSharedPreferences("AppData", MODE_PRIVATE);
		// Copies the stored no-picture setting into a static field. It is false when the key is
		// absent.
		StaticData.NO_PIC = sp.getBoolean("noPic", false); 
		stat = Frontia.getStatistics();
		registerMessageReceiver();//onDestroy 时注销
	}
	
	@Override
	public void onStart() {
		ConnectivityManager manager = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager.getActiveNetworkInfo(); 
		// A null NetworkInfo means there is no active network, and it takes the dialog branch just
		// like a disconnected one.
		if(info!=null&&info.isConnected()){
			// onStart runs each time the screen becomes visible again, so isShow limits the toast
			// to once per activity instance.
			if(isShow==false){
				if(info.getType()== ConnectivityManager.TYPE_WIFI){
					Toast.makeText(this, "已通过WIFI连接网络！", Toast.LENGTH_SHORT).show();
				}else if(info.getType()== ConnectivityManager.TYPE_MOBILE){
					Toast.makeText(this, "已通过手机网络连接！", Toast.LENGTH_SHORT).show();
				}
				isShow = true;
			}
		}else{
			// The dialog is shown first and then its window's content is replaced with the custom
			// layout. For that reason the two text views are looked up on the window, not on the
			// activity.
			final AlertDialog build = new AlertDialog.Builder(this).create();
			Window window = build.getWindow();
			build.show();
			window.setContentView(R.layout.layout_dialog_net);
			tv_ok_net = (TextView) window.findViewById(R.id.tv_ok_net);
			tv_cancel_net = (TextView) window.findViewById(R.id.tv_cancel_net);
			tv_ok_net.setText("去设置");
			tv_cancel_net.setText("退出");
			tv_ok_net.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// API levels above 10 open the general settings screen, and older levels open
					// the wireless settings screen.
					if(Build.VERSION.SDK_INT>10){
						startActivity(new Intent(android.provider.Settings.ACTION_SETTINGS));
					}else{
						startActivity(new Intent(android.provider.Settings.ACTION_WIRELESS_SETTINGS));
					}
					build.cancel();
				}
			});
			tv_cancel_net.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// This ends the whole process, not just this activity.
					System.exit(0);
				}
			});
		}
		super.onStart();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		// isForeground is a public static flag that is true only between this screen's onResume
		// and onPause.
		isForeground = false;
		stat.pageviewEnd(FirstAty.this, TAG);//百度 页面统计
	}
	@Override
	protected void onResume() {
		super.onResume();
		isForeground = true;
		// If this check fails, showLogo is not called, so onFinish never runs and this screen does
		// not move on by itself.
		boolean result = Util.getInstance().netWorkState(this);
		if (result) {
			showLogo();
		}
		// 设置渐变动画
		Animation animation = AnimationUtils.loadAnimation(this,R.anim.alpha_one);
		img_start_first.startAnimation(animation);
		stat.pageviewStart(FirstAty.this, TAG);//百度 页面统计
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		unregisterReceiver(mMessageReceiver);
	}
	
	/**
	 * 推送
	 */
	public void registerMessageReceiver() {
		mMessageReceiver = new MessageReceiver();
		IntentFilter filter = new IntentFilter();
		// With the highest system priority, this receiver gets ordered broadcasts for the action
		// before lower-priority receivers.
		filter.setPriority(IntentFilter.SYSTEM_HIGH_PRIORITY);
		filter.addAction(MESSAGE_RECEIVED_ACTION);
		registerReceiver(mMessageReceiver, filter);
	}
	public static final String MESSAGE_RECEIVED_ACTION = "com.jiukw.android.MESSAGE_RECEIVED_ACTION";
	public class MessageReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Only intents with MESSAGE_RECEIVED_ACTION are handled. The extras line is appended
			// only when extras is not empty.
			if (MESSAGE_RECEIVED_ACTION.equals(intent.getAction())) {
				String messge = intent.getStringExtra(KEY_MESSAGE);
				String extras = intent.getStringExtra(KEY_EXTRAS);
				StringBuilder showMsg = new StringBuilder();
				showMsg.append("message : " + messge + "\n");
				if (!Util.isEmpty(extras)) {
					showMsg.append("extras : " + extras + "\n");
				}
			}
		}
	}
	
	/**
	 * 显示设置
	 */
	private void showLogo() {
		AsyncHttpClient hc = new AsyncHttpClient();
		// The hash is taken over this exact parameter string and appended after it, the same
		// scheme the other requests use.
		String params = "os=android&v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://api.shop.example/?mod=android&ac=sys&op=seting&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A missing key throws JSONException. That skips every later field, the
					// preferences write and the picture download, while fields already assigned
					// keep their new values.
					JSONObject obj = response.getJSONObject("data");
					StaticData.LOGO_URL = obj.getString("logo");
					StaticData.ABOUT_US = obj.getString("albut");
					StaticData.LOAD_TXT = obj.getString("bgtext");
					StaticData.HELP_URL = obj.getString("help");
					StaticData.UPDATE_TIME = obj.getString("updatetime");
					SharedPreferences.Editor editor = FirstAty.this.sp.edit();
					editor.putString("BAIDU_STATISTICS_KEY", obj.getString("statistics"));
					editor.putString("UPDATE_TIME", obj.getString("updatetime"));
					// commit writes synchronously, so both keys are stored before the picture task
					// starts.
					editor.commit();
					new mAsyncTask().execute(obj.getString("goodsbg"));
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			@Override
			public void onFinish() {
				// onFinish runs after success or failure, so the move to the guide screen happens
				// even when settings could not be loaded.
				delayControl();
			}
		});
	}

	/**
	 * 延时
	 */
	private void delayControl() {
		// The Handler is bound to the current thread's looper, and the Runnable runs there 1000 ms
		// later.
		new Handler().postDelayed(new Runnable() {
			public void run() {
				Intent intent = new Intent(FirstAty.this,FirstGuideAty.class);
				startActivity(intent);
				// finish takes the splash screen off the back stack, so Back from the guide screen
				// does not return here.
				finish();
			}
		}, 1000);
	}
	
	/**
	 * 默认预加载图
	 */
	class mAsyncTask extends AsyncTask<String , Void, Bitmap>{
		@Override
		protected Bitmap doInBackground(String... params) {
			// Runs off the UI thread and downloads the image named by "goodsbg" in the settings
			// reply.
			Bitmap bitmap = Util.getInstance().getBitmap(params[0],FirstAty.this);
			return bitmap;
		}
		
		@Override
		protected void onPostExecute(Bitmap result) {
			// Runs on the UI thread after the download and stores the result as the shared default
			// picture.
			StaticData.DEAFULT_PIC = result;
			super.onPostExecute(result);
		}
	}
}
