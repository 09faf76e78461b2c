/*
 * Searches goods by keyword and shows the first page of results in a MyGridView, which grows to
 * show every row. noPic is read once from AppData in onCreate and passed to each new ImageAdapter.
 * A change made in SettingAty therefore applies here only when this screen is created again.
 */
package activity;

import adapter.ImageAdapter;

import android.app.Activity;
import android.content.SharedPreferences;
import android.net.ParserJson;
import android.net.Uri;
import android.os.Bundle;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import bean.Category;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import custom.MyGridView;

import java.util.List;

import org.json.JSONObject;

/**
 * 搜索
 */
public class SearchAty extends Activity implements View.OnClickListener {
	private static final String TAG = "搜索界面";
	private ImageView img_top_back;
	private EditText edit_key;
	private Button btn_search;
	private MyGridView grid_search;
	private TextView tv_showEmpty;
	private boolean noPic = false;
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Util.getInstance().initImageLoader(this);
		setContentView(R.layout.layout_search);
		SharedPreferences sp = getSharedPreferences("AppData", MODE_PRIVATE);
		// Read only here, so later changes to the preference are not picked up by this instance.
		noPic = sp.getBoolean("noPic", false);
		initView();
		stat = Frontia.getStatistics();
	}
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(SearchAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(SearchAty.this, TAG);//百度 页面统计
	}
	
	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		edit_key = (EditText) findViewById(R.id.edit_key);
		btn_search = (Button) findViewById(R.id.btn_search);
		grid_search = (MyGridView) findViewById(R.id.grid_search);
		tv_showEmpty = (TextView) findViewById(R.id.tv_showEmpty);
		img_top_back.setOnClickListener(this);
		btn_search.setOnClickListener(this);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_top_back:
			finish();
			break;
		case R.id.btn_search:
			search();
			break;
		default:
			break;
		}
	}
	
	private void search() {
		String key = edit_key.getText().toString().trim();
		// The keyword is trimmed, so input of only whitespace is refused locally without a
		// request.
		if ("".equals(key)) {
			Toast.makeText(SearchAty.this, "请输入搜索内容！", Toast.LENGTH_SHORT).show();
			return;
		}
		AsyncHttpClient hc = new AsyncHttpClient();
		// page is fixed at 1, so only the first page of results is fetched. As in login, the value
		// is encoded in the URL but hashed decoded: a key of "a b" goes out as key=a%20b, while
		// the hash covers key=a b.
		String params = "key=" + Uri.encode(key) + "&os=android&page=1&v=" + Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(Uri.decode(params));
		String url = "http://api.shop.example/?mod=android&ac=goods&op=search&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				List<Category> mlist = new ParserJson().categoryList(response);
				// Null and empty results both hide the grid and show tv_showEmpty. A later search
				// with results reverses both.
				if (mlist == null || mlist.isEmpty()) {
					grid_search.setVisibility(View.GONE);
					tv_showEmpty.setVisibility(View.VISIBLE);
				} else {
					tv_showEmpty.setVisibility(View.GONE);
					grid_search.setVisibility(View.VISIBLE);
					// Each search with results replaces the previous adapter with a new one.
					grid_search.setAdapter(new ImageAdapter(SearchAty.this, mlist, grid_search, noPic));
				}
			}
		});
	}
}
