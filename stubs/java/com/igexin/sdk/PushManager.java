// Plain stand-in for the Getui push SDK (not served): initialising does nothing but log.
package com.igexin.sdk;

import android.content.Context;
import android.util.Log;

public class PushManager {
	private static final PushManager INSTANCE = new PushManager();

	public static PushManager getInstance() {
		return INSTANCE;
	}

	public void initialize(Context context) {
		Log.d("PushManager", "initialize");
	}
}
