/*
 * Covers the My tab and the screens it opens: settings, QR scanning, the app list and web pages.
 * screen() reduces an activity to its class name, plus the title and last loaded URL when it has a
 * web_content view, so one string comparison checks where a tap led. scan() feeds CaptureAty's
 * camera preview frames that carry a QR code. buttons() drives a web screen's progress bar,
 * refresh and history buttons through the WebView's shadow.
 */
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import activity.CaptureAty;
import activity.WebAty;
import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import data.StaticData;
import java.lang.reflect.Field;
import java.util.Arrays;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;
import phone.Phone;

/** My page, settings, QR scan, more apps, web pages. */
@RunWith(RobolectricTestRunner.class)
public class MyPageTest {
	/**
	 * LINK is the page used in scans and web tests; CART is the first history entry of the cart
	 * page.
	 */
	static final String LINK = "http://shop.example/item/102.html", CART = "http://d.m.taobao.com/my_bag.htm";

	/**
	 * Preferences start empty in each test, so the guide pages show and btn_start leads to
	 * MainAty.
	 */
	static Phone mine() {
		return new Phone().launch().tap("btn_start").tap("linlay_five_main");
	}

	static View in(View v, String id) {
		return v.findViewById(v.getResources().getIdentifier(id, "id", "com.coulai.android"));
	}

	static String screen(Activity a) {
		View d = a.getWindow().getDecorView(), w = in(d, "web_content");
		// For the cart row this gives "WebAty 购物车 " followed by CART; a screen without web_content
		// gives its class name alone.
		return a.getClass().getSimpleName() + (w == null ? "" : " " + ((TextView) in(d, "tv_top_title")).getText() + " " + shadowOf((WebView) w).getLastLoadedUrl());
	}

	static float bright(Phone p) {
		// -1 leaves the system brightness alone; night mode sets 0.1.
		return p.top().getWindow().getAttributes().screenBrightness;
	}

	static int pic(Phone p) {
		ImageView v = (ImageView) in(p.find("grid_three"), "img_goods_pic");
		// One pixel of the first goods picture tells a loaded picture apart from what no-picture
		// mode shows.
		return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(5, 5);
	}

	@Test
	public void myPageOpensEachScreen() {
		Phone p = mine();
		String[][] go = {{"tv_settings_five", "SettingAty"}, {"tv_feedback_five", "FeedBackAty"}, {"rellay_qc_scan", "CaptureAty"},
				{"tv_more_app", "MoreAppAty"}, {"tv_about_us", "WebAty 关于我们 http://shop.example/about.html"},
				{"rellay_cart", "WebAty 购物车 " + CART}, {"rellay_logistic_info", "WebAty 物流信息 http://tm.m.taobao.com/order_list.htm?statusId=5"},
				{"rellay_taobaoOrder", "WebAty 订单 http://h5.m.taobao.com/awp/mtb/mtb.htm"}};
		for (String[] g : go) {
			assertEquals(g[1], screen(p.tap(g[0]).top()));
			p.back();
		}
	}

	@Test
	public void nightDimsMainAfterRestartAndNoPictureIsKept() {
		Phone p = new Phone().launch().tap("btn_start");
		int pic = pic(p);
		// Both switches are set in one visit. After a reload, the picture's pixel differs, and the
		// two settings must survive the new launch below.
		p.tap("linlay_five_main").tap("tv_settings_five").tap("sbtn_night").tap("sbtn_nopic").back();
		assertEquals(0.1f, bright(p), 0);
		int none = pic(p.tap("linlay_one_main").pull("sv_pull_refesh", "down"));
		assertNotEquals(pic, none);
		p = new Phone().launch();
		assertEquals(0.1f, bright(p), 0);
		assertEquals(none, pic(p));
		p.tap("linlay_five_main").tap("tv_settings_five").tap("sbtn_night").back();
		assertEquals(-1f, bright(p), 0);
	}

