/*
 * Robolectric tests that drive the account flows end to end: login, registration, the btn_taobao
 * redirect login, the account page, daily sign-in, favourites and feedback. Each test starts from
 * guest(), a fresh visitor, or from user(), which registers a new account through the server API
 * and writes the AppData keys that LoginAty writes on success. The api helper calls ShopServer
 * directly with the app's hash scheme to set up or check server state. Phone taps and types on
 * views by id name and reads back toasts and texts.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Util;
import android.view.View;
import android.webkit.WebView;
import android.widget.AdapterView;
import android.widget.CheckBox;
import android.widget.ImageView;
import cn.jpush.android.api.JPushInterface;
import fragment.RegisterFragment;
import java.io.InputStream;
import java.net.URL;
import java.util.List;
import java.util.stream.Collectors;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import phone.Phone;
import shop.ShopServer;

/** Login, register, Taobao login, account page, sign-in, favourites, feedback. */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	/**
	 * Opens the same named preference files the app uses, such as AppData and welcome.
	 */
	private static SharedPreferences sp(String name) {
		return RuntimeEnvironment.getApplication().getSharedPreferences(name, Context.MODE_PRIVATE);
	}

	/**
	 * Starts ShopServer before every call. It hashes params exactly as given, so callers pass the
	 * keys in signing order; unlike the app, it adds no os or v pairs.
	 */
	private static JSONObject api(String ac, String op, String params) throws Exception {
		ShopServer.start();
		URL u = new URL("http://shop.example/?mod=android&ac=" + ac + "&op=" + op + "&" + params + "&hash=" + Util.getInstance().customMD5(params));
		try (InputStream in = u.openStream()) {
			return new JSONObject(new String(in.readAllBytes(), "UTF-8"));
		}
	}

	/** The home tab, logged in as a new user with these favourites, as the app's login saves it. */
	private static Phone user(String... favs) throws Exception {
		// A name built from the clock, with at most nine digits after u, so repeated calls within
		// one run are unlikely to reuse an account.
		String n = "u" + System.nanoTime() % 1000000000;
		JSONObject d = api("user", "register", "email=" + n + "@mail.example.com&pwd=123456&repwd=123456&uname=" + n).getJSONObject("data");
		// Favourites are added on the server before the app launches, so the app sees them on its
		// first load.
		for (String id : favs) api("user", "dofav", "id=" + id + "&op=add&uid=" + d.getInt("uid"));
		// Writes the same keys as LoginAty.login, but with integral 0 and no email.
		sp("AppData").edit().putBoolean("isLogin", true).putInt("uid", d.getInt("uid")).putString("userName", n)
				.putString("avatar", d.getString("avatar")).putInt("integral", 0).commit();
		// Marks the welcome screen as seen, which guest() does not do; guest() taps btn_start
		// instead.
		sp("welcome").edit().putBoolean("isFirst", false).commit();
		return new Phone().launch();
	}

	private static Phone guest() {
		return new Phone().launch().tap("btn_start").tap("linlay_five_main");
	}

	private static Phone login(Phone p, String name, String pwd) {
		return p.tap("linlay_login").type("edit_uname", name).type("edit_password", pwd).tap("btn_login");
	}

	private static String top(Phone p) {
		return p.top().getClass().getSimpleName();
	}

	private static List<String> goods(Phone p) {
		// Keeps only the tv_description_one texts and drops their first 20 characters: the
		// 18-character id plus the two characters after it.
		return p.texts().stream().filter(t -> t.startsWith("tv_description_one")).map(t -> t.substring(20)).collect(Collectors.toList());
	}

	@Test
	public void loginShowsNamePointsAndFavouritesInHeader() {
		// tester/123456 is an existing server account; the header shows its 100 points and 3
		// favourites.
		Phone p = login(guest(), "tester", "123456");
		assertEquals("MainAty", top(p));
		assertEquals("tester", p.text("tv_login_five"));
		assertEquals("100", p.text("tv_integral"));
		assertEquals("3", p.text("tv_fav_count"));
	}

	@Test
	public void loginRefusesEmptyFieldsAndWrongPasswordAndTakesEmail() {
		// Both fields are left empty, so the local check fires before any request.
		Phone p = guest().tap("linlay_login").tap("btn_login");
		assertEquals("用户名和密码不能为空！", p.toast());
		p.type("edit_uname", "tester").type("edit_password", "654321").tap("btn_login");
		assertEquals("密码错误", p.toast());
		// An email in place of the user name also logs in.
		p.type("edit_uname", "tester@shop.example").type("edit_password", "123456").tap("btn_login");
		assertEquals("tester", p.text("tv_login_five"));
	}

	@Test
	public void registerThenLogin() {
		// A password containing & and + checks that the encode-then-hash-decoded scheme
		// round-trips through register and login.
		Phone p = guest().tap("linlay_login").tap("tv_tab_register").type("edit_email", "neo@mail.example.com")
				.type("edit_nickname", "neo").type("edit_pwd", "neo&2014+").type("edit_pwd_agin", "neo&2014+").tap("btn_register");
		assertEquals("注册成功！请使用用户名或邮箱登陆", p.toast());
		assertEquals("neo", login(p, "neo", "neo&2014+").text("tv_login_five"));
	}

	@Test
	public void registerChecksEachField() {
		Phone p = guest().tap("linlay_login").tap("tv_tab_register").type("edit_nickname", "tester").tap("btn_register");
		assertEquals("每一项不能为空！", p.toast());
		// Each row holds email, password, repeat and the expected toast. Both a 5-character and a
		// 21-character password get the same length message. The last row passes every local
		// check, and the server refuses the taken name.
		String[][] cases = { { "ann@mail", "12345", "12345", "邮箱格式不正确！请重新输入" },
				{ "ann@mail.com", "12345", "12345", "请输入不少于6位的密码！" },
				{ "ann@mail.com", "123456789012345678901", "123456789012345678901", "请输入不少于6位的密码！" },
				{ "ann@mail.com", "123456", "1234567", "两次密码不一致！请重新输入" }, { "ann@mail.com", "123456", "123456", "用户名已被注册" } };
		for (String[] c : cases) {
			p.type("edit_email", c[0]).type("edit_pwd", c[1]).type("edit_pwd_agin", c[2]).tap("btn_register");
			assertEquals(c[3], p.toast());
		}
		// Every failure keeps the user on the login screen.
		assertEquals("LoginAty", top(p));
		RegisterFragment f = new RegisterFragment();
		// isEmail accepts bracketed IP domains and two-letter endings. It rejects a missing dot, a
		// space, a one-letter ending, an empty local part and a six-letter ending.
		assertTrue(f.isEmail("a.b-c_1@mail.shop.com") && f.isEmail("a@[10.0.0.1]") && f.isEmail("a@b.cn"));
		assertFalse(f.isEmail("a@b") || f.isEmail("a b@c.com") || f.isEmail("a@b.c") || f.isEmail("@b.com") || f.isEmail("a@b.museum"));
	}

	@Test
	public void taobaoLoginSavesTheUserOfTheRedirect() throws Exception {
		Phone p = guest().tap("linlay_login").tap("btn_taobao");
		WebView w = (WebView) p.find("web_content");
		// A redirect with an empty user id must show the failure toast and leave login_tb unset.
		shadowOf(w).getWebViewClient().onPageStarted(w, "http://shop.example/taobao/callback.html#access_token=t0&taobao_user_id=", null);
		assertEquals("淘宝登录失败", p.settle().toast());
		assertFalse(sp("AppData").getBoolean("login_tb", false));
		w = (WebView) p.tap("btn_taobao").find("web_content");
		assertTrue(shadowOf(w).getLastLoadedUrl().startsWith("http://oauth.m.taobao.com/authorize?response_type=token&client_id=21234567&"));
		// The nick arrives percent-encoded and must appear decoded in the header.
		shadowOf(w).getWebViewClient().onPageStarted(w, "http://shop.example/taobao/callback.html#access_token=t1&taobao_user_id=8801&taobao_user_nick=%E5%B0%8F%E9%B1%BC%26%E8%99%BE", null);
		p.settle().back();
		assertEquals("登陆成功！", p.toast());
		assertTrue(sp("AppData").getBoolean("login_tb", false));
		// The saved uid must equal the one the server's fastlogin maps to the redirect's user id.
		assertEquals(api("user", "fastlogin", "apiuid=8801").getJSONObject("data").getInt("uid"), sp("AppData").getInt("uid", 0));
		assertEquals("小鱼&虾", p.text("tv_login_five"));
	}

	@Test
	public void accountPageShowsUserAndOpensTasks() throws Exception {
		Phone p = user().tap("linlay_five_main").tap("linlay_login");
		assertEquals(sp("AppData").getString("userName", ""), p.text("tv_user_name"));
		// The avatar drawable must not come from a drawable resource.
		assertTrue(shadowOf(((ImageView) p.find("img_user_SmallImg")).getDrawable()).getCreatedFromResId() <= 0);
		assertEquals("认证手机", p.text("btn_checkphone"));
		p.tap("btn_checkemail");
		assertEquals("验证电子邮件", p.text("tv_top_title"));
		assertEquals("http://shop.example/task/email.html", shadowOf((WebView) p.find("web_content")).getLastLoadedUrl());
	}

	@Test
	public void signInAddsPointsOnceADay() throws Exception {
		Phone p = user().tap("linlay_five_main").tap("linlay_sgin");
		// Before signing in, the screen promises +5.
		assertEquals("+5", p.text("tv_login_state"));
		assertEquals("签到赚积分", p.text("btn_sign"));
		assertEquals("签到成功", p.tap("btn_sign").toast());
		// After the first sign-in the label promises +10 for tomorrow. A second tap on the same
		// day is refused, and the points stay at 5.
		assertEquals("明日签到+10", p.text("btn_sign"));
		assertEquals("5", p.back().text("tv_integral"));
		p.tap("linlay_sgin");
		assertEquals("明日签到+10", p.text("btn_sign"));
		assertEquals("今天已经签到过了", p.tap("btn_sign").toast());
		assertEquals("5", p.back().text("tv_integral"));
	}

	@Test
	public void signInReminderTaskListAndApps() throws Exception {
		// The first tap on the reminder switch stops push. The switch stays off after reopening
		// the screen, and a second tap restarts push and stores isNotifi.
		Phone p = user().tap("img_sign_in").tap("sbtn_clock");
		assertTrue(JPushInterface.isPushStopped(null));
		assertFalse(((CheckBox) p.back().tap("img_sign_in").find("sbtn_clock")).isChecked());
		p.tap("sbtn_clock");
		assertFalse(JPushInterface.isPushStopped(null));
		assertTrue(sp("AppData").getBoolean("isNotifi", false));
		// rellay_user_task toggles the task list: the first tap hides it and the second shows it
		// again.
		assertEquals(View.GONE, p.tap("rellay_user_task").find("mlv_task").getVisibility());
		assertEquals(View.VISIBLE, p.tap("rellay_user_task").find("mlv_task").getVisibility());
		// The screen lists three recommended apps, and tv_bottm opens the full MoreAppAty list.
		assertEquals(3, ((AdapterView<?>) p.find("mlv_more_app")).getCount());
		assertEquals("MoreAppAty", top(p.tap("tv_bottm")));
	}

	@Test
	public void favouriteFromDetailThenTheThreeTabs() throws Exception {
		// The user starts with 102 and 401 favourited, and favouriting the first grid_three item
		// brings the count to 3.
		Phone p = user("102", "401").item("grid_three", 0).tap("btn_fav");
		assertEquals("收藏成功！", p.toast());
		assertEquals("取消收藏", p.text("btn_fav"));
		assertEquals("3", p.back().tap("linlay_five_main").text("tv_fav_count"));
		p.tap("linlay_collect");
		// The all tab lists three items; the remind tab and the three tab split them one and two.
		assertEquals(List.of("韩版宽松针织开衫", "雪纺碎花连衣裙", "羽绒马甲"), goods(p));
		assertEquals(List.of("羽绒马甲"), goods(p.tap("tv_collect_remind")));
		assertEquals(List.of("韩版宽松针织开衫", "雪纺碎花连衣裙"), goods(p.tap("tv_collect_three")));
		// Unfavouriting the first grid_three item again drops the count back to 2.
		p.back().tap("linlay_one_main").item("grid_three", 0).tap("btn_fav");
		assertEquals("已取消收藏！", p.toast());
		assertEquals("2", p.back().tap("linlay_five_main").text("tv_fav_count"));
	}

	@Test
	public void favouritesPageOnAndShowTheEmptyView() throws Exception {
		Phone p = user("101", "102", "103", "104", "105", "106", "107", "108", "109", "110", "111").tap("linlay_five_main").tap("linlay_collect");
		// With 11 favourites, the first page holds 10 and pulling up loads the 11th. Pulling again
		// at the end gives the last-page toast.
		assertEquals(10, goods(p).size());
		assertEquals(11, goods(p.pull("sv_pull_refesh_remind", "up")).size());
		assertEquals("当前是最后一页！", p.pull("sv_pull_refesh_remind", "up").toast());
		// A new user with no favourites sees the empty view.
		assertEquals(View.VISIBLE, user().tap("linlay_five_main").tap("linlay_collect").find("im_empty2").getVisibility());
	}

	@Test
	public void feedbackNeedsLoginAndTextThenIsStored() {
		// A guest is refused before anything is sent.
		Phone p = guest().tap("tv_feedback_five").tap("btn_send");
		assertEquals("您还未登录！", p.toast());
		login(p.back(), "tester", "123456").tap("tv_feedback_five").tap("btn_send");
		assertEquals("提交信息不能为空！", p.toast());
		// The & in the text checks that the feedback reaches the server unchanged.
		p.type("edit_feedBack", "希望多上零食&饮料").tap("btn_send");
		assertEquals("提交成功！", p.toast());
		assertEquals("MainAty", top(p));
		assertTrue(ShopServer.feedback().contains("希望多上零食&饮料"));
	}
}
