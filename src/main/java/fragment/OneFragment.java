/*
 * Shows a paged grid of goods from the list endpoint, with pull-to-refresh. onCreateView binds the
 * views through initView, shows the loading bar and requests page 1. Pulling down resets page and
 * isLastPage and asks for page 1 again. Pulling up asks for the next page unless isLastPage is
 * set. showData signs the query, and its handler either builds a new ImageAdapter or appends to
 * the current one, so page, isLastPage and adt are shared by the listener and the handler.
 */
package fragment;

import adapter.ImageAdapter;

import android.content.Context;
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

import java.util.List;

import org.json.JSONObject;

/**
 * 加载数据--瀑布流
 * */
public class OneFragment extends Fragment {
	/**
	 * TAG is also the page name sent to the Baidu statistics calls.
	 */
	private final static String TAG = "频道1";
	//是否滑动完毕
	private boolean isLastPage = false;
	//加载数据（瀑布流）
	private ImageAdapter adt = null;
	private View one;
	//数据为空的textview
	private TextView tv_showEmpty;
	//底部栏
	public LinearLayout linea;
	//分页数
	private  int page = 1;
	//--自定义gridview
	private MyGridView grid_one;
	private LinearLayout linlay_load;
	//上拉下拉刷新控件
	private PullToRefreshScrollView sv_pull_refesh_one;
	private TextView tv_laod_txt;
	private FrontiaStatistics stat;
	static float down=0f;  
	static float move;  
	static float up;  
	MotionEvent event;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		one = inflater.inflate(R.layout.layout_one, container,false);
		//设置Image显示参数
		Util.getInstance().initImageLoader(getActivity());
		//初始化
		initView();
		// The no-picture preference is read only for this first load; refreshes pass
		// StaticData.NO_PIC instead.
		SharedPreferences sp = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		//百度统计
		stat = Frontia.getStatistics();
		//显示加载
		linlay_load.setVisibility(View.VISIBLE);
		tv_laod_txt.setText(StaticData.LOAD_TXT);
		//加载数据
		showData(StaticData.NID,"0",1,sp.getBoolean("noPic", false));
		return one;
	}
	 @Override
     public void onResume() {
         super.onResume();
         //统计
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
		sv_pull_refesh_one =(PullToRefreshScrollView)one.findViewById(R.id.sv_pull_refesh_one);
		//显示空控件
		tv_showEmpty = (TextView)one.findViewById(R.id.tv_showEmpty);
		//显示加载
		linlay_load = (LinearLayout)one.findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView)one.findViewById(R.id.tv_laod_txt);
		//瀑布流的grid
		grid_one = (MyGridView)one.findViewById(R.id.grid_one);
		//底部栏
		linea = (LinearLayout)getActivity().findViewById(R.id.linlay_bottom_main);
		//下拉刷新
		sv_pull_refesh_one.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				try {
					 // Resetting both values before asking for page 1 lets pull-up paging start
					 // over, and the page-1 response replaces the adapter.
					 page =1;
					 isLastPage = false;
					showData(StaticData.NID,"0",1,StaticData.NO_PIC);
				} catch (Exception e) {
					Log.v("this", "上啦刷新错误"+e);
				}
			}
			@Override
			public void onPullUpToRefresh(
					PullToRefreshBase<ScrollView> refreshView) {
				if(isLastPage){
					// On the last page no request is sent; the delayed post still ends the refresh
					// so the pull-up indicator does not stay spinning.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							sv_pull_refesh_one.onRefreshComplete();
							Toast.makeText(getActivity(), "当前是最后一页！", Toast.LENGTH_SHORT).show();
						}
					},1000);
				}else{
					try {
						// Incremented before the request, e.g. from 2 to 3, so a failed request
						// still leaves page at 3 and the next pull-up asks for 4.
						page++;
						showData(StaticData.NID,"0",page,StaticData.NO_PIC);
					} catch (Exception e) {
						Log.v("this","下拉刷新"+e);
					}
				}
			}
		});
	}

	/**
	 * 加载数据
	 * param 品牌id，商品分类id，分页数，是否无图模式
	 * return 显示数据
	 */
	private void showData(String nid,String cid, final int page, final boolean noPic) {
		AsyncHttpClient hc = new AsyncHttpClient();
		//拼接url
		StringBuffer params = new StringBuffer("cid="+cid+"&");
		params.append("nid="+nid+"&");
		params.append("os=android&");
		params.append("page="+page+"&");
		params.append("v="+Util.getInstance().currentVersionCode(getActivity()));
		StringBuffer md5 = new StringBuffer("&hash=");
		md5.append(Util.getInstance().customMD5(params.toString()));
		StringBuffer url = new StringBuffer("http://api.shop.example/?mod=android&ac=goods&op=list&");
		url.append(params.toString()).append(md5.toString());
		hc.get(url.toString(), new JsonHttpResponseHandler() {
			List<Category> mlist = null;
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				mlist = pj.categoryList(response);
			}
			// The results are handled in onFinish, which runs after success or failure; when a
			// request fails, mlist stays null and the empty view is shown.
			public void onFinish() {
				if(mlist == null){
					grid_one.setEmptyView(tv_showEmpty);
				}else{
					// Compares the first entry's page with its page count: for page 3 of 3 the
					// flag is set, and the next pull-up only shows the last-page toast.
					if(mlist.get(0).getPage()>=mlist.get(0).getPagenum()){
						isLastPage = true;
					}
					// A new adapter is made when page is 1, which covers pull-down refresh, or
					// when none exists yet.
					if(page==1||adt==null){
						adt = new ImageAdapter(getActivity(), mlist,grid_one,noPic);
						grid_one.setAdapter(adt);
					}else{
						adt.addList(mlist, noPic);
						adt.notifyDataSetChanged();
					}
				}
				linlay_load.setVisibility(View.GONE);
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sv_pull_refesh_one.onRefreshComplete();	
					}
				}, 1000);
			}
		});
	}

}
