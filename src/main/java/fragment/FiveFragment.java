/*
 * Shows a menu screen whose eight tappable views each open another activity, and records how long
 * the screen is visible with Frontia statistics. onCreateView inflates the layout, then initView
 * binds the views and registers this fragment as their shared click listener, and finally the
 * statistics handle is fetched. onResume and onPause bracket each visible period with matching
 * start and end calls under TAG. onClick picks the target activity by view id; four entries all
 * open WebAty and differ only in the integer "who" extra.
 */
package fragment;

import activity.CaptureAty;
import activity.FeedBackAty;
import activity.MoreAppAty;
import activity.SettingAty;
import activity.WebAty;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;

/** 
 * @see 第五个页面，设置
 */
public class FiveFragment extends Fragment implements View.OnClickListener{
	
	/**
	 * Both pageviewStart and pageviewEnd use this label, so the two calls stay paired under one
	 * page name.
	 */
	private static final String TAG = "频道5";
	
	/**
	 * Root of the inflated layout, assigned in onCreateView; initView searches it for every child
	 * view, so it must be set first.
	 */
	private View five = null;
	
	private TextView tv_about_us;
	private RelativeLayout rellay_logistic_info;
	private RelativeLayout rellay_cart;
	private RelativeLayout rellay_taobaoOrder;
	private RelativeLayout rellay_qc_scan;
	private TextView tv_more_app;
	private TextView tv_settings_five;
	private TextView tv_feedback_five;
	
	/**
	 * Stays null until onCreateView runs; onResume and onPause call it without a null check.
	 */
	private FrontiaStatistics stat;
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		five = inflater.inflate(R.layout.layout_five, container, false);

		// Must come after inflation, because initView reads the five field.
		initView();
		
		stat = Frontia.getStatistics();
		
		return five;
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
		
		tv_settings_five=(TextView)five.findViewById(R.id.tv_settings_five);
		tv_feedback_five=(TextView) five.findViewById(R.id.tv_feedback_five);
		rellay_qc_scan=(RelativeLayout) five.findViewById(R.id.rellay_qc_scan);
		tv_about_us=(TextView) five.findViewById(R.id.tv_about_us);
		rellay_cart=(RelativeLayout) five.findViewById(R.id.rellay_cart);
		rellay_logistic_info=(RelativeLayout) five.findViewById(R.id.rellay_logistic_info);
		rellay_taobaoOrder=(RelativeLayout) five.findViewById(R.id.rellay_taobaoOrder);
		tv_more_app=(TextView) five.findViewById(R.id.tv_more_app);
		
		tv_settings_five.setOnClickListener(this);
		tv_feedback_five.setOnClickListener(this);
		rellay_qc_scan.setOnClickListener(this);
		tv_about_us.setOnClickListener(this);
		rellay_cart.setOnClickListener(this);
		rellay_logistic_info.setOnClickListener(this);
		rellay_taobaoOrder.setOnClickListener(this);
		tv_more_app.setOnClickListener(this);

	}

	@Override
	public void onClick(View v) {
		
		Intent intent;
		
		// Ids not listed here reach default and do nothing.
		switch (v.getId()) {
		case R.id.tv_settings_five:
			intent = new Intent(getActivity(), SettingAty.class);
			startActivity(intent);
			break;
		case R.id.tv_feedback_five:
			intent = new Intent(getActivity(), FeedBackAty.class);
			startActivity(intent);
			break;
		case R.id.rellay_qc_scan:
			intent = new Intent(getActivity(), CaptureAty.class);
			startActivity(intent);
			break;
		case R.id.tv_about_us:
			intent = new Intent(getActivity(), WebAty.class);
			// The "who" extra is the only thing telling WebAty which page to show: 4 here, 1 for
			// the cart, 2 for logistics, 3 for the order row.
			intent.putExtra("who", 4);
			startActivity(intent);
			break;
		case R.id.rellay_cart:
			intent = new Intent(getActivity(), WebAty.class);
			intent.putExtra("who", 1);
			startActivity(intent);
			break;
		case R.id.rellay_logistic_info:
			intent = new Intent(getActivity(), WebAty.class);
			intent.putExtra("who", 2);
			startActivity(intent);
			break;
		case R.id.rellay_taobaoOrder:
			intent = new Intent(getActivity(), WebAty.class);
			intent.putExtra("who", 3);
			startActivity(intent);
			break;
		case R.id.tv_more_app:
			intent = new Intent(getActivity(), MoreAppAty.class);
			startActivity(intent);
			break;

		default:
			break;
		}
		
	}

	
}
