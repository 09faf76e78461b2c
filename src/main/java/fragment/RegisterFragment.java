/*
 * Reads email, nickname and two password fields, checks them on the device and posts a signed
 * registration request. initView wires the button to register(), which runs its checks in order
 * and stops with a toast at the first failure. The request is sent only when every check passes.
 * The response's err field decides between closing the hosting activity and showing the server's
 * errorMsg.
 */
package fragment;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Util;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * 注册
 * */
public class RegisterFragment extends Fragment {
	private final static String TAG = "注册界面";
	private EditText edit_email,edit_nickname,edit_pwd,edit_pwd_agin;
	private Button btn_register;
	private View register = null;
	private FrontiaStatistics stat;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		register = inflater.inflate(R.layout.layout_register_fragment, container,false);
		//初始化
		initView();
		//使用百度注册统计
		stat = Frontia.getStatistics();		
		return register;
	}
	@Override
    public void onResume() {
        super.onResume();
        // Hides the soft keyboard each time the page resumes, using the window token of the
        // inflated view.
        InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(register.getWindowToken(),0); 
        //百度统计
        stat.pageviewStart(this, TAG);
    }
   @Override
   public void onPause() {
	   super.onPause();
	   stat.pageviewEnd(this, TAG);
	}
	/**
	 * 初始化
	 * param None
	 * return none
	 */
	private void initView() {
		edit_email = (EditText)register.findViewById(R.id.edit_email);
		edit_nickname = (EditText)register.findViewById(R.id.edit_nickname);
		edit_pwd = (EditText)register.findViewById(R.id.edit_pwd);
		edit_pwd_agin = (EditText)register.findViewById(R.id.edit_pwd_agin);
		btn_register = (Button)register.findViewById(R.id.btn_register);
		btn_register.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				register();
			}
		});
	}
	/**
	 * 注册
	 * param None
	 * return None
	 */
	private void register() {
		// All four values are trimmed first, so a field holding only spaces counts as empty, and
		// outer spaces never reach the password checks.
		String email = edit_email.getText().toString().trim();
		String uname = edit_nickname.getText().toString().trim();
		String pwd = edit_pwd.getText().toString().trim();
		String pwd_agin = edit_pwd_agin.getText().toString().trim();
		if(!"".equals(email)&&!"".equals(uname)&&!"".equals(pwd)&&!"".equals(pwd_agin)){
			if(isEmail(email)){
				// Accepts 6 to 20 characters after trimming: "abc12" (5 characters) and any
				// 21-character password both get this branch's toast.
				if(pwd.length()>=6&&pwd.length()<=20){
					if(pwd_agin.equals(pwd)){
						AsyncHttpClient hc = new AsyncHttpClient();
						StringBuffer params = new StringBuffer("email="+Uri.encode(email)+"&");
						params.append("os=android&");
						params.append("pwd="+Uri.encode(pwd)+"&");
						params.append("repwd="+Uri.encode(pwd_agin)+"&");
						params.append("uname="+Uri.encode(uname)+"&");
						params.append("v="+Util.getInstance().currentVersionCode(getActivity()));
						StringBuffer url = new StringBuffer("http://api.shop.example/?mod=android&ac=user&op=register&");
						url.append(params.toString());
						StringBuffer md5 = new StringBuffer("&hash=");
						md5.append(Util.getInstance().customMD5(Uri.decode(params.toString())));
						url.append(md5.toString());
						// All parameters travel in the query string of the POST URL, not in a
						// request body.
						hc.post(url.toString(), new JsonHttpResponseHandler(){
							@Override
							public void onSuccess(JSONObject response) {
								try {
									// A response without an err or errorMsg field raises
									// JSONException, which is only printed, so the user sees no
									// message.
									if(response.getBoolean("err")){
										Toast.makeText(getActivity(), "注册成功！请使用用户名或邮箱登陆", Toast.LENGTH_SHORT).show();
										getActivity().finish();
									}else Toast.makeText(getActivity(), response.getString("errorMsg"), Toast.LENGTH_SHORT).show();
								} catch (JSONException e) {
									e.printStackTrace();
								}
							}
						});
					}else Toast.makeText(getActivity(), "两次密码不一致！请重新输入", Toast.LENGTH_SHORT).show();
				}else Toast.makeText(getActivity(), "请输入不少于6位的密码！", Toast.LENGTH_SHORT).show();
			}else Toast.makeText(getActivity(), "邮箱格式不正确！请重新输入", Toast.LENGTH_SHORT).show();
		}else Toast.makeText(getActivity(), "每一项不能为空！", Toast.LENGTH_SHORT).show();
		
	}
	/**
	 * 邮箱规则判断
	 * param 邮箱
	 * return 是否符合邮箱格式
	 */
	public  boolean isEmail(String email) {
        String str="^([a-zA-Z0-9_\\-\\.]+)@((\\[[0-9]{1,3}\\.[0-9]{1,3}\\.[0-9]{1,3}\\.)|(([a-zA-Z0-9\\-]+\\.)+))([a-zA-Z]{2,4}|[0-9]{1,3})(\\]?)$";
        Pattern p = Pattern.compile(str);
        Matcher m = p.matcher(email);
       return m.matches();
    }
}
