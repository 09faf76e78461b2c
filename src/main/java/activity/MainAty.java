/*
 * Main screen activity that builds a bottom navigation bar from a channel list sent by the server,
 * and swaps content fragments as tabs are chosen, with a sliding side menu behind the content.
 * onCreate binds the views and starts the channel request. The JSON result is parsed, the tab
 * icons are downloaded on a background task, and onPostExecute stores the list in bmList, selects
 * the home tab and only then wires the five tab buttons. setTabSelection hides every fragment,
 * lets showSelect restyle the bar and publish the chosen tab's nid, type and index into
 * StaticData, then picks the fragment class from that type. onResume reloads login state from the
 * "AppData" preferences and, when logged in and online, refreshes the favourite count and sign-in
 * data in the user header. A gesture detector fed from dispatchTouchEvent hides the bottom bar on
 * vertical scrolls and shows it on horizontal ones.
 */
package activity;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.net.ParserJson;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.util.Log;
import android.util.Util;
import android.view.GestureDetector;
import android.view.GestureDetector.OnGestureListener;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.View.OnTouchListener;
import android.view.Window;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import bean.BottomData;
import bean.Buying;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;
import com.igexin.sdk.PushManager;
import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;
import com.jeremyfeinstein.slidingmenu.lib.app.SlidingFragmentActivity;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.JsonHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;

import data.StaticData;

