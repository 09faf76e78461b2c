/*
 * Shows a paged grid of goods for the category given by the "cid" and "nid" extras, with
 * pull-to-refresh. onCreate loads page 1, but for nid "4" only from 16:00 local time onward, and
 * for other categories only when the network is up. Pulling down resets to page 1. Pulling up asks
 * for the next page unless the last one has already arrived. httpData builds a fresh adapter for
 * page 1 and appends to the existing one for later pages. Its onFinish hides the loading bar and
 * ends the refresh animation after one second.
 */
package activity;

import adapter.ImageAdapter;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParserJson;
import android.os.Bundle;
import android.os.Handler;
import android.util.Util;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.Category;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import custom.MyGridView;

import data.StaticData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;

import org.json.JSONObject;

public class SortAty extends Activity {
	private static final String TAG="分类界面";
	private PullToRefreshScrollView sv_pull_refesh_sort;
	private MyGridView grid_sort;
	private TextView tv_title_sort, tv_showEmpty;
	private ImageAdapter adt = null;
	private ImageView img_top_back;
	private String cid;
	private String nid;
	/**
	 * The page most recently requested; pull-up increments it before the request is sent.
	 */
	private int page = 1;
	/**
	 * Set once a response reports page >= pagenum; only pull-down resets it.
	 */
	private boolean isLastPage = false;// 是否最后一页
	/**
	 * The preference value is used only for the first load; refreshes pass StaticData.NO_PIC
	 * instead.
	 */
	private boolean noPic = false;
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;// 加载提示
	private FrontiaStatistics stat;  //百度统计
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		Util.getInstance().initImageLoader(this);
		setContentView(R.layout.layout_sort);
		SharedPreferences spf = getSharedPreferences("AppData", MODE_PRIVATE);
		noPic = spf.getBoolean("noPic", false);
		initView();
		stat=Frontia.getStatistics();  //百度统计 实例化方法
		Intent intent = getIntent();
		cid = intent.getStringExtra("cid");
		nid = intent.getStringExtra("nid");
		String title = intent.getStringExtra("cName");
		tv_title_sort.setText(title);
		linlay_load.setVisibility(View.VISIBLE);
		tv_laod_txt.setText(StaticData.LOAD_TXT);
		// "HH" gives the hour from 0 to 23; at 15:59 it yields 15, so nid "4" shows the toast and
		// sends no request.
		SimpleDateFormat format = new SimpleDateFormat("HH");
		Date date = new Date(System.currentTimeMillis());
		int hour = Integer.valueOf(format.format(date));
		// Category "4" skips the network check and is gated only by the hour.
		if ("4".equals(nid)) {
			if (hour >= 16) {
				httpData(nid, cid, 1, noPic);
			} else {
				Toast.makeText(this, "每天16点准时更新", Toast.LENGTH_SHORT).show();
				linlay_load.setVisibility(View.GONE);
			}
		} else {
			if (Util.getInstance().netWorkState(this)) {
				httpData(nid, cid, 1, noPic);
			} else {
				tv_showEmpty.setVisibility(View.VISIBLE);
				tv_showEmpty.setText("网络状态异常！");
				linlay_load.setVisibility(View.GONE);
			}
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(this, TAG); //记录页面开始时间
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(this, TAG); //记录结束时间
	}
	
	private void initView() {
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		sv_pull_refesh_sort = (PullToRefreshScrollView) findViewById(R.id.sv_pull_refesh_sort);
		tv_title_sort = (TextView) findViewById(R.id.tv_title_sort);
		tv_showEmpty = (TextView) findViewById(R.id.tv_showEmpty);
		linlay_load = (LinearLayout) findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView) findViewById(R.id.tv_laod_txt);
		grid_sort = (MyGridView) findViewById(R.id.grid_sort);
		img_top_back.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		sv_pull_refesh_sort.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
					@Override
					public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						if (Util.getInstance().netWorkState(SortAty.this)) {
							// Resetting page and isLastPage lets pull-up page forward again after
							// a full reload.
							page = 1;
							isLastPage = false;
							httpData(nid, cid, 1, StaticData.NO_PIC);
						} else {
							tv_showEmpty.setVisibility(View.VISIBLE);
							tv_showEmpty.setText("网络状态异常！");
							sv_pull_refesh_sort.onRefreshComplete();
						}
					}
					@Override
					public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
						if (Util.getInstance().netWorkState(SortAty.this)) {
							if (isLastPage) {
								// The one-second delay keeps the refresh indicator visible briefly
								// before the toast appears and the refresh ends.
								Handler handler = new Handler();
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										Toast.makeText(SortAty.this,
												"亲!已经没有下一页了哦!", Toast.LENGTH_SHORT).show();
										sv_pull_refesh_sort.onRefreshComplete();
									}
								}, 1000);
							} else {
								page++;
								httpData(nid, cid, page, StaticData.NO_PIC);
							}
						} else {
							tv_showEmpty.setVisibility(View.VISIBLE);
							tv_showEmpty.setText("网络状态异常！");
							sv_pull_refesh_sort.onRefreshComplete();
						}
					}
				});
	}

	/**
	 * page and noPic are final so the response handler can read them; page decides whether the
	 * grid is replaced or extended.
	 */
	private void httpData(String nid, String cid, final int page, final boolean noPic) {
		AsyncHttpClient hc = new AsyncHttpClient();
		String params = "cid=" + cid + "&nid=" + nid + "&os=android" + "&page="
				+ page + "&v="
				+ Util.getInstance().currentVersionCode(this);
		String hash = "&hash=" + Util.getInstance().customMD5(params);
		String url = "http://shop.example/?mod=android&ac=goods&op=list&" + params + hash;
		hc.get(url, new JsonHttpResponseHandler() {
			List<Category> mlist = null;
			@Override
			public void onStart() {
				tv_showEmpty.setVisibility(View.GONE);
			}
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				mlist = pj.categoryList(response);
				// A null parse result makes tv_showEmpty the grid's empty view.
				if (mlist == null) {
					grid_sort.setEmptyView(tv_showEmpty);
				} else {
					// Only the first item's paging fields are checked; for example, page 3 of
					// pagenum 3 marks the last page.
					if (mlist.get(0).getPage() >= mlist.get(0).getPagenum())
						isLastPage = true;
					// Page 1 replaces the adapter and drops earlier items; later pages append to
					// the adapter built for page 1.
					if (page == 1) {
						adt = new ImageAdapter(SortAty.this, mlist,
								grid_sort, noPic);
						grid_sort.setAdapter(adt);
					} else {
						adt.addList(mlist, noPic);
						adt.notifyDataSetChanged();
					}
				}
			}
			@Override
			public void onFinish() {
				// Runs after success or failure, so both the loader and the refresh state are
				// always cleared.
				linlay_load.setVisibility(View.GONE);
				Handler handler = new Handler();
				handler.postDelayed(new Runnable() {
					@Override
					public void run() {
						sv_pull_refesh_sort.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}
}
