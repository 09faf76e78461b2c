/*
 * Settings screen with two switches persisted in AppData, night mode and no-picture mode. initView
 * sets each switch from the stored value before attaching the listener. Each later change is
 * written back at once, and night mode is also applied to this window's brightness. The no-picture
 * change is also copied into StaticData.NO_PIC.
 */
package activity;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.widget.CompoundButton;
import android.widget.ImageView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;

import custom.SwitchButton;

import data.StaticData;

/**
 *设置页面
 */
public class SettingAty extends Activity implements CompoundButton.OnCheckedChangeListener, View.OnClickListener{
	private static final String TAG = "设置界面";
	private ImageView img_top_back;
	private SwitchButton sbtn_night;//夜间模式
	private SwitchButton sbtn_nopic;//无图模式
	private SharedPreferences sp;
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_setting);
		sp = getSharedPreferences("AppData", MODE_PRIVATE);
		initView();
		stat = Frontia.getStatistics();
	}
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(SettingAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(SettingAty.this, TAG);//百度 页面统计
	}
	
	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		sbtn_night = (SwitchButton) findViewById(R.id.sbtn_night);
		sbtn_nopic = (SwitchButton) findViewById(R.id.sbtn_nopic);
		// Checked states are set before the listeners are attached, so loading the stored values
		// does not fire onCheckedChanged or rewrite them.
		sbtn_night.setChecked(sp.getBoolean("isNight", false));
		sbtn_nopic.setChecked(sp.getBoolean("noPic", false));
		sbtn_night.setOnCheckedChangeListener(this);
		sbtn_nopic.setOnCheckedChangeListener(this);
		img_top_back.setOnClickListener(this);
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// One editor is used per change. The commit at the end writes whichever key was set, and
		// writes nothing for an unknown id.
		SharedPreferences.Editor editor = sp.edit();
		switch (buttonView.getId()) {
		case R.id.sbtn_night:
			editor.putBoolean("isNight", isChecked);
			// Brightness changes only for this activity's window.
			Util.getInstance().setScreenBrightness(getWindow(), isChecked);
			break;
		case R.id.sbtn_nopic:
			editor.putBoolean("noPic", isChecked);
			// Both the stored preference and the static flag are updated. SearchAty reads only the
			// stored value, in onCreate.
			StaticData.NO_PIC = isChecked;
			break;
		default:
			break;
		}
		editor.commit();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		default:
			break;
		}
	}
}
