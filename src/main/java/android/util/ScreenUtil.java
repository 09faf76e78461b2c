/*
 * Reads width in pixels and the density factor from the context's display metrics; at density 2.0,
 * 8 dp equal 16 px.
 */
package android.util;

import android.content.Context;

/**
 * 屏幕尺寸工具
 */
public class ScreenUtil {

	public static int getScreenWidthPix(Context c) {
		return c.getResources().getDisplayMetrics().widthPixels;
	}

	public static float getDensity(Context c) {
		return c.getResources().getDisplayMetrics().density;
	}
}
