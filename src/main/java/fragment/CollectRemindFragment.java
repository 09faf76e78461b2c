/*
 * Shows the stored user's favourites of one type in a pull-to-refresh grid, loaded page by page
 * from the server. onCreateView reads the stored uid and requests page 1 only when it is non-zero.
 * Pull-down resets paging and reloads page 1, and pull-up moves the page field forward unless
 * isLastPage is set. searchFavor builds a hashed query, and its response handler either creates a
 * fresh BuyingAdt for page 1 or appends to the existing one, then closes the refresh indicator
 * after one second. The page and isLastPage fields are shared by the refresh listener and the
 * response handler.
 */
package fragment;

import adapter.BuyingAdt;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParserJson;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Util;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import bean.Buying;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import custom.MyGridView;

import data.StaticData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/** @see 收藏--提醒 */
public class CollectRemindFragment extends Fragment{
	
	private static final String TAG = "收藏界面-提醒";
	
	private View collect_two;
	
	private PullToRefreshScrollView sv_pull_refesh_remind;
	private TextView tv_empty;
	
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;
	private MyGridView grid_remind;
	
	private ImageView im_empty;
	
	private FrontiaStatistics stat;
	
	/**
	 * Only pull-up advances this and only pull-down resets it; the request receives the page as an
	 * argument instead of reading this field.
	 */
	private int page=1;//记录当前是哪一頁
	private boolean isLastPage=false;
	
	/**
	 * A page-1 response must create this before any later page can be appended to it.
	 */
	private BuyingAdt adt=null;
	
	protected String type = "1";//收藏类型：0 全部，1 提醒，2 在售，子类设置
	
	/**
	 * Zero means no stored user; all three fetch calls check it before requesting.
	 */
	int uid=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		collect_two = inflater.inflate(R.layout.layout_collect_two, container, false);
		
		Util.getInstance().initImageLoader(getActivity());
		
		SharedPreferences sp = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		uid = sp.getInt("uid", 0);
		
		initView();
		
		stat = Frontia.getStatistics();
		
		if (uid!=0) {
		linlay_load.setVisibility(View.VISIBLE);
		tv_laod_txt.setText(StaticData.LOAD_TXT);
		
		// The first load takes the no-picture flag from preferences, whereas both refresh paths
		// pass StaticData.NO_PIC.
		searchFavor(type, uid, 1, sp.getBoolean("noPic", false));
		}
		
		return collect_two;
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
		sv_pull_refesh_remind=(PullToRefreshScrollView) collect_two.findViewById(R.id.sv_pull_refesh_remind);
		tv_empty=(TextView) collect_two.findViewById(R.id.tv_empty);
		
		linlay_load=(LinearLayout) collect_two.findViewById(R.id.linlay_load);
		tv_laod_txt=(TextView) collect_two.findViewById(R.id.tv_laod_txt);
		grid_remind=(MyGridView) collect_two.findViewById(R.id.grid_remind);
		
		im_empty=(ImageView)collect_two.findViewById(R.id.im_empty2);
		
		//上拉和下拉的监听事件
		sv_pull_refesh_remind.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			/**
			 * 下拉 刷新的监听事件
			 */
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				page=1;
				isLastPage=false;
				if (uid!=0) {
					searchFavor(type, uid, 1, StaticData.NO_PIC);
					}
			}
			/**
			 * 上拉 刷新的监听事件
			 */
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				
				if (isLastPage) {
					Toast.makeText(getActivity(), "当前是最后一页！", Toast.LENGTH_SHORT).show();
					
					// The indicator is closed after the same one-second delay that onFinish uses.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sv_pull_refesh_remind.onRefreshComplete();
						}
					}, 1000);
				}else {
					// Incremented before the request, so from page 2 the next request asks for
					// page 3.
					page+=1;
					if (uid!=0) {
						searchFavor(type, uid, page, StaticData.NO_PIC);
						}
					
				}
			}
		});
		
	}
	
	private void searchFavor(String type,int uid,final int page,final boolean noPic){
		AsyncHttpClient hc=new AsyncHttpClient();
		// The hash is computed over exactly this string, so parameter order and values must match
		// what is appended to the URL.
		String params="os=android&page="+page+"&type="+type+"&uid="+uid+"&v="+Util.getInstance().currentVersionCode(getActivity());
		String hash="&hash="+Util.getInstance().customMD5(params);
		String url="http://api.shop.example/?mod=android&ac=user&op=fav&"+params+hash;
		
		Log.v("this", "CollectRemindFragment调用收藏列表地址"+url);
		
		hc.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onSuccess(JSONObject response) {
				
				ParserJson pj=new ParserJson();
				List<Buying> buyList=pj.searchFavor(response);
				try {
					
					// Results are used only when the "err" flag is true; a missing key throws
					// JSONException, which is only printed.
					if (response.getBoolean("err")) {
						
						if (buyList.get(0).getNum().equals("0")) {
							grid_remind.setEmptyView(im_empty);
						}else{
							// getPage is parsed from a string and compared with the int page
							// count: page "3" with pagenum 3 sets isLastPage to true.
							isLastPage=Integer.valueOf(buyList.get(0).getPage())>=buyList.get(0).getPagenum();
							
							// Uses the requested page captured as a final parameter, not the
							// field: page 1 replaces the adapter, and any other page appends.
							if (page==1) {
								adt=new BuyingAdt(getActivity(), buyList, grid_remind, noPic);
								grid_remind.setAdapter(adt);
							}else {
								adt.addList(buyList, noPic);
								adt.notifyDataSetChanged();
							}
						}
							
					}
					
				} catch (JSONException e) { 
					e.printStackTrace();
				}
			}
			
			@Override
			public void onFinish() {
				
				// onFinish runs once the request completes, on success or failure, so the loader
				// is hidden either way.
				linlay_load.setVisibility(View.GONE);
				
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sv_pull_refesh_remind.onRefreshComplete();
					}
				}, 1000);
			}
			
		});
		
	}
}
