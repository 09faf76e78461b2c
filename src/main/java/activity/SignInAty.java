/*
 * Shows the daily sign-in screen: the user id and login flag come from the "AppData" preferences,
 * and the current points, next points and signed-today flag come from intent extras. onCreate
 * starts two async GETs, one for recommended apps and one for user tasks, while onResume refreshes
 * the login label, the sign button and the reminder switch from preferences. The sign button sends
 * a sign request only when a user id is stored. The switch turns JPush on or off and saves the
 * choice. Each request URL is built from a query string followed by a hash computed over that same
 * string.
 */
package activity;

import adapter.MoreAppAdt;
import adapter.TaskAdt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParserJson;
import android.os.Bundle;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.MoreApp;
import bean.UserTask;

import cn.jpush.android.api.JPushInterface;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import custom.MyListView;
import custom.SlidButton;
import custom.SwitchButton;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers itself as the listener for the reminder switch and for clicks on the back image, sign
 * button, task header and bottom text.
 */
public class SignInAty extends Activity implements SlidButton.OnChangedListener,
		CompoundButton.OnCheckedChangeListener,View.OnClickListener {
	private static final String TAG="签到界面";
	private RelativeLayout rellay_user_task;
	private ImageView img_top_back; // 头部返回
	private TextView tv_login_state; // 登录状态
	private MyListView mlv_more_app; // 更多应用
	private List<UserTask> taskList;
	private Button btn_sign;
	private SwitchButton sbtn_clock;//签到提醒
	private boolean isLogin;
	private TextView tv_bottm;
	/**
	 * Both default to 0 when the launching intent leaves them out.
	 */
	private int add,next;//当前分数  下次+分数
	/**
	 * Defaults to true when the extra is absent, so the button then shows the tomorrow label; it
	 * is also set true after a successful sign request.
	 */
	private boolean isSign;//当日是否签到
	private ListView mlv_task;
	/**
	 * True means the next tap on the task header hides the task list.
	 */
	private boolean isClick = true;
	private ImageView img_Task;
	private SharedPreferences sp;
	/**
	 * 0 means no stored user; the sign button ignores taps in that case.
	 */
	private int uid=0;
	private SharedPreferences.Editor editor=null;
	private FrontiaStatistics stat;

	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_sign_in);
		sp=getSharedPreferences("AppData", MODE_PRIVATE);
		uid =sp.getInt("uid", 0);
		Intent i =getIntent();
		add = i.getIntExtra("add", 0);
		next = i.getIntExtra("next", 0);
		isSign = i.getBooleanExtra("isSign", true);
		initView();
		stat=Frontia.getStatistics();  //百度统计 实例化方法
		showMoreApp();
		// Sent even when uid is still 0.
		userTask(uid);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read again on every resume, so a login made on another screen shows up when the user
		// returns.
		isLogin=sp.getBoolean("isLogin", false);
		boolean isNotifi = sp.getBoolean("isNotifi", true);
		if (!isLogin) {
			tv_login_state.setText("未登录");
		} else {
			// The points and the sign-button label are set only for a logged-in user; when logged
			// out the button keeps its layout text.
			tv_login_state.setText("+"+add);
			if (isSign) {
				btn_sign.setText("明日签到+"+next);
			} else {
				btn_sign.setText("签到赚积分");
			}
		}
		if (isNotifi) {
			sbtn_clock.setChecked(true);
		} else {
			sbtn_clock.setChecked(false);
		}
		// Paired with pageviewEnd in onPause so the statistics record the time this page is
		// visible.
		stat.pageviewStart(this, TAG); //记录页面开始时间
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(this, TAG); //记录结束时间
	}
	
	private void initView() {
		rellay_user_task=(RelativeLayout)findViewById(R.id.rellay_user_task);
		sbtn_clock=(SwitchButton)findViewById(R.id.sbtn_clock);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		img_Task=(ImageView)findViewById(R.id.img_Task);
		tv_login_state = (TextView) findViewById(R.id.tv_login_state);
		btn_sign = (Button) findViewById(R.id.btn_sign);
		mlv_more_app = (MyListView) findViewById(R.id.mlv_more_app);
		tv_bottm=(TextView)findViewById(R.id.tv_bottm);
		mlv_task=(ListView)findViewById(R.id.mlv_task);
		sbtn_clock.setOnCheckedChangeListener(this);
		rellay_user_task.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
		btn_sign.setOnClickListener(this);
		tv_bottm.setOnClickListener(this);
	}
	
	@Override
	public void OnChanged(boolean checkState) {
		
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// The choice is written at once with commit, so onResume reads the new value the next time
		// the screen is shown.
		editor =sp.edit();
		if(isChecked){
			JPushInterface.resumePush(getApplicationContext());
			editor.putBoolean("isNotifi", true);
		}else{
			JPushInterface.stopPush(getApplicationContext());
			editor.putBoolean("isNotifi", false);
		}
		editor.commit();
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.btn_sign:
			if(uid!=0){
				httpSgin(uid);
			}
			break;
		case R.id.rellay_user_task:
			// Each tap flips the list's visibility and the header icon together with the flag.
			if (isClick) {
				img_Task.setImageResource(R.drawable.task_close);
				mlv_task.setVisibility(View.GONE);
				isClick = false;
			} else {
				img_Task.setImageResource(R.drawable.task_open);
				mlv_task.setVisibility(View.VISIBLE);
				isClick = true;
			}
			break;
		case R.id.tv_bottm:
			Intent i=new Intent(this,MoreAppAty.class);
			startActivity(i);
			break;
		default:
			break;
		}
	}
	
	private void httpSgin(int uid){  //用户签到
		AsyncHttpClient hc=new AsyncHttpClient();
		// The hash covers exactly this string; the URL appends it after the same params, so the
		// parameter order must stay the same in both places.
		String params="os=android&uid="+uid+"&v="+
	             Util.getInstance().currentVersionCode(this);
		String hash ="&hash="+Util.getInstance().customMD5(params);
		String url ="http://shop.example/?mod=android&ac=user&op=sign&"+params+hash;
		hc.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Only when the "err" field is true does the button switch to the next-points
					// label from "data"; the "errorMsg" toast is shown in both cases.
					if(response.getBoolean("err")){
						JSONObject obj = response.getJSONObject("data");
						btn_sign.setText("明日签到+"+obj.getInt("next"));
						isSign = true;
					}
					Toast.makeText(SignInAty.this, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
	
	/**
	 * Fetches the recommended apps; a null list hides the bottom text that opens MoreAppAty.
	 */
	private void showMoreApp() {  //更多应用
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "os=android&v="+Util.getInstance().currentVersionCode(this);
		String hash = "&hash="+Util.getInstance().customMD5(params);
		String url = "http://shop.example/?mod=android&ac=sys&op=recapp&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<MoreApp> mlist = pj.moreApp(response);
				if(mlist!=null){
					MoreAppAdt adt = new MoreAppAdt(SignInAty.this, mlist);
					mlv_more_app.setAdapter(adt);
					tv_bottm.setVisibility(View.VISIBLE);
				}else{
					tv_bottm.setVisibility(View.GONE);
				}
			}
		});
	}
	private void userTask(int uid){
		 AsyncHttpClient hc=new AsyncHttpClient();
		 String params = "os=android&uid=" + uid + "&v="
					+ Util.getInstance().currentVersionCode(this);
		 String hash="&hash="+Util.getInstance().customMD5(params);
		 String url="http://shop.example/?mod=android&ac=user&op=task&"+params+hash;
		 // The item listener is attached in onFinish, which runs after the request ends whether or
		 // not it succeeded.
		 hc.get(url, new JsonHttpResponseHandler(){
			 @Override
			public void onSuccess(JSONObject response) {
				ParserJson pj=new ParserJson();
				 taskList = pj.userTaskData(response);
				 TaskAdt adt=new TaskAdt(SignInAty.this, taskList);
				 mlv_task.setAdapter(adt);
			}
			 @Override
			public void onFinish() {
				 mlv_task.setOnItemClickListener(new AdapterView.OnItemClickListener() {
						@Override
						public void onItemClick(AdapterView<?> parent, View view,
								int position, long id) {
							// Uses isLogin as read in the last onResume. Only tasks with status 0
							// open UserTaskActivity, which receives the task url and title; taps
							// on other tasks do nothing.
							if(isLogin){
								if(taskList.get(position).getStatus()==0){
									Intent intent=new Intent(SignInAty.this,UserTaskActivity.class);
									intent.putExtra("taskUrl", taskList.get(position).getUrl());
									intent.putExtra("title", taskList.get(position).getTitle());
									startActivity(intent);
								}
							}else {
								Toast.makeText(SignInAty.this, "请先登录！", Toast.LENGTH_SHORT).show();	
							}
						}	
					});
			 }
		 });
	}
}
