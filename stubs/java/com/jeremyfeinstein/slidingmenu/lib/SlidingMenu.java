// Small working replacement for the SlidingMenu library (not served): the behind view sits at the left of the
// window's content, hidden at start; showing it makes it visible and moves the content right by the behind width.
package com.jeremyfeinstein.slidingmenu.lib;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;

public class SlidingMenu {
	public static final int TOUCHMODE_FULLSCREEN = 1;

	private View menu;
	private boolean slidingEnabled = true;
	private int behindWidth = -1;
	private int shadowWidthRes;
	private int shadowDrawable;
	private float fadeDegree;
	private int touchModeAbove;

	/** The behind view, already added beside the content (SlidingFragmentActivity does this). */
	public void setMenu(View v) {
		menu = v;
		menu.setVisibility(View.GONE);
		if (menu.getBackground() == null) {
			menu.setBackgroundColor(Color.WHITE);
		}
		applyBehindWidth();
	}

	public void setSlidingEnabled(boolean b) {
		slidingEnabled = b;
		if (!b) {
			showContent();
		}
	}

	public boolean isSlidingEnabled() {
		return slidingEnabled;
	}

	public void setBehindWidth(int width) {
		behindWidth = width;
		applyBehindWidth();
	}

	public void setShadowWidthRes(int resId) {
		shadowWidthRes = resId;
	}

	public void setShadowDrawable(int resId) {
		shadowDrawable = resId;
	}

	public void setFadeDegree(float f) {
		fadeDegree = f;
	}

	public void setTouchModeAbove(int mode) {
		touchModeAbove = mode;
	}

	public boolean isMenuShowing() {
		return menu != null && menu.getVisibility() == View.VISIBLE;
	}

	public void toggle() {
		if (isMenuShowing()) {
			showContent();
		} else if (slidingEnabled) {
			showMenu();
		}
	}

	public void showMenu() {
		if (menu == null) {
			return;
		}
		menu.setVisibility(View.VISIBLE);
		menu.bringToFront();
		moveContent(Math.max(behindWidth, 0));
	}

	public void showContent() {
		if (menu == null) {
			return;
		}
		menu.setVisibility(View.GONE);
		moveContent(0);
	}

	private void moveContent(float x) {
		ViewGroup parent = (ViewGroup) menu.getParent();
		if (parent == null) {
			return;
		}
		for (int i = 0; i < parent.getChildCount(); i++) {
			View child = parent.getChildAt(i);
			if (child != menu) {
				child.setTranslationX(x);
			}
		}
	}

	private void applyBehindWidth() {
		if (menu == null || behindWidth < 0 || menu.getLayoutParams() == null) {
			return;
		}
		ViewGroup.LayoutParams lp = menu.getLayoutParams();
		lp.width = behindWidth;
		lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
		menu.setLayoutParams(lp);
	}
}
