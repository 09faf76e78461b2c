/*
 * Shows the collection screen as three tabs that share one container, with one fragment per tab.
 * Clicking a tab label calls setTabSelection. In one transaction, it hides every fragment already
 * created, highlights the chosen label and its indicator view, and then adds the chosen fragment
 * on first use or shows it again. Fragments are created lazily and kept in fields, so returning to
 * a tab reuses its instance instead of rebuilding it. The back image finishes the activity.
 */
package activity;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;

import fragment.CollectAllFragment;
import fragment.CollectBuyFragment;
import fragment.CollectRemindFragment;

/**
 *收藏页面
 */
public class CollectAty extends FragmentActivity implements View.OnClickListener{
	private static final String TAG = "收藏（非界面）";
	private TextView tv_collect_all,tv_collect_remind,tv_collect_three;
	private View v_one,v_two,v_three;
	private ImageView img_top_back;
	private CollectAllFragment allFragment;
	private CollectRemindFragment remindFragment;
	private CollectBuyFragment buyFragment;
	private FragmentManager fragmentManager;	
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_collect);
		initView();
        // setTabSelection(0) begins a transaction on fragmentManager, so fragmentManager must be
        // assigned first. As a result, the first tab is added during onCreate.
        fragmentManager = getSupportFragmentManager();
        setTabSelection(0);
        stat = Frontia.getStatistics();
	}
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(CollectAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(CollectAty.this, TAG);//百度 页面统计
	}
	
	/**
	 * 视图
	 */
	private void initView() {
		tv_collect_all = (TextView) findViewById(R.id.tv_collect_all);
		tv_collect_remind = (TextView) findViewById(R.id.tv_collect_remind);
		tv_collect_three = (TextView) findViewById(R.id.tv_collect_three);
		v_one = findViewById(R.id.v_one);
		v_two = findViewById(R.id.v_two);
		v_three = findViewById(R.id.v_three);
		img_top_back = (ImageView) findViewById(R.id.img_top_back);
		tv_collect_all.setOnClickListener(this);
		tv_collect_remind.setOnClickListener(this);
		tv_collect_three.setOnClickListener(this);
		img_top_back.setOnClickListener(this);
	}
	
	/**
	 * 点击了哪一个
	 * 
	 * @param index
	 */
	private void setTabSelection(int index) {
		// 开启一个Fragment事务
		FragmentTransaction transaction = fragmentManager.beginTransaction();
		// 先隐藏所有的Fragment
		hideFragments(transaction);
		// Each case colours the chosen label #E63955 and the other two #666666, and shows only the
		// matching indicator view. An index outside 0–2 matches no case, so the commit runs with
		// every existing fragment hidden.
		switch (index) {
		case 0:
			tv_collect_all.setTextColor(Color.parseColor("#E63955"));
			tv_collect_remind.setTextColor(Color.parseColor("#666666"));
			tv_collect_three.setTextColor(Color.parseColor("#666666"));
			v_one.setVisibility(View.VISIBLE);
			v_two.setVisibility(View.GONE);
			v_three.setVisibility(View.GONE);
			// A null field means the tab has never been opened, so the fragment is created and
			// added to fralay_collect. On later selections it has only been hidden by
			// hideFragments, so showing it again is enough.
			if (allFragment == null) {
				allFragment = new CollectAllFragment();
				transaction.add(R.id.fralay_collect, allFragment);
			} else {
				transaction.show(allFragment);
			}
			break;
		case 1:
			tv_collect_all.setTextColor(Color.parseColor("#666666"));
			tv_collect_remind.setTextColor(Color.parseColor("#E63955"));
			tv_collect_three.setTextColor(Color.parseColor("#666666"));
			v_one.setVisibility(View.GONE);
			v_two.setVisibility(View.VISIBLE);
			v_three.setVisibility(View.GONE);
			if (remindFragment == null) {
				remindFragment = new CollectRemindFragment();
				transaction.add(R.id.fralay_collect, remindFragment);
			} else {
				transaction.show(remindFragment);
			}
			break;
		case 2:
			tv_collect_all.setTextColor(Color.parseColor("#666666"));
			tv_collect_remind.setTextColor(Color.parseColor("#666666"));
			tv_collect_three.setTextColor(Color.parseColor("#E63955"));
			v_one.setVisibility(View.GONE);
			v_two.setVisibility(View.GONE);
			v_three.setVisibility(View.VISIBLE);
			if (buyFragment == null) {
				buyFragment = new CollectBuyFragment();
				transaction.add(R.id.fralay_collect, buyFragment);
			} else {
				transaction.show(buyFragment);
			}
			break;
		}
		// The hides, the add or show, and the tab change all take effect together when this commit
		// runs.
		transaction.commit();
	}

	/**
	 * 隐藏
	 * 
	 * @param transaction
	 */
	private void hideFragments(FragmentTransaction transaction) {
		// Each null check skips a tab that was never opened, so hide is only given fragments that
		// have been added.
		if (allFragment != null) {
			transaction.hide(allFragment);
		}
		if (remindFragment != null) {
			transaction.hide(remindFragment);
		}
		if (buyFragment != null) {
			transaction.hide(buyFragment);
		}
	}
	
	
	@Override
	public void onClick(View v) {
		// Maps each tab label to its index. The order 0, 1, 2 must match the cases in
		// setTabSelection.
		switch (v.getId()) {
		case R.id.tv_collect_all:
			setTabSelection(0);
			break;
		case R.id.tv_collect_remind:
			setTabSelection(1);
			break;
		case R.id.tv_collect_three:
			setTabSelection(2);
			break;
		case R.id.img_top_back:
			finish();
			break;
		default:
			break;
		}
	}
}
