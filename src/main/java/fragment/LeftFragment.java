/*
 * Builds the side menu, which holds a search field and a category list fetched from the server.
 * onCreateView loads the list when Util reports a network connection; otherwise it shows
 * tv_showMsg as the list's empty view. Tapping that message retries when the connectivity service
 * reports a connected network. netWork installs a LeftFragmentAdt and an item listener over the
 * same parsed list, so list positions map directly to list indices. The first entry switches the
 * main activity's tab and toggles the menu, and other entries open SortAty for that category.
 */
package fragment;

import activity.SearchAty;
import activity.SortAty;

import adapter.LeftFragmentAdt;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.ParserJson;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.util.Log;
import android.util.Util;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import bean.Sort;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;

import data.StaticData;

import java.util.List;

import org.json.JSONObject;

/**
 * @see 左侧菜单
 */
public class LeftFragment extends Fragment implements View.OnClickListener{
	
	private static final String TAG = "左侧菜单";
	
	private View mView=null;
	private ListView lv_left_menu;
	
	private LinearLayout linlay_loading;
	private TextView tv_showMsg;
	
	private LeftFragmentAdt adt;
	
	private EditText edit_search;
	
	//百度统计
	private FrontiaStatistics stat;
	
	private SharedPreferences sp;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		
		mView=inflater.inflate(R.layout.layout_left_menu, container, false);
		
		// Kept as a field because the item click listener writes the chosen category into it.
		sp = getActivity().getSharedPreferences("AppData", Context.MODE_PRIVATE);
		
		Util.getInstance().initImageLoader(getActivity());
		
		initView();
		
		stat = Frontia.getStatistics();
		//得到网络状态
		if (Util.getInstance().netWorkState(getActivity())) {
			
			netWork();

		}else {
			
			// With no network the message text becomes the empty view, which gives the user
			// something to tap to retry.
			lv_left_menu.setEmptyView(tv_showMsg);
		}
		
		return mView;
	}

	@Override
	public void onResume(){
		super.onResume();	
		stat.pageviewStart(this, TAG);
	}
	
	public void onPause(){
		super.onPause();
		stat.pageviewEnd(this, TAG);
	}
	private void initView() {
		
		lv_left_menu=(ListView) mView.findViewById(R.id.lv_left_menu);
		tv_showMsg=(TextView) mView.findViewById(R.id.tv_showMsg);
		linlay_loading=(LinearLayout) mView.findViewById(R.id.linlay_loading);
		edit_search=(EditText) mView.findViewById(R.id.edit_search);
		

		// Both views route to onClick, which switches on the view id.
		edit_search.setOnClickListener(this);
		tv_showMsg.setOnClickListener(this);
	}
	/**
	 * @see 网络
	 */
	private void netWork(){
		
		AsyncHttpClient hc=new AsyncHttpClient();
		// The hash is computed over this exact parameter string.
		String params="os="+"android"+"&v="+Util.getInstance().currentVersionCode(getActivity());
		String hash="&hash="+Util.getInstance().customMD5(params);
		String url="http://api.shop.example/?mod=android&ac=goods&op=cat&"+params+hash;
		hc.get(url, new JsonHttpResponseHandler(){
			@Override
			public void onStart() {
				// The loading panel is shown here and hidden in onFinish, which runs after success
				// or failure.
				linlay_loading.setVisibility(View.VISIBLE);
			}
			@Override
			public void onSuccess(JSONObject response) {
				
				ParserJson pj=new ParserJson();
				List<Sort> mlist=pj.leftMenu(response);
				
				adt=new LeftFragmentAdt(getActivity(), mlist);
				lv_left_menu.setAdapter(adt);
				// A new listener is bound on each successful load, so it refers to the same list
				// the adapter shows.
				lv_left_menu.setOnItemClickListener(new mOnItemClickListener(mlist));
			}

			@Override
			public void onFailure(Throwable error) {
				Log.e("LeftFragment", "onFailure:" + error);
				// On failure the message view becomes the empty view, so the user can tap it to
				// reload.
				lv_left_menu.setEmptyView(tv_showMsg);
			}

			@Override
			public void onFinish() {
				linlay_loading.setVisibility(View.GONE);
			}

		});
		
	
	}

	class mOnItemClickListener implements AdapterView.OnItemClickListener{

		List<Sort> mlist=null;
		
		public mOnItemClickListener(List<Sort> list){
			this.mlist=list;
		}
		
		
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position,
				long id) {
			
			// Position 0 stays in the main activity: its cid is saved under "cid" in AppData, then
			// the tab at StaticData.INDEX is selected and the menu is toggled.
			if (position==0) {
				
				SharedPreferences.Editor editor=sp.edit();
				
				editor.putString("cid", mlist.get(position).getCid());
				// commit writes the preference synchronously, before the tab switch happens.
				editor.commit();
				
				Toast.makeText(getActivity(),""+ mlist.get(position).getCname(), Toast.LENGTH_SHORT).show();
				Util.getInstance().currMainAty.setTabSelection(StaticData.INDEX);
				
				Util.getInstance().currMainAty.toggle();
				
			}else {
			// Every other position opens SortAty with that category's name, its cid and the fixed
			// channel id.
			Intent intent=new Intent(getActivity(),SortAty.class);
			intent.putExtra("cName", mlist.get(position).getCname());
			intent.putExtra("cid", mlist.get(position).getCid());
			intent.putExtra("nid", StaticData.NID);
			startActivity(intent);
			}
			
		}
		
	}

	@Override
	public void onClick(View v) {
		Intent intent;
		
		// Connectivity is queried on every click, but only the retry branch uses the result.
		ConnectivityManager con=(ConnectivityManager)getActivity().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo workinfo=con.getActiveNetworkInfo();
		
		switch (v.getId()) {
		case R.id.edit_search:
			intent=new Intent(getActivity(), SearchAty.class);
			startActivity(intent);
			break;
		
		case R.id.tv_showMsg:
			if (workinfo!=null && workinfo.isConnected()) {
				// The list is made visible again before it reloads.
				lv_left_menu.setVisibility(View.VISIBLE);
				netWork();
			}else {
				Toast.makeText(getActivity(), "网络状态不给力！", Toast.LENGTH_SHORT).show();
			}
			break;
		default:
			break;
		}
		
	}
	
}
