/*
 * Fetches the recommended-app list from the server once, when the screen is created, and shows it
 * in a ListView through MoreAppAdt. The back button only closes the screen.
 */
package activity;

import adapter.MoreAppAdt;

import android.app.Activity;
import android.net.ParserJson;
import android.os.Bundle;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.ListView;

import bean.MoreApp;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import java.util.List;

import org.json.JSONObject;

/**
 *更多应用页面
 */
public class MoreAppAty extends Activity implements View.OnClickListener{
	private static final String TAG = "更多应用界面";
	private ImageView img_top_back;
	private ListView lv_more_app;
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_more_app);
		// The image loader is initialised before the request is sent, so it is ready by the time
		// the adapter is set.
		Util.getInstance().initImageLoader(this);
		initView();
		// Must be set before onResume, which calls pageviewStart on it.
		stat = Frontia.getStatistics();
		showMoreApp();
	}
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(MoreAppAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(MoreAppAty.this, TAG);//百度 页面统计
	}
	
	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		lv_more_app = (ListView) findViewById(R.id.lv_more_app);
		img_top_back.setOnClickListener(this);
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
	
	private void showMoreApp() {  //更多应用
		AsyncHttpClient hc = new AsyncHttpClient();
		// Only os and v are sent, so the hash covers just those two pairs.
		String params = "os=android&v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://api.shop.example/?mod=android&ac=sys&op=recapp&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<MoreApp> mlist = pj.moreApp(response);
				// A null list leaves the ListView with no adapter, so it stays empty and no
				// message is shown.
				if(mlist!=null){
					MoreAppAdt adt = new MoreAppAdt(MoreAppAty.this, mlist);
					lv_more_app.setAdapter(adt);
				}
			}
		});
	}
}
