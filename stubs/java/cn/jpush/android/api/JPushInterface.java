// Plain stand-in for the JPush SDK (not served): only remembers whether push is stopped.
package cn.jpush.android.api;

import android.content.Context;

public class JPushInterface {
	private static boolean stopped;

	public static void resumePush(Context context) {
		stopped = false;
	}

	public static void stopPush(Context context) {
		stopped = true;
	}

	public static boolean isPushStopped(Context context) {
		return stopped;
	}
}