	static Phone scan(Phone p, String text) throws Exception {
		SurfaceView sv = (SurfaceView) p.find("sv_preview");
		// Telling each registered callback that the surface exists lets CaptureAty open its
		// camera, which is then read through its private field.
		for (SurfaceHolder.Callback c : shadowOf(sv).getFakeSurfaceHolder().getCallbacks()) c.surfaceCreated(sv.getHolder());
		Field f = CaptureAty.class.getDeclaredField("camera");
		f.setAccessible(true);
		Camera cam = (Camera) f.get(p.top());
		Camera.Size s = cam.getParameters().getPreviewSize();
		// A YUV 4:2:0 frame holds width × height luminance bytes, then half as many colour bytes;
		// a 640×480 preview takes 460800.
		byte[] frame = new byte[s.width * s.height * 3 / 2];
		// (byte) -1 is 0xFF, full white. The blank frame is passed first as a copy, so the code
		// drawn next into the array never reaches it.
		Arrays.fill(frame, (byte) -1);
		shadowOf(cam).invokePreviewCallback(frame.clone());
		BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, s.height, s.height);
		// The dark modules of a square code, as wide as the preview height, become 0 in the
		// luminance plane at index y × width + x.
		for (int y = 0; y < s.height; y++)
			for (int x = 0; x < s.height; x++)
				if (m.get(x, y)) frame[y * s.width + x] = 0;
		shadowOf(cam).invokePreviewCallback(frame);
		return p.settle();
	}

	@Test
	public void qrCodeOfUrlOpensItAndOfTextShowsIt() throws Exception {
		// A URL opens WebAty titled 扫描结果 on it; other text is shown in tv_result.
		Phone p = scan(mine().tap("rellay_qc_scan"), LINK);
		assertEquals("WebAty 扫描结果 " + LINK, screen(p.top()));
		scan(p.back().tap("rellay_qc_scan"), "coulai 2014");
		assertEquals("coulai 2014", p.text("tv_result"));
	}

	@Test
	public void moreAppsDownloadsTheAppOfItsRow() {
		Phone p = mine().tap("tv_more_app");
		View row = ((ListView) p.find("lv_more_app")).getChildAt(1);
		assertEquals("凑来比价", ((TextView) in(row, "tv_app_name")).getText().toString());
		// Row 1's download button must queue a DownloadManager request for that row's file.
		in(row, "tv_app_down").performClick();
		DownloadManager dm = (DownloadManager) p.top().getSystemService(Context.DOWNLOAD_SERVICE);
		assertEquals("http://shop.example/app/bijia.apk", shadowOf(shadowOf(dm).getRequest(0)).getUri().toString());
	}

	// the WebView's part: a page (LINK) starts, then history holds first and LINK
	static void buttons(Phone p, String first) {
		WebView w = (WebView) p.find("web_content");
		ShadowWebView s = shadowOf(w);
		// The WebViewClient callback is called directly: the progress bar must show, and refresh
		// must reload LINK.
		s.getWebViewClient().onPageStarted(w, LINK, null);
		assertTrue(p.find("linlay_pgBar").isShown());
		p.tap("img_fresh");
		assertEquals(LINK, s.getLastLoadedUrl());
		s.pushEntryToHistory(first);
		s.pushEntryToHistory(LINK);
		p.tap("img_pre");
		assertEquals(first, w.getOriginalUrl());
		p.tap("img_next");
		assertEquals(LINK, w.getOriginalUrl());
	}

	@Test
	public void webPagesShowTitleAndUrlAndTheirButtonsActOnTheWebView() {
		// A stored login makes linlay_login lead to the user screen, whose email button opens a
		// web task page.
		RuntimeEnvironment.getApplication().getSharedPreferences("AppData", Context.MODE_PRIVATE).edit()
				.putBoolean("isLogin", true).putInt("uid", 1).putString("userName", "tester").commit();
		Phone p = mine().tap("rellay_cart");
		buttons(p, CART);
		p.back().tap("linlay_login").tap("btn_checkemail");
		assertEquals("UserTaskActivity 验证电子邮件 http://shop.example/task/email.html", screen(p.top()));
		buttons(p, "http://shop.example/task/email.html");
	}

	static Activity web(int who, String... extras) {
		Intent i = new Intent(RuntimeEnvironment.getApplication(), WebAty.class).putExtra("who", who);
		// Extras come in pairs: extras[k] is the key and extras[k + 1] its value.
		for (int k = 0; k < extras.length; k += 2) i.putExtra(extras[k], extras[k + 1]);
		return Robolectric.buildActivity(WebAty.class, i).setup().get();
	}

	@Test
	public void webAtyWhoCases() {
		// With both URLs empty, who 4 loads nothing and toasts, and who 6 loads nothing until
		// HELP_URL is set. Who 7 takes its title and URL from the extras.
		StaticData.ABOUT_US = StaticData.HELP_URL = "";
		assertEquals("WebAty 淘宝登陆 null", screen(web(4)));
		assertEquals("链接获取出错！", ShadowToast.getTextOfLatestToast());
		assertEquals("WebAty 帮助中心 null", screen(web(6)));
		StaticData.HELP_URL = "http://shop.example/help.html";
		assertEquals("WebAty 帮助中心 http://shop.example/help.html", screen(web(6)));
		assertEquals("WebAty 秋装上新 " + LINK, screen(web(7, "adt_title", "秋装上新", "adt_url", LINK)));
	}
}
