/*
 * Login screen, with a register tab hosted in the same activity. login() validates the two fields
 * and sends them with a hash. On success it writes the user's profile and isLogin=true into the
 * AppData preferences; other screens, such as the goods detail, read these to decide whether to
 * send a uid. The register tab adds RegisterFragment into fralay_login the first time it is shown,
 * and later switches only toggle visibility. The btn_taobao button hands off to WebTaobaoAty.
 */
package activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParserJson;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.Register;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import fragment.RegisterFragment;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 登录 / 注册
 */
public class LoginAty extends FragmentActivity implements View.OnClickListener {
	private static final String TAG = "登录界面";
	private ImageView img_top_back;
	private TextView tv_tab_login, tv_tab_register;
	private LinearLayout linlay_login;
	private FrameLayout fralay_login;// 注册页
	private EditText edit_uname, edit_password;
	private Button btn_login, btn_taobao;
	private SharedPreferences sp;
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_login);
		// The same AppData file that GoodsDetailAty and SettingAty read.
		sp = getSharedPreferences("AppData", MODE_PRIVATE);
		initView();
		// Set here because onResume calls pageviewStart on it right after onCreate.
		stat = Frontia.getStatistics();
	}
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(LoginAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(LoginAty.this, TAG);//百度 页面统计
	}
	
	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		tv_tab_login = (TextView) findViewById(R.id.tv_tab_login);
		tv_tab_register = (TextView) findViewById(R.id.tv_tab_register);
		linlay_login = (LinearLayout) findViewById(R.id.linlay_login);
		fralay_login = (FrameLayout) findViewById(R.id.fralay_login);
		edit_uname = (EditText) findViewById(R.id.edit_uname);
		edit_password = (EditText) findViewById(R.id.edit_password);
		btn_login = (Button) findViewById(R.id.btn_login);
		btn_taobao = (Button) findViewById(R.id.btn_taobao);
		img_top_back.setOnClickListener(this);
		tv_tab_login.setOnClickListener(this);
		tv_tab_register.setOnClickListener(this);
		btn_login.setOnClickListener(this);
		btn_taobao.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.tv_tab_login:
			showTab(false);
			break;
		case R.id.tv_tab_register:
			showTab(true);
			break;
		case R.id.btn_login:
			login();
			break;
		case R.id.btn_taobao:
			startActivity(new Intent(LoginAty.this, WebTaobaoAty.class));
			break;
		default:
			break;
		}
	}
	
	/**
	 * 切换 登录 / 注册
	 */
	private void showTab(boolean register) {
		if (register) {
			FragmentManager fm = getSupportFragmentManager();
			// Adds the fragment only once. On later taps findFragmentById returns the existing
			// one, so switching tabs keeps a single instance along with its typed fields.
			if (fm.findFragmentById(R.id.fralay_login) == null) {
				fm.beginTransaction().add(R.id.fralay_login, new RegisterFragment()).commit();
			}
			linlay_login.setVisibility(View.GONE);
			fralay_login.setVisibility(View.VISIBLE);
		} else {
			fralay_login.setVisibility(View.GONE);
			linlay_login.setVisibility(View.VISIBLE);
		}
		// The active tab gets the accent colour 0xFFE63955 and the other tab gets 0xFF333333.
		tv_tab_login.setTextColor(register ? 0xFF333333 : 0xFFE63955);
		tv_tab_register.setTextColor(register ? 0xFFE63955 : 0xFF333333);
	}
	
	private void login() {
		String uname = edit_uname.getText().toString().trim();
		String pwd = edit_password.getText().toString().trim();
		// Both fields are trimmed first, so input of only spaces counts as empty and no request is
		// sent.
		if ("".equals(uname) || "".equals(pwd)) {
			Toast.makeText(LoginAty.this, "用户名和密码不能为空！", Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncHttpClient hc = new AsyncHttpClient();
		// Values are Uri-encoded in the URL, but the hash is computed on the decoded string. For
		// the password neo&2014+, the URL carries pwd=neo%262014%2B while customMD5 sees
		// pwd=neo&2014+.
		String params = "os=android&pwd=" + Uri.encode(pwd) + "&uname=" + Uri.encode(uname) + "&v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(Uri.decode(params));
		String url = "http://api.shop.example/?mod=android&ac=user&op=login&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// A true err field means the login succeeded, and the response is parsed into
					// a Register.
					if (response.getBoolean("err")) {
						Register reg = new ParserJson().register(response);
						SharedPreferences.Editor editor = sp.edit();
						editor.putString("userName", reg.getUser_name());
						editor.putString("email", reg.getEmail());
						editor.putInt("integral", reg.getIntegral());
						editor.putBoolean("isLogin", true);
						editor.putInt("uid", reg.getUid());
						editor.putString("avatar", reg.getAvatar());
						// commit writes synchronously, so the new login state is stored before
						// finish() lets the previous screen resume.
						editor.commit();
						Toast.makeText(LoginAty.this, "登陆成功！", Toast.LENGTH_SHORT).show();
						finish();
					} else {
						// Shows the server's message, such as the wrong-password text, and leaves
						// the screen open for another try.
						Toast.makeText(LoginAty.this, response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
