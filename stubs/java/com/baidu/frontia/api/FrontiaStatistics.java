// Plain stand-in for the Baidu Frontia SDK (not served): page statistics are only logged.
package com.baidu.frontia.api;

import android.util.Log;

public class FrontiaStatistics {
	private static final String TAG = "FrontiaStatistics";

	public void pageviewStart(Object context, String name) {
		Log.d(TAG, "pageviewStart " + name);
	}

	public void pageviewEnd(Object context, String name) {
		Log.d(TAG, "pageviewEnd " + name);
	}
}
