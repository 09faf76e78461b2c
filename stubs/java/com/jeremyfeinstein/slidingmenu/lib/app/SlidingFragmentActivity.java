// Small working replacement for the SlidingMenu library (not served): a support FragmentActivity whose behind
// view is inflated into the window's content frame, so fragments can be put into ids inside it at once.
package com.jeremyfeinstein.slidingmenu.lib.app;

import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

public class SlidingFragmentActivity extends FragmentActivity {
	private final SlidingMenu slidingMenu = new SlidingMenu();

	public void setBehindContentView(int layoutResID) {
		ViewGroup content = (ViewGroup) findViewById(android.R.id.content);
		View behind = getLayoutInflater().inflate(layoutResID, content, false);
		content.addView(behind);
		slidingMenu.setMenu(behind);
	}

	public SlidingMenu getSlidingMenu() {
		return slidingMenu;
	}

	public void toggle() {
		slidingMenu.toggle();
	}
}
