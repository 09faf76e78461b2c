/*
 * Shows a rotating ad gallery above a paged grid of goods, with pull-to-refresh. onCreateView
 * binds the views, shows the loading bar, then starts the ad request and the page-1 list request.
 * Both requests go through the one shared AsyncHttpClient and run asynchronously, so neither waits
 * for the other. The refresh listener updates page and isLastPage and calls showData, whose
 * handler builds or extends the ImageAdapter. The ad handler fills the gallery and installs a
 * click listener that opens the tapped ad in WebAty.
 */
package fragment;

import activity.WebAty;

import adapter.ImageAdapter;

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

import bean.Ad;
import bean.Category;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import custom.MyGallery;
import custom.MyGridView;

import data.StaticData;

import java.util.List;

import org.json.JSONObject;

/**
 * 加载数据
 * */
public class ThreeFragment extends Fragment {
	/**
	 * TAG is the page name sent to the Baidu statistics calls.
	 */
	private final static String TAG = "频道3";
	//3界面
	private View three = null;
	//分页数
	private int page = 1;
	//列表数据
	private ImageAdapter adt = null;
	//设置上拉刷新
	private PullToRefreshScrollView sv_pull_refesh;
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;
	//是否滑动到最后一页
	private boolean isLastPage = false;
	//数据为空显示文字
	private TextView tv_showEmpty;
	/**
	 * Passed to the gallery; the ad request hides it while running and shows it again when
	 * finished.
	 */
	private LinearLayout linlay_home;
	//自定义Gallery
	private MyGallery gallery_three;
	/**
	 * This one client serves both the ad request and every list request.
	 */
	private AsyncHttpClient hc = new AsyncHttpClient();
	private MyGridView grid_three;
	private FrontiaStatistics stat;
	public LinearLayout layout;
	static float down=0f;  
	static float move;  
	static float up;  
	MotionEvent event;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		three = inflater.inflate(R.layout.layout_three, container,false);
		//设置Image显示参数
		Util.getInstance().initImageLoader(getActivity());
		//初始化
		initView();
		// The no-picture preference applies only to the first list load; refreshes pass
		// StaticData.NO_PIC.
		SharedPreferences sp = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		//百度统计
		stat = Frontia.getStatistics();
		//设置显示加载
		linlay_load.setVisibility(View.VISIBLE);
		tv_laod_txt.setText(StaticData.LOAD_TXT);
        //加载广告
        showAd();
		//加载数据
		showData(StaticData.NID,"0",1,sp.getBoolean("noPic", false));	
		return three;
	}
	@Override
    public void onResume() {
        super.onResume();
        //各页面切换时统计页面显示时间
        stat.pageviewStart(this, TAG);//百度统计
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
		//瀑布流
		grid_three = (MyGridView)three.findViewById(R.id.grid_three);
		tv_showEmpty = (TextView)three.findViewById(R.id.tv_showEmpty);
		//广告滚动条
		gallery_three = (MyGallery)three.findViewById(R.id.gallery_three);
		linlay_home = (LinearLayout)three.findViewById(R.id.linlay_home);
		sv_pull_refesh =(PullToRefreshScrollView)three.findViewById(R.id.sv_pull_refesh);
		linlay_load = (LinearLayout)three.findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView)three.findViewById(R.id.tv_laod_txt);
		//底部栏
		layout = (LinearLayout)getActivity().findViewById(R.id.linlay_bottom_main);
		//下拉刷新
		sv_pull_refesh.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<ScrollView>() {
			@Override
			public void onPullDownToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				try {
					// Resetting page and isLastPage lets a later pull-up continue from page 2.
					page =1;
					//当前不是最后一页
					isLastPage = false;
					//刷新
					showData(StaticData.NID,"0",1,StaticData.NO_PIC);
				} catch (Exception e) {
					Log.v("this", "上啦刷新错误"+e);
				}
			}
			@Override
			public void onPullUpToRefresh(PullToRefreshBase<ScrollView> refreshView) {
				if(isLastPage){
					// No request is made on the last page; after the delay the toast shows and the
					// refresh indicator is completed.
					new Handler().postDelayed(new Runnable() {
						@Override
						public void run() {
							Toast.makeText(getActivity(), "当前是最后一页！", Toast.LENGTH_SHORT).show();
						    sv_pull_refesh.onRefreshComplete();
						}
					},1000);
				}else{
					try {
						// Incremented before sending, and a failed request does not undo it, so
						// that page number is skipped.
						page++;
						showData(StaticData.NID,"0",page,StaticData.NO_PIC);
					} catch (Exception e) {
						Log.v("this", "下拉刷新错误"+e);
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
		StringBuffer params = new StringBuffer("cid="+cid+"&");
		params.append("nid="+nid+"&");
		params.append("os=android&");
		params.append("page="+page+"&");
		params.append("v="+Util.getInstance().currentVersionCode(getActivity()));
		StringBuffer md5 = new StringBuffer("&hash=");
		// customMD5 hashes exactly the parameter text, so the hash must be taken after the last
		// parameter is appended.
		md5.append(Util.getInstance().customMD5(params.toString()));
		StringBuffer url = new StringBuffer("http://api.shop.example/?mod=android&ac=goods&op=list&");
		url.append(params.toString()).append(md5.toString());
		Log.d("url1", url.toString());
		hc.get(url.toString(),new JsonHttpResponseHandler() {
			List<Category> mlist = null;
			 // The results are applied here in onSuccess, so a failed request leaves the grid and
			 // the empty view unchanged; onFinish only hides the loading bar and ends the refresh.
			 public void onSuccess(JSONObject response) {
				 ParserJson pj = new ParserJson();
				 mlist = pj.categoryList(response);
				 // A null list, or a first entry whose num is the text "null", counts as no data
				 // and shows the empty view.
				 if(mlist==null||mlist.get(0).getNum().equals("null")){
					 grid_three.setEmptyView(tv_showEmpty);
				 }else{
					 // For page 2 of 2 the flag is set, and the next pull-up only shows the
					 // last-page toast.
					 if(mlist.get(0).getPage()>=mlist.get(0).getPagenum()){
						 isLastPage = true;
					 }
					 // page is the showData argument, not the field: page 1 or a missing adapter
					 // makes a new adapter, and other pages are appended.
					 if(page==1||adt==null){
						 adt = new ImageAdapter(getActivity(),mlist,grid_three,noPic);
						 grid_three.setAdapter(adt);
					 }else{
						 adt.addList(mlist, noPic);
						 adt.notifyDataSetChanged();
					 }
				 }
			}
			public void onFinish() {
				linlay_load.setVisibility(View.GONE);
				// The loading bar hides at once, while the refresh indicator is completed only
				// after the delay.
				new Handler().postDelayed(new Runnable() {
					@Override
					public void run() {
						sv_pull_refesh.onRefreshComplete();					
					}
				}, 1000);
			}
		});
	}
	/**
	 * 轮询广告
	 * param none
	 * return none
	 */
	private void showAd() {
		// The ad request signs only os and v, and the hash is appended after them.
		StringBuffer params = new StringBuffer("os=android");
		params.append("&v="+Util.getInstance().currentVersionCode(getActivity()));
		StringBuffer md5 = new StringBuffer("&hash=");
		md5.append(Util.getInstance().customMD5(params.toString()));
		StringBuffer url = new StringBuffer("http://api.shop.example/?mod=android&ac=sys&op=ad&");
		url.append(params.toString()).append(md5.toString());
		Log.d("url", url.toString());
		hc.get(url.toString(),new JsonHttpResponseHandler() {
			 // Hidden when the request starts; onFinish shows it again after success or failure.
			 public void onStart() {
				 linlay_home.setVisibility(View.GONE);
			}
			public void onSuccess(JSONObject response) {
				ParserJson pj = new ParserJson();
				List<Ad> mlist = pj.AdData(response);
				// Values are copied in list order, so gallery index i matches ad i in the list
				// used by the click listener.
				String []arr = new String[mlist.size()];
				for(int i=0;i<mlist.size();i++){
					arr[i] = mlist.get(i).getImg();
				}
				gallery_three.start(getActivity(),arr,StaticData.IMG_RESOURCES,3000,linlay_home,R.drawable.dot_focused,R.drawable.dot_normal);
				//设置点击事件
				gallery_three.setMyOnItemClickListener(new gallery_OnItemClickListener(mlist));
			}
			public void onFinish() {
				
				linlay_home.setVisibility(View.VISIBLE);
			}
		});	
	}
	//自定义广告gallery事件监听
	class gallery_OnItemClickListener implements MyGallery.MyOnItemClickListener{
		/**
		 * Keeps the ad list from the response so onItemClick can look up the tapped entry by
		 * index.
		 */
		List<Ad>mlist = null;
		public gallery_OnItemClickListener(List<Ad>mlist){
			this.mlist = mlist;
		}
		@Override
		public void onItemClick(int curIndex) {
			//点击跳转
			Intent intent = new Intent(getActivity(),WebAty.class);
			// WebAty gets the tapped ad's title and url, with "who" set to 7.
			intent.putExtra("who", 7);
			intent.putExtra("adt_title", mlist.get(curIndex).getTitle());
			intent.putExtra("adt_url", mlist.get(curIndex).getUrl());
			startActivity(intent);
		}
	}
}
