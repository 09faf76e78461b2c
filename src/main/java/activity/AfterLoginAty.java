/*
 * Shows the logged-in user's profile screen. Each time the screen resumes, the name and avatar are
 * read from the "AppData" preferences, and a non-zero uid sends a signed request for the user's
 * tasks. The JSON reply is parsed into UserTask items, and the email and phone tasks set the
 * labels of their buttons. A task that is not done gets an mOnClickListener, which opens
 * UserTaskActivity with that task's URL and title. Page-view timing starts in onResume and ends in
 * onPause, so the two calls stay paired.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParserJson;
import android.os.Bundle;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import bean.UserTask;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import org.json.JSONObject;

/**
 * 登陆后首页
 */
public class AfterLoginAty extends Activity {
	private static final String TAG = "个人信息";
	private ImageView img_user_SmallImg;
	private TextView tv_user_name;
	private ImageView img_top_back;
	private Button btn_checkemail,btn_checkphone;//认证邮箱 手机
	private SharedPreferences sp;
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_after_login);
        // onResume reads from sp, so sp must be set here before onResume runs.
        sp = getSharedPreferences("AppData", MODE_PRIVATE);
        Util.getInstance().initImageLoader(this);
		initView();
		stat = Frontia.getStatistics();
	}
	@Override
	protected void onResume() {
		super.onResume();
		// These are read in onResume rather than onCreate, so changes saved by another screen show
		// when the user comes back.
		String userName = sp.getString("userName", "");
		int uid = sp.getInt("uid", 0);
		String avatar = sp.getString("avatar", "");
		tv_user_name.setText(userName);
		// An empty avatar, which is also the default when the key is absent, falls back to the
		// built-in unlogged drawable.
		if("".equals(avatar)){
			img_user_SmallImg.setImageResource(R.drawable.avater_unlogin);
		}else{
			ImageLoader.getInstance().displayImage(avatar, img_user_SmallImg);
		}
		// The uid default is 0, so no task request is sent when no uid is stored.
		if(uid != 0){
			userTask(uid);
		}
		stat.pageviewStart(AfterLoginAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(AfterLoginAty.this, TAG);//百度 页面统计
	}
	
	private void initView() {
		tv_user_name = (TextView) findViewById(R.id.tv_user_name);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		btn_checkemail = (Button) findViewById(R.id.btn_checkemail);
		btn_checkphone = (Button) findViewById(R.id.btn_checkphone);
		img_user_SmallImg = (ImageView) findViewById(R.id.img_user_SmallImg);
		img_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
	}
	
	
	private void userTask(int uid) {
		AsyncHttpClient hc = new AsyncHttpClient();
		// The hash is computed over exactly this string, in this order, and appended after it. For
		// uid 42 the hashed text is "os=android&uid=42&v=" followed by the version code.
		String params = "os=android&uid=" + uid + "&v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://api.shop.example/?mod=android&ac=user&op=task&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler(){
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<UserTask> taskList = pj.userTaskData(response);
				// Only the two matching titles change the buttons, and other tasks are ignored.
				// Status 1 marks a task as done, and a done task gets no click listener.
				for(int i=0;i<taskList.size();i++){
					if(taskList.get(i).getTitle().equals("验证电子邮件")){
						if(taskList.get(i).getStatus() == 1){
							btn_checkemail.setText("已验证");
						}else{
							btn_checkemail.setText("认证邮箱");
							btn_checkemail.setOnClickListener(new mOnClickListener(taskList.get(i).getUrl(), taskList.get(i).getTitle()));
						}
					}else if(taskList.get(i).getTitle().equals("验证手机号")){
						if(taskList.get(i).getStatus() == 1){
							btn_checkphone.setText("已验证");
						}else{
							btn_checkphone.setText("认证手机");
							btn_checkphone.setOnClickListener(new mOnClickListener(taskList.get(i).getUrl(),taskList.get(i).getTitle()));
						}
					}
				}
			};
		});
	}
	
	/**
	 * Holds one task's URL and title, so each button opens the page for its own task.
	 */
	class mOnClickListener implements View.OnClickListener {
		String url;
		String title;
		
		public mOnClickListener(String taskUrl , String taskTitle) {
			this.url = taskUrl;
			this.title = taskTitle;
		}
		
		
		@Override
		public void onClick(View v) {
			Intent intent = new Intent(AfterLoginAty.this, UserTaskActivity.class);
			intent.putExtra("taskUrl", url);
			intent.putExtra("title", title);
			startActivity(intent);
		}
	}
}