import fragment.FiveFragment;
import fragment.FourFragment;
import fragment.LeftFragment;
import fragment.OneFragment;
import fragment.ThreeFragment;
import fragment.TwoFragment;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class MainAty extends SlidingFragmentActivity
		implements OnClickListener,OnTouchListener,OnGestureListener {

	private static final String TAG ="主界面";
	/**
	 * The five linlay_*_main containers are the bottom tab buttons, indexed 0 to 4 in the same
	 * order used by tv_list, img_list and setTabSelection. linlay_loading covers the screen while
	 * the channel list is loading.
	 */
	private LinearLayout linlay_one_main,linlay_two_main,linlay_three_main,
	linlay_four_main,linlay_five_main,linlay_loading,linlay_collect,linlay_sgin,linlay_login;
	public LinearLayout linlay_bottom_main;
	private ImageView img_one_main,img_two_main,img_three_main,img_four_main,img_five_main,img_sign_in,
	img_left_menu,img_home_title,img_user_img;
	private TextView tv_one_main,tv_two_main,tv_three_main,tv_four_main,tv_five_main,tv_ok,tv_cancel,tv_title
	,tv_ok_net,tv_cancel_net,tv_integral,tv_fav_count,tv_login_five;
	private FragmentManager fragmentManager;
	/**
	 * One fragment field per tab slot (no suffix for slot 0, then 1 to 4) for each of the five
	 * fragment classes, 25 in all. Each is created on its slot's first selection and reused
	 * afterwards, and hideFragments must hide every one of them.
	 */
	private OneFragment oneFragment,oneFragment1,oneFragment2,oneFragment3,oneFragment4;
	private TwoFragment twoFragment,twoFragment1,twoFragment2,twoFragment3,twoFragment4;
	private ThreeFragment threeFragment,threeFragment1,threeFragment2,threeFragment3,threeFragment4;
	private FourFragment fourFragment,fourFragment1,fourFragment2,fourFragment3,fourFragment4;
	private FiveFragment fiveFragment,fiveFragment1,fiveFragment2,fiveFragment3,fiveFragment4;
	private FrameLayout fralay_main=null;
	private GestureDetector gestureDetector;
	/**
	 * Built by initData in tab order, so index i here matches bmList index i and the tab passed to
	 * setTabSelection(i).
	 */
	private List<TextView> tv_list=null;
	private List<ImageView> img_list=null;
	/**
	 * Stays null until the background icon download finishes. onStart treats null together with a
	 * hidden loading view as a failed load and retries.
	 */
	private List<BottomData> bmList=null;
	/**
	 * Static handle on the sliding menu, set in initSlidingMenu. showSelect turns sliding on only
	 * for "goods" tabs.
	 */
	private static SlidingMenu sm=null;
	private SharedPreferences sp=null;
	/**
	 * add, next and isSign come from the sign-in response in searchSgin and are forwarded as
	 * extras when SignInAty is opened. Until that response arrives they hold 0, 0 and false.
	 */
	private int add;
	private int next;
	private boolean isSign = false;
	/**
	 * Refreshed from preferences on every onResume, and used by onClick to choose between the
	 * member screens and LoginAty.
	 */
	boolean isLogin=false;
	private RelativeLayout rellay_title,rellay_five_title;
	private FrontiaStatistics stat;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		// requestWindowFeature has to run before setContentView, and initView must run after it,
		// because findViewById needs the inflated layout.
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE); 
		setContentView(R.layout.main);
		// Registers this activity on the shared Util instance and sets up the image loader before
		// any view calls ImageLoader.getInstance().
		Util.getInstance().currMainAty=this;
		Util.getInstance().initImageLoader(this);
		// initData reads the view fields that initView fills, so the two calls cannot be swapped.
		initView();
		// The activity is its own gesture listener. Events reach the detector through
		// dispatchTouchEvent rather than through the touch listener on fralay_main.
		gestureDetector=new GestureDetector(this,this);
		gestureDetector.setIsLongpressEnabled(true);
		fralay_main.setOnTouchListener(this);
		linlay_loading.setVisibility(View.VISIBLE);
	
		initData();
		// Starts the channel request. fragmentManager is assigned just after, and it must be set
		// before the download result reaches setTabSelection.
		showBottomData();
		fragmentManager = getSupportFragmentManager();
		initSlidingMenu(savedInstanceState);
		// Push setup is given the application context so that it does not hold onto this activity.
		PushManager.getInstance().initialize(this.getApplicationContext());
		stat = Frontia.getStatistics();
	}
	
	
	
	@Override
	protected void onStart() {
		// With no network, a dialog offers to open system settings. With network, the channel list
		// is reloaded only if the earlier attempt failed.
		if(!Util.getInstance().netWorkState(MainAty.this)){
			final AlertDialog build;
			build = new AlertDialog.Builder(MainAty.this).create();
			Window window=build.getWindow();
			build.show();
			window.setContentView(R.layout.layout_dialog_net);
			tv_ok_net=(TextView) window.findViewById(R.id.tv_ok_net);
			tv_cancel_net=(TextView) window.findViewById(R.id.tv_cancel_net);
			tv_ok_net.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					// API levels above 10 open the general settings screen, and older ones open
					// the wireless settings screen.
					if (android.os.Build.VERSION.SDK_INT > 10) {
						startActivity(new Intent(
								Settings.ACTION_SETTINGS));
					} else {
						startActivity(new Intent(
								Settings.ACTION_WIRELESS_SETTINGS));
					}
					build.cancel();
				}
			});
			tv_cancel_net.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					build.cancel();
				}
			});
		}else if(bmList==null&&linlay_loading.getVisibility()==View.GONE){
			linlay_loading.setVisibility(View.VISIBLE);
			showBottomData();
		}
		super.onStart();
	}



	@Override
	protected void onResume() {
		super.onResume();
		// sp is first assigned here, and onClick and the searchSgin callback read it later, so
		// both depend on onResume having run.
		sp=getSharedPreferences("AppData", MODE_PRIVATE);
		boolean flag=sp.getBoolean("isNight", false);
		isLogin=sp.getBoolean("isLogin", false);
		String userName=sp.getString("userName", "");
		// A stored value of -1 means no integral has been saved yet. In that case the label keeps
		// whatever it last showed, until the branches below overwrite it.
		int integral=sp.getInt("integral", -1);
		int uid=sp.getInt("uid", 0);
		String avatar=sp.getString("avatar", "");
		// The stored "isNight" flag, false by default, is applied to the window brightness on
		// every resume, so changes made on other screens take effect here.
		Util.getInstance().setScreenBrightness(getWindow(),flag);
		//通过用户ID获取用户信息！
		if(integral!=-1){
			tv_integral.setText(String.valueOf(integral));
		}
		if(isLogin){
			tv_login_five.setText(userName);
			ImageLoader.getInstance().displayImage(avatar, img_user_img);
			if(Util.getInstance().netWorkState(MainAty.this))
			{
				// Queries favourites with type "0", page 1. Its callback fills tv_fav_count, and
				// searchSgin's callback overwrites tv_integral and the stored integral.
				searchFavor("0", uid, 1);
				searchSgin(uid);
			}else
			{
				// Offline fallback: shows the last integral saved by searchSgin, or 0 if none was
				// ever saved.
				tv_integral.setText(String.valueOf(sp.getInt("integral", 0)));
			}
		}else
		{
			tv_login_five.setText("登陆");
			//登录积分
			tv_fav_count.setText("0");
			tv_integral.setText("0");
			img_user_img.setImageResource(R.drawable.avater_unlogin);
		}
		/**
		 * @Statistics
		 */
		stat.pageviewStart(this, TAG);
	}
	@Override
	protected void onPause() {
		super.onPause();
		/**
		 * @Statistics
		 */
		stat.pageviewEnd(this, TAG);
	}
	
	private void showBottomData() {
		// The query string is signed by appending customMD5 of the plain params. For version code
		// 12, params is "os=android&v=12" and the request ends with
		// "&op=channel&os=android&v=12&hash=" followed by that digest.
		AsyncHttpClient hc=new AsyncHttpClient();
		String params="os=android&v="+Util.getInstance().currentVersionCode(MainAty.this);
		String hash="&hash="+Util.getInstance().customMD5(params);
		String url="http://shop.example/?mod=android&ac=goods&op=channel&"+params+hash;
		Log.v("this", "mian调用导航地址"+url);
		hc.get(url, new JsonHttpResponseHandler(){
			 List<BottomData> mlist=null;
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj=new ParserJson();
				// The parsed entries still carry image URLs only. showBottomAsync turns them into
				// bitmaps off the main thread.
				mlist=pj.bottomData(response);
				new showBottomAsync().execute(mlist);
			}
			@Override
			public void onFailure(Throwable error) {
				//导航加载失败：收起加载提示，界面再次显示时重新加载
				linlay_loading.setVisibility(View.GONE);
				Toast.makeText(MainAty.this, "网络状态不给力！", Toast.LENGTH_SHORT).show();
			}
		});
	}

	/**
	 * Downloads the normal and highlighted icon for each channel on a background thread, then
	 * installs the list and activates the tab bar on the main thread. It also serves as the click
	 * listener for the five tab buttons.
	 */
	class showBottomAsync extends AsyncTask<List<BottomData>, Integer, List<BottomData>>implements OnClickListener{

		@Override
		protected List<BottomData> doInBackground(List<BottomData>... params) {
			// Builds fresh BottomData objects instead of changing the parsed ones. Only img,
			// imghover, title, type, nid and home are carried over, so any other parsed field is
			// dropped.
			List<BottomData> mlist=new ArrayList<BottomData>();
			BottomData bottomData = null;
			for(int j=0;j<params[0].size();j++)
			{	
				bottomData=new BottomData();	
				bottomData.setBitImg(Util.getInstance().getBitmap(params[0].get(j).getImg(),MainAty.this));
				bottomData.setBitImghover(Util.getInstance().getBitmap(params[0].get(j).getImghover(),MainAty.this));
				bottomData.setTitle(params[0].get(j).getTitle());
				bottomData.setType(params[0].get(j).getType());
				bottomData.setNid(params[0].get(j).getNid());
				bottomData.setHome(params[0].get(j).isHome());
				mlist.add(bottomData);
			}
			return mlist;
		}
		@Override
		protected void onProgressUpdate(Integer... values) {
		}
		@Override
		protected void onPostExecute(List<BottomData> result) {
			// bmList is set before any tab is selected, because showSelect and setTabSelection
			// index into it.
			linlay_loading.setVisibility(View.GONE);
			bmList=result;
			// Selects every entry flagged as home, in list order. If several are flagged, each is
			// committed in turn and the last one ends up visible. If none is flagged, no tab is
			// selected.
			for(int i=0;i<bmList.size();i++)
			{
				if(bmList.get(i).isHome())//点击状态
				{
					setTabSelection(i);
				}
			}
			// Tab listeners are attached only now, so a tap made before the list loaded cannot
			// reach setTabSelection while bmList is still null.
			linlay_one_main.setOnClickListener(this);
			linlay_two_main.setOnClickListener(this);
			linlay_three_main.setOnClickListener(this);
			linlay_four_main.setOnClickListener(this);
			linlay_five_main.setOnClickListener(this);
			super.onPostExecute(result);
		}
		@Override
		public void onClick(View v) {
			// Maps each tab container to its slot index, matching the order of tv_list, img_list
			// and the fragment field suffixes.
			switch(v.getId()){
			case R.id.linlay_one_main:
				setTabSelection(0);
				break;
			case R.id.linlay_two_main:
				setTabSelection(1);
				break;
			case R.id.linlay_three_main:
				setTabSelection(2);
				break;
			case R.id.linlay_four_main:
				setTabSelection(3);
				break;
			case R.id.linlay_five_main:
				setTabSelection(4);
				break;
			}
		}
	}
	private void initView() {
		linlay_bottom_main=(LinearLayout) findViewById(R.id.linlay_bottom_main);
		linlay_one_main=(LinearLayout) findViewById(R.id.linlay_one_main);
		linlay_two_main=(LinearLayout) findViewById(R.id.linlay_two_main);
		linlay_three_main=(LinearLayout) findViewById(R.id.linlay_three_main);
		linlay_four_main=(LinearLayout) findViewById(R.id.linlay_four_main);
		linlay_five_main=(LinearLayout) findViewById(R.id.linlay_five_main);
		img_one_main=(ImageView) findViewById(R.id.img_one_main);
		img_two_main=(ImageView) findViewById(R.id.img_two_main);
		img_three_main=(ImageView) findViewById(R.id.img_three_main);
		img_four_main=(ImageView) findViewById(R.id.img_four_main);
		img_five_main=(ImageView) findViewById(R.id.img_five_main);
		img_home_title=(ImageView) findViewById(R.id.img_home_title);	
		
		tv_one_main=(TextView) findViewById(R.id.tv_one_main);
		tv_two_main=(TextView) findViewById(R.id.tv_two_main);
		tv_three_main=(TextView) findViewById(R.id.tv_three_main);
		tv_four_main=(TextView) findViewById(R.id.tv_four_main);
		tv_five_main=(TextView) findViewById(R.id.tv_five_main);
		fralay_main=(FrameLayout) findViewById(R.id.fralay_main);
		img_sign_in=(ImageView) findViewById(R.id.img_sign_in);
		img_left_menu=(ImageView) findViewById(R.id.img_left_menu);
		linlay_collect=(LinearLayout) findViewById(R.id.linlay_collect);
		linlay_sgin=(LinearLayout) findViewById(R.id.linlay_sgin);
		tv_login_five=(TextView) findViewById(R.id.tv_login_five);
		linlay_loading=(LinearLayout) findViewById(R.id.linlay_loading);
		tv_title=(TextView) findViewById(R.id.tv_title);
		rellay_title=(RelativeLayout) findViewById(R.id.rellay_title);
		rellay_five_title=(RelativeLayout) findViewById(R.id.rellay_five_title);
		img_user_img=(ImageView) findViewById(R.id.img_user_img);
		linlay_login=(LinearLayout) findViewById(R.id.linlay_login);
		tv_integral=(TextView) findViewById(R.id.tv_integral);
		tv_fav_count=(TextView) findViewById(R.id.tv_fav_count);
		
		// Header buttons and user-panel rows share the activity's onClick. The bottom tabs are
		// wired later by showBottomAsync.
		img_left_menu.setOnClickListener(this);
		img_sign_in.setOnClickListener(this);
		linlay_sgin.setOnClickListener(this);
		linlay_collect.setOnClickListener(this);
		linlay_login.setOnClickListener(this);
	}

	private void initData() {
		tv_list=new ArrayList<TextView>();
		tv_list.add(tv_one_main);
		tv_list.add(tv_two_main);
		tv_list.add(tv_three_main);
		tv_list.add(tv_four_main);
		tv_list.add(tv_five_main);
		
		img_list=new ArrayList<ImageView>();
		img_list.add(img_one_main);
		img_list.add(img_two_main);
		img_list.add(img_three_main);
		img_list.add(img_four_main);
		img_list.add(img_five_main);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		
		case R.id.img_left_menu:
			// Opens or closes the sliding menu. Swiping opens it only when showSelect has enabled
			// sliding for a "goods" tab.
			toggle();
			break;
		case R.id.img_sign_in:
			Intent signin=null;
			// Logged-in users get SignInAty with the last sign-in data from searchSgin. Others are
			// sent to LoginAty with a prompt. linlay_sgin below does exactly the same.
			if(isLogin)
			{
				signin=new Intent(MainAty.this, SignInAty.class);
				signin.putExtra("add", add);
				signin.putExtra("next", next);
				signin.putExtra("isSign", isSign);
				
			}else
			{
				signin=new Intent(MainAty.this, LoginAty.class);
				Toast.makeText(MainAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
			}
			
			MainAty.this.startActivity(signin);
			break;
		case R.id.linlay_collect:
			Intent col=null;
			if(isLogin)
			{
				col=new Intent(MainAty.this, CollectAty.class);
			}else
			{
				col=new Intent(MainAty.this, LoginAty.class);
				Toast.makeText(MainAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
			}
			
			MainAty.this.startActivity(col);
			break;
		case R.id.linlay_sgin:
			Intent sginIntent=null;
			if(isLogin)
			{
				sginIntent=new Intent(MainAty.this, SignInAty.class);
				sginIntent.putExtra("add", add);
				sginIntent.putExtra("next", next);
				sginIntent.putExtra("isSign", isSign);
			}else
			{
				sginIntent=new Intent(MainAty.this, LoginAty.class);
				Toast.makeText(MainAty.this, "请先登录！", Toast.LENGTH_SHORT).show();
			}
			MainAty.this.startActivity(sginIntent);
			break;
		case R.id.linlay_login:
			Intent intent=null;
			// Reads the preference directly instead of isLogin. Both hold the value read at the
			// last onResume unless another component has written the preference since then.
			if(sp.getBoolean("isLogin", false))
			{
				intent=new Intent(MainAty.this, AfterLoginAty.class);
			}else
			{
				intent=new Intent(MainAty.this, LoginAty.class);
			}
		
			MainAty.this.startActivity(intent);
			break;
		}
	}
	/**
	 * Restyles the tab bar and title area for the chosen slot, and publishes that tab's nid, type
	 * and index into StaticData for the fragments to read. It expects bmList to be loaded and
	 * index to be a valid position in it.
	 */
	private void showSelect(int index)
	{
		// Only "goods" tabs allow the side menu. Every other type disables swiping and hides the
		// menu button.
		if(bmList.get(index).getType().equals("goods"))
		{
			sm.setSlidingEnabled(true);
			img_left_menu.setVisibility(View.VISIBLE);
			
		}else
		{
			sm.setSlidingEnabled(false);
			img_left_menu.setVisibility(View.GONE);
		}
		for(int i=0;i<bmList.size();i++)
		{
			if(index==i)//点击状态
			{
				// StaticData is written only for the selected slot, and setTabSelection reads TYPE
				// from it right after this call.
				StaticData.NID=bmList.get(i).getNid();
				StaticData.TYPE=bmList.get(i).getType();
				StaticData.INDEX=index;
				tv_list.get(i).setTextColor(Color.parseColor("#E63955"));
				tv_list.get(i).setText(bmList.get(i).getTitle());
				img_list.get(i).setImageBitmap(bmList.get(i).getBitImghover());
				// Non-home tabs show a text title. The "user" type swaps in the separate
				// rellay_five_title header, and every other type keeps the standard header.
				if(!bmList.get(i).isHome())
				{
					if("user".equals(bmList.get(i).getType()))
					{
						rellay_title.setVisibility(View.GONE);
						rellay_five_title.setVisibility(View.VISIBLE);
					}else
					{
						rellay_title.setVisibility(View.VISIBLE);
						rellay_five_title.setVisibility(View.GONE);
					}
					tv_title.setVisibility(View.VISIBLE);
					img_sign_in.setVisibility(View.GONE);
					img_home_title.setVisibility(View.GONE);
					tv_title.setText(bmList.get(i).getTitle());
				}else
				{
					tv_title.setVisibility(View.GONE);
					img_sign_in.setVisibility(View.VISIBLE);
					img_home_title.setVisibility(View.VISIBLE);
					rellay_title.setVisibility(View.VISIBLE);
					rellay_five_title.setVisibility(View.GONE);
					// The home header shows a logo only when StaticData.LOGO_URL has been set.
					// Otherwise img_home_title keeps its current image.
					if(StaticData.LOGO_URL!=null)
					{
						ImageLoader.getInstance().displayImage(StaticData.LOGO_URL, img_home_title);
					}
				}
			}else
			{
				// Unselected tabs get their normal icon and the grey text colour, so the previous
				// highlight is cleared on every call.
				tv_list.get(i).setText(bmList.get(i).getTitle());
				img_list.get(i).setImageBitmap(bmList.get(i).getBitImg());
				tv_list.get(i).setTextColor(Color.parseColor("#333333"));
			}
		}
	}
	/**
	 * Hides every existing fragment, then shows the one belonging to this slot and to its channel
	 * type. showSelect runs first in each case because it writes StaticData.TYPE, which the checks
	 * below read.
	 */
	public void setTabSelection(int index) {
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		hideFragments(transaction);
		switch (index) {
		// Type to class mapping, repeated for each slot: "brands" is TwoFragment, "goods" is
		// ThreeFragment on the home tab and OneFragment elsewhere, "user" is FiveFragment, and
		// "tomorrow" is FourFragment. Any other type leaves every fragment hidden.
		case 0:
			showSelect(index);
			if("brands".equals(StaticData.TYPE))
			{
				// The slot's fragment is created and added on first use, and simply shown
				// afterwards, so its state survives switching between tabs.
				if (twoFragment == null) {
					twoFragment = new TwoFragment();
					transaction.add(R.id.fralay_main, twoFragment);
				} else {
					transaction.show(twoFragment);
				}
			}else if("goods".equals(StaticData.TYPE))
			{
				if(bmList.get(index).isHome())
				{
					if (threeFragment == null) {
						threeFragment = new ThreeFragment();
						transaction.add(R.id.fralay_main, threeFragment);
					} else {
						transaction.show(threeFragment);
					}
				}else
				{
					if (oneFragment == null) {
						oneFragment = new OneFragment();
						transaction.add(R.id.fralay_main, oneFragment);
					} else {
						transaction.show(oneFragment);
					}
				}
				
			}else if("user".equals(StaticData.TYPE))
			{
				if (fiveFragment == null) {
					fiveFragment = new FiveFragment();
					transaction.add(R.id.fralay_main, fiveFragment);
				} else {
					transaction.show(fiveFragment);
				}
			}else if("tomorrow".equals(StaticData.TYPE))
			{
				if (fourFragment == null) {
					fourFragment = new FourFragment();
					transaction.add(R.id.fralay_main, fourFragment);
				} else {
					transaction.show(fourFragment);
				}
			}
			break;
		case 1:
			showSelect(index);
			if("brands".equals(StaticData.TYPE))
			{
				if (twoFragment1 == null) {
					twoFragment1 = new TwoFragment();
					transaction.add(R.id.fralay_main, twoFragment1);
				} else {
					transaction.show(twoFragment1);
				}
			}else if("goods".equals(StaticData.TYPE))
			{
				if(bmList.get(index).isHome())
				{
					if (threeFragment1 == null) {
						threeFragment1 = new ThreeFragment();
						transaction.add(R.id.fralay_main, threeFragment1);
					} else {
						transaction.show(threeFragment1);
					}
				}else
				{
					if (oneFragment1 == null) {
						oneFragment1 = new OneFragment();
						transaction.add(R.id.fralay_main, oneFragment1);
					} else {
						transaction.show(oneFragment1);
					}
				}
				
			}else if("user".equals(StaticData.TYPE))
			{
				if (fiveFragment1 == null) {
					fiveFragment1 = new FiveFragment();
					transaction.add(R.id.fralay_main, fiveFragment1);
				} else {
					transaction.show(fiveFragment1);
				}
			}else if("tomorrow".equals(StaticData.TYPE))
			{
				if (fourFragment1 == null) {
					fourFragment1 = new FourFragment();
					transaction.add(R.id.fralay_main, fourFragment1);
				} else {
					transaction.show(fourFragment1);
				}
			}
			break;
		case 2:
			showSelect(index);
			if("brands".equals(StaticData.TYPE))
			{
				if (twoFragment2 == null) {
					twoFragment2 = new TwoFragment();
					transaction.add(R.id.fralay_main, twoFragment2);
				} else {
					transaction.show(twoFragment2);
				}
			}else if("goods".equals(StaticData.TYPE))
			{
				if(bmList.get(index).isHome())
				{
					if (threeFragment2 == null) {
						threeFragment2 = new ThreeFragment();
						transaction.add(R.id.fralay_main, threeFragment2);
					} else {
						transaction.show(threeFragment2);
					}
				}else
				{
					if (oneFragment2 == null) {
						oneFragment2 = new OneFragment();
						transaction.add(R.id.fralay_main, oneFragment2);
					} else {
						transaction.show(oneFragment2);
					}
				}
				
			}else if("user".equals(StaticData.TYPE))
			{
				if (fiveFragment2 == null) {
					fiveFragment2 = new FiveFragment();
					transaction.add(R.id.fralay_main, fiveFragment2);
				} else {
					transaction.show(fiveFragment2);
				}
			}else if("tomorrow".equals(StaticData.TYPE))
			{
				if (fourFragment2 == null) {
					fourFragment2 = new FourFragment();
					transaction.add(R.id.fralay_main, fourFragment2);
				} else {
					transaction.show(fourFragment2);
				}
			}
			break;
		case 3:
			showSelect(index);
			if("brands".equals(StaticData.TYPE))
			{
				if (twoFragment3 == null) {
					twoFragment3 = new TwoFragment();
					transaction.add(R.id.fralay_main, twoFragment3);
				} else {
					transaction.show(twoFragment3);
				}
			}else if("goods".equals(StaticData.TYPE))
			{
				if(bmList.get(index).isHome())
				{
					if (threeFragment3 == null) {
						threeFragment3 = new ThreeFragment();
						transaction.add(R.id.fralay_main, threeFragment3);
					} else {
						transaction.show(threeFragment3);
					}
				}else
				{
					if (oneFragment3 == null) {
						oneFragment3 = new OneFragment();
						transaction.add(R.id.fralay_main, oneFragment3);
					} else {
						transaction.show(oneFragment3);
					}
				}
				
			}else if("user".equals(StaticData.TYPE))
			{
				if (fiveFragment3 == null) {
					fiveFragment3 = new FiveFragment();
					transaction.add(R.id.fralay_main, fiveFragment3);
				} else {
					transaction.show(fiveFragment3);
				}
			}else if("tomorrow".equals(StaticData.TYPE))
			{
				if (fourFragment3 == null) {
					fourFragment3 = new FourFragment();
					transaction.add(R.id.fralay_main, fourFragment3);
				} else {
					transaction.show(fourFragment3);
				}
			}
			break;
		case 4:
			showSelect(index);
			if("brands".equals(StaticData.TYPE))
			{
				if (twoFragment4 == null) {
					twoFragment4 = new TwoFragment();
					transaction.add(R.id.fralay_main, twoFragment4);
				} else {
					transaction.show(twoFragment4);
				}
			}else if("goods".equals(StaticData.TYPE))
			{
				if(bmList.get(index).isHome())
				{
					if (threeFragment4 == null) {
						threeFragment4 = new ThreeFragment();
						transaction.add(R.id.fralay_main, threeFragment4);
					} else {
						transaction.show(threeFragment4);
					}
				}else
				{
					if (oneFragment4 == null) {
						oneFragment4 = new OneFragment();
						transaction.add(R.id.fralay_main, oneFragment4);
					} else {
						transaction.show(oneFragment4);
					}
				}
				
			}else if("user".equals(StaticData.TYPE))
			{
				if (fiveFragment4 == null) {
					fiveFragment4 = new FiveFragment();
					transaction.add(R.id.fralay_main, fiveFragment4);
				} else {
					transaction.show(fiveFragment4);
				}
			}else if("tomorrow".equals(StaticData.TYPE))
			{
				if (fourFragment4 == null) {
					fourFragment4 = new FourFragment();
					transaction.add(R.id.fralay_main, fourFragment4);
				} else {
					transaction.show(fourFragment4);
				}
			}
			break;
		}
		// Hiding and showing go out in one transaction, so the old fragment and the new one change
		// together. An index outside 0 to 4 commits only the hides.
		transaction.commit();
	}
	/**
	 * Hides each of the 25 per-slot fragment fields that has been created. A new fragment field
	 * must also be added here, or it stays visible under the next tab.
	 */
	private void hideFragments(FragmentTransaction transaction) {
		if (oneFragment != null) {
			transaction.hide(oneFragment);
		}
		if (oneFragment1 != null) {
			transaction.hide(oneFragment1);
		}
		if (oneFragment2 != null) {
			transaction.hide(oneFragment2);
		}
		if (oneFragment3 != null) {
			transaction.hide(oneFragment3);
		}
		if (oneFragment4 != null) {
			transaction.hide(oneFragment4);
		}
		if (twoFragment != null) {
			transaction.hide(twoFragment);
		}
		if (twoFragment1 != null) {
			transaction.hide(twoFragment1);
		}
		if (twoFragment2 != null) {
			transaction.hide(twoFragment2);
		}
		if (twoFragment3 != null) {
			transaction.hide(twoFragment3);
		}
		if (twoFragment4 != null) {
			transaction.hide(twoFragment4);
		}
		if (threeFragment != null) {
			transaction.hide(threeFragment);
		}
		if (threeFragment1 != null) {
			transaction.hide(threeFragment1);
		}
		if (threeFragment2 != null) {
			transaction.hide(threeFragment2);
		}
		if (threeFragment3 != null) {
			transaction.hide(threeFragment3);
		}
		if (threeFragment4 != null) {
			transaction.hide(threeFragment4);
		}
		if (fourFragment != null) {
			transaction.hide(fourFragment);
		}
		if (fourFragment1 != null) {
			transaction.hide(fourFragment1);
		}
		if (fourFragment2 != null) {
			transaction.hide(fourFragment2);
		}
		if (fourFragment3 != null) {
			transaction.hide(fourFragment3);
		}
		if (fourFragment4 != null) {
			transaction.hide(fourFragment4);
		}
		if (fiveFragment != null) {
			transaction.hide(fiveFragment);
		}
		if (fiveFragment1 != null) {
			transaction.hide(fiveFragment1);
		}
		if (fiveFragment2 != null) {
			transaction.hide(fiveFragment2);
		}
		if (fiveFragment3 != null) {
			transaction.hide(fiveFragment3);
		}
		if (fiveFragment4 != null) {
			transaction.hide(fiveFragment4);
		}
	}
	/**
	 * Installs LeftFragment as the menu content behind the main view and sets the menu's shadow,
	 * width, fade and touch mode.
	 */
	private void initSlidingMenu(Bundle savedInstanceState) {

		setBehindContentView(R.layout.layout_menu_fragment);

		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fralay_menu, new LeftFragment()).commit();

		sm = getSlidingMenu();
		sm.setShadowWidthRes(R.dimen.slidingmenu_width);
		sm.setShadowDrawable(R.drawable.slidingmenu);
		int width = getWindowManager().getDefaultDisplay().getWidth();
		// The menu takes three fifths of the display width. For example, 1080 px gives 1080 * 3 /
		// 5 = 648 px, using integer division.
		sm.setBehindWidth(width * 3 / 5);
		sm.setFadeDegree(0.35f);
		// Full-screen touch mode lets a swipe anywhere on the content open the menu, whenever
		// showSelect has enabled sliding.
		sm.setTouchModeAbove(SlidingMenu.TOUCHMODE_FULLSCREEN);
	}

	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		switch (keyCode) {
		// Back always opens the confirmation dialog. OK ends the process through System.exit(0),
		// and cancel just closes the dialog.
		case KeyEvent.KEYCODE_BACK:
			final AlertDialog build;
			build = new AlertDialog.Builder(MainAty.this).create();
			Window window=build.getWindow();
			build.show();
			window.setContentView(R.layout.layout_dialog);
			tv_ok=(TextView) window.findViewById(R.id.tv_ok);
			tv_cancel=(TextView) window.findViewById(R.id.tv_cancel);
			tv_ok.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					System.exit(0);
					Toast.makeText(MainAty.this, "亲！我会想你的。", 2000).show();
				}
			});
			tv_cancel.setOnClickListener(new OnClickListener() {
				
				@Override
				public void onClick(View v) {
					build.cancel();
				}
			});
			// consume the key so the exit dialog stays up instead of finishing the activity
			return true;
		}
		return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onDown(MotionEvent e) {
		// Marks that a gesture has started, so onScroll acts only after a down event. Returning
		// false leaves the event unconsumed.
		isDown=true;
		return false;
	}

	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
			float velocityY) {
		return false;
	}

	@Override
	public void onLongPress(MotionEvent e) {
		
	}

	private boolean isDown=false;
	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
			float distanceY) {
		// Compares the scroll deltas. For example, distanceX 12 and distanceY 3 count as
		// horizontal and show the bar, while distanceX 2 and distanceY 9 count as vertical and
		// hide it. Equal deltas change nothing.
		if(isDown)
		{
			if(Math.abs(distanceX)>Math.abs(distanceY))//左右滑动
			{
				linlay_bottom_main.setVisibility(View.VISIBLE);
			}else if(Math.abs(distanceX)<Math.abs(distanceY))
			{
				linlay_bottom_main.setVisibility(View.GONE);
			}
		}
		// Returning false keeps the scroll available to the content views and the sliding menu.
		return false;
	}

	@Override
	public void onShowPress(MotionEvent e) {
		
	}

	@Override
	public boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returns false so fralay_main never consumes a touch. Gestures are read in
		// dispatchTouchEvent instead.
		return false;
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// 内容区的子控件会消费触摸事件，在这里把手势交给gestureDetector，滑动时才能隐藏/显示底部栏
		gestureDetector.onTouchEvent(ev);
		// The detector's result is ignored, so every event still travels the normal dispatch path
		// to the child views.
		return super.dispatchTouchEvent(ev);
	}

	private void searchSgin(int uid)
	{
		AsyncHttpClient hc=new AsyncHttpClient();
		// Sign-in query for the user with type=1, signed the same way as the channel request:
		// customMD5 of the params is appended as hash.
		String params="os=android&type=1&uid="+uid+"&v="+Util.getInstance().currentVersionCode(MainAty.this);
		String hash="&hash="+Util.getInstance().customMD5(params);
		String url="http://shop.example/?mod=android&ac=user&op=sign&"+params+hash;
		Log.v("this", "Main调用签到APP地址"+url);
		hc.get(url,new JsonHttpResponseHandler() {
			@Override
			public void onSuccess(JSONObject response) {
				try {
					// Reads "add", "next", "hadesing" and "integral" from the "data" object. A
					// missing key throws JSONException, which is printed, and the values already
					// set stay as they are.
					JSONObject obj=response.getJSONObject("data");
					add=obj.getInt("add");
					next=obj.getInt("next");
					isSign = obj.getBoolean("hadesing");
					SharedPreferences.Editor editor=sp.edit();
					// The integral is saved so that onResume can show it later while offline.
					editor.putInt("integral", obj.getInt("integral"));
					editor.commit();	
					tv_integral.setText(String.valueOf(obj.getInt("integral")));
				} catch (JSONException e) {
					e.printStackTrace();
				}	
			}
		});
	}
	private void searchFavor(String state,int uid,int page)
	{
		AsyncHttpClient hc=new AsyncHttpClient();
		// Favourites query for one page. onResume passes type "0" and page 1.
		String params="os=android&page="+page+"&type="+state+"&uid="+uid+"&v="+Util.getInstance().currentVersionCode(MainAty.this);
		String hash="&hash="+Util.getInstance().customMD5(params);
		String url="http://shop.example/?mod=android&ac=user&op=fav&"+params+hash;
		Log.v("this", "main调用收藏服务器地址"+url);
		hc.get(url,new JsonHttpResponseHandler() {
			List<Buying> buyList=null;
			@Override
			public void onSuccess(JSONObject response) {
				ParserJson pj=new ParserJson();
				buyList=pj.searchFavor(response);
				try {
					// The count is taken from the first parsed item, and tv_fav_count is updated
					// only when the response's boolean "err" field is true. A missing "err" key
					// throws JSONException and leaves the count unchanged.
					boolean flag=response.getBoolean("err");
					if(flag)
					{
						tv_fav_count.setText(buyList.get(0).getNum());	
					}	
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}
}
