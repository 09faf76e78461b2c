/*
 * Loads the goods for StaticData.NID once and shows them in a list with sticky headers.
 * onCreateView binds the views, shows the loading bar and calls httpWork. Its handler either
 * builds a StickyListAdt from the parsed brand data or shows the empty view, and hides the loading
 * bar when the request ends. This page has no paging and no refresh; onResume and onPause mark
 * page-view timing in Baidu statistics.
 */
package fragment;

import adapter.StickyListAdt;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.ParserJson;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Util;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import bean.Goods;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.emilsjolander.components.stickylistheaders.StickyListHeadersListView;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import data.StaticData;

import java.util.List;

import org.json.JSONObject;

/**
 * 加载数据--按品牌
 * */
public class TwoFragment extends Fragment {
	private final static String TAG = "频道2";
	//频道2对象
	private View two =null;
	//粘性头部的listview
	private StickyListHeadersListView headersLv;
	private LinearLayout linlay_load;
	private TextView tv_laod_txt;
	//加载数据
	private StickyListAdt adt = null;
	//用来显示数据为空
	private TextView tv_empty_two;
	private FrontiaStatistics stat;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		two = inflater.inflate(R.layout.layout_two, container,false);
		//设置Image显示参数
		Util.getInstance().initImageLoader(getActivity());
		// Only the no-picture preference is read from these settings.
		SharedPreferences sp = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		//初始化控件
		initView();
		//百度统计
		stat = Frontia.getStatistics();
		linlay_load.setVisibility(View.VISIBLE);
		tv_laod_txt.setText(StaticData.LOAD_TXT);
		//请求网络数据
		httpWork(StaticData.NID,sp.getBoolean("noPic", false));		
		return two;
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
	 * 初始化控件
	 * param none
	 * return none
	 */
	private void initView() {
		linlay_load = (LinearLayout)two.findViewById(R.id.linlay_load);
		tv_laod_txt = (TextView)two.findViewById(R.id.tv_laod_txt);
		headersLv = (StickyListHeadersListView)two.findViewById(R.id.slist_two);
		tv_empty_two = (TextView)two.findViewById(R.id.tv_empty_two);
		headersLv.setVerticalScrollBarEnabled(false);
		// Headers stay pinned at the top while scrolling, and rows are not drawn under a pinned
		// header.
		headersLv.setDrawingListUnderStickyHeader(false);
		headersLv.setAreHeadersSticky(true);
		headersLv.setVerticalScrollBarEnabled(true);	
	}

	/**
	 * 网络请求
	 * param 品牌id，是否无图模式
	 * return none
	 */
	private void httpWork(String nid,final boolean noPic) {
		AsyncHttpClient hc = new AsyncHttpClient();
		//拼接url
		StringBuffer params = new StringBuffer("nid="+nid+"&");
		params.append("os=android&");
		params.append("v="+Util.getInstance().currentVersionCode(getActivity()));
		StringBuffer md5 = new StringBuffer("&hash=");
		md5.append(Util.getInstance().customMD5(params.toString()));
		StringBuffer url = new StringBuffer("http://api.shop.example/?mod=android&ac=goods&op=list&");
		url.append(params.toString()).append(md5.toString());
		hc.get(url.toString(), new JsonHttpResponseHandler() {
			 public void onSuccess(JSONObject response) {
				 ParserJson pj = new ParserJson();
				 List<Goods> mlist = pj.brandData(response);
				 // An empty list shows tv_empty_two; otherwise a new adapter replaces any earlier
				 // one.
				 if(mlist.size()==0){
					 headersLv.setEmptyView(tv_empty_two);
				 }else{
					 adt = new  StickyListAdt(getActivity(), mlist,headersLv,noPic);
					 headersLv.setAdapter(adt);
				 }
			}
			 public void onFinish() {
				 // Runs after success or failure, so the loading bar always goes away; after a
				 // failure the list gets neither an adapter nor an empty view.
				 linlay_load.setVisibility(View.GONE);
			 }
		});		
	}

}
