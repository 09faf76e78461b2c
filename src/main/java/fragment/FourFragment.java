/*
 * Shows a paged grid of category items for channel StaticData.NID inside a pull-to-refresh scroll
 * view. On creation, control compares the current hour with StaticData.UPDATE_TIME. From that hour
 * on it shows the grid and requests page 1; before that hour it shows the linlay_showData panel
 * and sends no request. Pull-down resets page and isLastPage and reloads page 1, and pull-up
 * requests the next page until isLastPage is set. showData signs its query with a hash, and its
 * handler builds or extends an ImageAdapter, then closes the refresh indicator after one second.
 */
package fragment;

import activity.CollectAty;

import adapter.ImageAdapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ParserJson;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Util;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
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

/** 
 * @see 第四个页面
 */
public class FourFragment extends Fragment implements View.OnClickListener{

	private static final String TAG = "频道4";
	
	private View four = null;
	
	private LinearLayout linlay_showData;
	
	private TextView tv_showEmpty;
	private PullToRefreshScrollView sv_pull_refesh_four;// 下拉 上拉刷新
	
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;
	
	private MyGridView grid_four;
	
	private ImageAdapter adt = null;
	
	private int page=1;//记录当前是哪一頁
	private boolean isLastPage=false;
	
	private FrontiaStatistics stat;
	
	private SharedPreferences sp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		
		four = inflater.inflate(R.layout.layout_four, container, false);
		
		Util.getInstance().initImageLoader(getActivity());
		
		
		
		initView();
		
		// A local preferences object, separate from the sp field, supplies the stored no-picture
		// flag for the first load.
		SharedPreferences sp = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		stat = Frontia.getStatistics();
		
		control(StaticData.NID,sp.getBoolean("noPic", false));
		
		return four;
	}
	public void onResume(){
		super.onResume();	
		stat.pageviewStart(this, TAG);
	}
	
	public void onPause(){
		super.onPause();
		stat.pageviewEnd(this, TAG);
	}
	
	private void initView() {
		linlay_showData=(LinearLayout) four.findViewById(R.id.linlay_showData);
		tv_showEmpty=(TextView) four.findViewById(R.id.tv_showEmpty);
		sv_pull_refesh_four=(PullToRefreshScrollView) four.findViewById(R.id.sv_pull_refesh_four);
		
		linlay_load=(LinearLayout) four.findViewById(R.id.linlay_load);
		tv_laod_txt=(TextView) four.findViewById(R.id.tv_laod_txt);
		
		grid_four=(MyGridView) four.findViewById(R.id.grid_four);
		
		// Looked up in the host activity's view tree, not this fragment's, so it is found only if
		// the activity's content already holds that bottom bar.
		layout=(LinearLayout)getActivity().findViewById(R.id.linlay_bottom_main);
		
		//上拉和下拉的监听事件
		sv_pull_refesh_four.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			/**
			 * 下拉 刷新的监听事件
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				try {
					page=1;
					isLastPage=false;
					// Every request from this fragment uses category id "0".
					showData(StaticData.NID,"0", 1, StaticData.NO_PIC);
				} catch (Exception e) {
					Log.v("this", "上啦刷新错误"+e);
				}
				
			}
			/**
			 * 上拉 刷新的监听事件
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
				if (isLastPage) {
					
					// Both the toast and the refresh completion are deferred by one second.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "亲!已经没有下一页了哦!", Toast.LENGTH_SHORT).show();
							sv_pull_refesh_four.onRefreshComplete();
						}
					}, 1000);
					
				}else {
					
					try {
						// If building the request throws, the exception is only logged and page
						// stays incremented.
						page+=1;
						showData(StaticData.NID,"0", page, StaticData.NO_PIC);
					} catch (Exception e) {
						Log.v("this", "下拉刷新错误"+e);
					}
					
				}
			}
		});
		
		
	}

	@SuppressLint("SimpleDateFormat")
	private void control(String nid,boolean noPic){
		//当前时间
		SimpleDateFormat sdf=new SimpleDateFormat("HH");
		Date mCurDate=new Date(System.currentTimeMillis());
		
		// "HH" yields an hour from 0 to 23. If UPDATE_TIME were "10", hour 9 would show the static
		// panel and hour 10 would load data.
		int hour=Integer.valueOf(sdf.format(mCurDate));
		
		if (hour>=Integer.valueOf(StaticData.UPDATE_TIME)) {
			// Only this initial load shows the loading panel; refreshes rely on the
			// pull-to-refresh indicator.
			linlay_load.setVisibility(View.VISIBLE);
			tv_laod_txt.setText(StaticData.LOAD_TXT);
			sv_pull_refesh_four.setVisibility(View.VISIBLE);
			linlay_showData.setVisibility(View.GONE);
			showData(nid, "0", 1, noPic);
		}else{
			sv_pull_refesh_four.setVisibility(View.GONE);
			linlay_showData.setVisibility(View.VISIBLE);
		}
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		switch (v.getId()) {
		// Only iv_favo is handled, and it opens CollectAty; clicks on other ids do nothing.
		case R.id.iv_favo:
			
			intent = new Intent(getActivity(), CollectAty.class);
			startActivity(intent);
		break;
		}
	}
	
	private void showData(String nid,String cid,final int page,final boolean noPic){
		
		AsyncHttpClient hc=new AsyncHttpClient();
		// The hash covers exactly this parameter string, which is then appended to the URL
		// unchanged.
		String params="cid="+cid+"&nid="+nid+"&os=android&page="+page+"&v="+Util.getInstance().currentVersionCode(getActivity());
		String hash="&hash="+Util.getInstance().customMD5(params);
		String url="http://api.shop.example/?mod=android&ac=goods&op=list&"+params+hash;
		
		Log.v("this","显示数据的地址"+ url);
		
		hc.get(url, new JsonHttpResponseHandler(){
			
			// Holds the parsed list only for the lifetime of this handler.
			List<Category> mlist=null;
			
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj=new ParserJson();
				mlist=pj.categoryList(response);
				
				// A null parse result makes tv_showEmpty the grid's empty view and leaves
				// isLastPage and the adapter untouched.
				if (mlist==null) {
					grid_four.setEmptyView(tv_showEmpty);
				}
				
				else{
				
					// Paging data comes from the first item. Once page reaches pagenum, for
					// example 5 of 5, further pull-ups stop. This handler never clears the flag;
					// only pull-down does.
					if (mlist.get(0).getPage()>=mlist.get(0).getPagenum()) {
						isLastPage=true;
					}
					

					// The adapter is also recreated when no earlier response built it, so
					// appending always has an adapter to extend.
					if(page==1||adt==null){
						adt=new ImageAdapter(getActivity(), mlist, grid_four, noPic);
						grid_four.setAdapter(adt);
					}
					else
					{
						adt.addList(mlist, noPic);
						adt.notifyDataSetChanged();
					}
				}
			}
			
			@Override
			public void onFinish() {
				linlay_load.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sv_pull_refesh_four.onRefreshComplete();
					}
				}, 1000);
			}
		});
	}

	LinearLayout layout;
	static float down=0.00F;
	static float up;
	static float move;
	
	MotionEvent event;
	
	
}
