/*
 * Process-wide singleton of helpers: image loader setup and default display options, a network
 * check, window brightness, the app version name, lowercase MD5 hex and a blocking bitmap
 * download. currMainAty is a public field holding a MainAty reference for whoever sets it. Callers
 * get the single instance through getInstance, except for the static isEmpty.
 */
package android.util;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.MessageDigest;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebView;

import com.coulai.android.R;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import data.StaticData;

/**
 * 公共工具类
 */
public class Util {
	private static Util instance;
	public activity.MainAty currMainAty;

	private Util() {
	}

	/**
	 * synchronized so two threads calling at once still create only one instance.
	 */
	public static synchronized Util getInstance() {
		if (instance == null) {
			instance = new Util();
		}
		return instance;
	}

	/** 初始化图片加载器（只初始化一次） */
	public void initImageLoader(Context c) {
		// Later calls return early, so the context and options of the first call stay in effect.
		if (ImageLoader.getInstance().isInited()) {
			return;
		}
		DisplayImageOptions options = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true).build();
		// The application context is passed, so the loader keeps no reference to an activity.
		ImageLoader.getInstance().init(new ImageLoaderConfiguration.Builder(c.getApplicationContext())
				.defaultDisplayImageOptions(options).build());
	}

	/** 网络是否可用 */
	public boolean netWorkState(Context c) {
		ConnectivityManager cm = (ConnectivityManager) c.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Returns false when there is no connectivity service, no active network, or one that is
		// not connected.
		NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
		return info != null && info.isConnected();
	}

	/** 夜间模式调暗屏幕 */
	public void setScreenBrightness(Window w, boolean night) {
		WindowManager.LayoutParams lp = w.getAttributes();
		// Affects this window only; 0.1f dims it, and BRIGHTNESS_OVERRIDE_NONE returns to the
		// system setting.
		lp.screenBrightness = night ? 0.1f : WindowManager.LayoutParams.BRIGHTNESS_OVERRIDE_NONE;
		w.setAttributes(lp);
	}

	/** 当前版本号 */
	public String currentVersionCode(Context c) {
		try {
			// Returns versionName, such as "2.1", and "1.0" when the package lookup fails.
			return c.getPackageManager().getPackageInfo(c.getPackageName(), 0).versionName;
		} catch (Exception e) {
			return "1.0";
		}
	}

	/** 小写十六进制 MD5 */
	public String customMD5(String s) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(s.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// The byte is masked to 0-255, OR 0x100 forces three hex digits, and substring(1)
				// keeps two: 0x0A gives "10a" then "0a", so the result is always 32 characters.
				sb.append(Integer.toHexString((b & 0xff) | 0x100).substring(1));
			}
			return sb.toString();
		} catch (Exception e) {
			// A null s throws NullPointerException inside the try, so it also leaves as this
			// RuntimeException.
			throw new RuntimeException(e);
		}
	}

	/** 下载图片，失败返回 null */
	public Bitmap getBitmap(String url, Context c) {
		// Blocks for up to 10 s to connect and 10 s per read, so call it off the main thread;
		// every failure, including a stream BitmapFactory can't decode, yields null.
		if (isEmpty(url)) {
			return null;
		}
		HttpURLConnection conn = null;
		try {
			conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setConnectTimeout(10000);
			conn.setReadTimeout(10000);
			InputStream in = conn.getInputStream();
			try {
				return BitmapFactory.decodeStream(in);
			} finally {
				in.close();
			}
		} catch (Exception e) {
			return null;
		} finally {
			if (conn != null) {
				conn.disconnect();
			}
		}
	}

	/**
	 * Both null and "" count as empty.
	 */
	public static boolean isEmpty(String s) {
		return s == null || s.length() == 0;
	}

	public void initWebView(WebView w) {
		w.getSettings().setJavaScriptEnabled(true);
	}

	/** 图片显示选项：加载中显示默认图片 */
	public DisplayImageOptions setImageOptions() {
		DisplayImageOptions.Builder b = new DisplayImageOptions.Builder()
				.cacheInMemory(true).cacheOnDisk(true);
		// With DEAFULT_PIC set, it is shown while loading and for empty URIs; otherwise only empty
		// URIs get the placeholder and nothing shows while loading.
		if (StaticData.DEAFULT_PIC != null) {
			Drawable d = new BitmapDrawable(Resources.getSystem(), StaticData.DEAFULT_PIC);
			b.showImageOnLoading(d).showImageForEmptyUri(d);
		} else {
			b.showImageForEmptyUri(R.drawable.placeholder);
		}
		return b.build();
	}
}
