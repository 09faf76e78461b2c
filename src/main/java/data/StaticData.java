/*
 * Process-wide mutable static values shared between screens. SettingAty writes NO_PIC whenever the
 * no-picture switch changes, and the value lasts only as long as the process.
 */
package data;

import android.graphics.Bitmap;

import com.coulai.android.R;

/**
 * 全局数据
 */
public class StaticData {
	public static String NID;
	public static String TYPE;
	public static String LOGO_URL;
	public static String ABOUT_US = "";
	public static String LOAD_TXT = "正在加载...";
	public static String HELP_URL = "";
	public static String UPDATE_TIME = "16";
	public static int INDEX;
	public static boolean NO_PIC;
	public static Bitmap DEAFULT_PIC;
	/** 广告图片加载时的默认图片 */
	public static int[] IMG_RESOURCES = { R.drawable.placeholder, R.drawable.placeholder, R.drawable.placeholder };
}
