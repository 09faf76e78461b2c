/*
 * Decides where the app opens: it reads the "isFirst" flag from the private "welcome" preferences,
 * starts the pager screen on a first run or the main screen otherwise, then finishes itself.
 * Page-view timing goes to Frontia statistics between resume and pause.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.Window;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;

/**
 * 
 *引导界面
 */
public class FirstGuideAty extends Activity {
	private boolean isFirst;
	private static final String TAG = "引导界面";
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		SharedPreferences isFirstsp = getSharedPreferences("welcome", MODE_PRIVATE);
		// Defaults to true, so a missing value sends the user to the pager screen.
		isFirst = isFirstsp.getBoolean("isFirst", true);
		// Set in onCreate, before onResume and onPause use it.
		stat = Frontia.getStatistics();
		Intent intent = new Intent();
		if (isFirst) {
			intent.setClass(FirstGuideAty.this, FirstViewPagerAty.class);
			startActivity(intent);
			// Finishing removes this routing screen from the back stack.
			finish();
		} else {
			intent.setClass(FirstGuideAty.this, MainAty.class);
			startActivity(intent);
			finish();
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(FirstGuideAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(FirstGuideAty.this, TAG);//百度 页面统计
	}
}
