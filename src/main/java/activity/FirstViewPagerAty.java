/*
 * Shows a swipeable welcome guide on first launch. initView inflates one page per TEXTS entry,
 * colours it with COLORS at the same index, and shows the start button only on the last page. That
 * button stores isFirst=false in the private "welcome" preferences, opens MainAty and closes the
 * guide. The adapter never creates views; it adds and removes the page views built once in
 * initView.
 */
package activity;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.TextView;

import com.baidu.frontia.Frontia;
import com.baidu.frontia.api.FrontiaStatistics;
import com.coulai.android.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页
 */
public class FirstViewPagerAty extends Activity {
	private static final String TAG = "欢迎界面";
	/**
	 * Read in step with TEXTS, so it needs at least as many entries or COLORS[i] throws.
	 */
	private static final int[] COLORS = { 0xFFE63955, 0xFFFF8800, 0xFF3BA55C };
	private static final String[] TEXTS = { "每日精选 超值折扣", "品牌特卖 限时抢购", "签到领积分 好货不错过" };
	private ViewPager vp_guide;
	private List<View> views = new ArrayList<View>();
	private FrontiaStatistics stat;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.layout_first_viewpager);
		initView();
		stat = Frontia.getStatistics();
	}
	@Override
	protected void onResume() {
		super.onResume();
		stat.pageviewStart(FirstViewPagerAty.this, TAG);//百度 页面统计
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		stat.pageviewEnd(FirstViewPagerAty.this, TAG);//百度 页面统计
	}
	
	private void initView() {
		vp_guide = (ViewPager) findViewById(R.id.vp_guide);
		for (int i = 0; i < TEXTS.length; i++) {
			View page = getLayoutInflater().inflate(R.layout.item_guide_page, null);
			page.setBackgroundColor(COLORS[i]);
			((TextView) page.findViewById(R.id.tv_guide)).setText(TEXTS[i]);
			views.add(page);
		}
		// The last page is index size-1; an empty TEXTS would make this -1 and throw.
		Button btn_start = (Button) views.get(views.size() - 1).findViewById(R.id.btn_start);
		btn_start.setVisibility(View.VISIBLE);
		btn_start.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor editor = getSharedPreferences("welcome", MODE_PRIVATE).edit();
				editor.putBoolean("isFirst", false);
				// commit writes synchronously, so the flag is stored before MainAty starts and
				// this activity finishes.
				editor.commit();
				startActivity(new Intent(FirstViewPagerAty.this, MainAty.class));
				finish();
			}
		});
		// A limit of size-1 (2 for three pages) keeps every page attached, so adding the same
		// cached view again, which would throw while it still has a parent, doesn't happen in
		// normal swiping.
		vp_guide.setOffscreenPageLimit(views.size() - 1);
		vp_guide.setAdapter(new PagerAdapter() {
			@Override
			public int getCount() {
				return views.size();
			}
			@Override
			public boolean isViewFromObject(View view, Object object) {
				// The page view itself is the key returned by instantiateItem, so identity
				// comparison suffices.
				return view == object;
			}
			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(views.get(position));
				return views.get(position);
			}
			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView((View) object);
			}
		});
	}
}
