/*
 * Drives the main screen through Phone, tapping, dragging and pulling views by id name and
 * checking texts, toasts and the top activity. main() marks the welcome screen as seen so the
 * launch lands on MainAty, and count() tallies shown goods cells from Phone.texts().
 * ShopServer.failing makes one server path fail, and hour() moves the wall clock by changing the
 * default time zone. Both are process-wide, so restore() puts them back after every test.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import java.time.ZoneOffset;
import java.time.ZonedDateTime;
import java.util.TimeZone;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import phone.Phone;
import shop.ShopServer;

/** Browsing from the main screen. */
@RunWith(RobolectricTestRunner.class)
public class BrowseTest {
	/**
	 * Captured when the test object is built, before hour() can change it, so restore() can put
	 * back the JVM-wide default that later tests read.
	 */
	private final TimeZone zone = TimeZone.getDefault();

	@After
	public void restore() {
		TimeZone.setDefault(zone);
		// Tests put a server path here to make it fail, and put "-" here when calls should succeed
		// again; resetting it keeps one test's failure out of the next.
		ShopServer.failing = "-";
	}

	private static Phone main() {
		// With isFirst false the launch skips the guide pages StartTest sees on a first run;
		// commit() writes synchronously, so the flag is set before launch() runs.
		RuntimeEnvironment.getApplication().getSharedPreferences("welcome", Context.MODE_PRIVATE).edit().putBoolean("isFirst", false).commit();
		return new Phone().launch();
	}

	/**
	 * Entries read "id: text", so the prefix "tv_description_one: " counts goods cells, and a word
	 * after it narrows the count to cells whose text starts with that word.
	 */
	private static long count(Phone phone, String entry) {
		return phone.texts().stream().filter(t -> t.startsWith(entry)).count();
	}

	private static String top(Phone phone) {
		return phone.top().getClass().getSimpleName();
	}

	/** The wall clock's hour, as the app reads it, moved by changing the time zone. */
	private static void hour(int h) {
		// The hours from the UTC hour to h, folded into 0..23; Java's % keeps the sign, hence the
		// +24 and the second %. With h = 15 at 20:00 UTC, (15 - 20) % 24 = -5, which becomes 19.
		int off = ((h - ZonedDateTime.now(ZoneOffset.UTC).getHour()) % 24 + 24) % 24;
		// Offsets over 12 turn negative, keeping the zone within -11..+12: 19 becomes UTC-5, where
		// the local hour is 15.
		TimeZone.setDefault(TimeZone.getTimeZone(ZoneOffset.ofHours(off > 12 ? off - 24 : off)));
	}

	@Test
	public void tabsShowTheirFragmentsScrollingHidesTheBottomBarBackAsksBeforeLeaving() {
		Phone phone = main();
		assertEquals(View.GONE, phone.find("tv_title").getVisibility());
		phone.tap("linlay_two_main");
		assertEquals("品牌", phone.text("tv_title"));
		assertTrue(phone.texts().contains("tv_header: 茵曼"));
		phone.tap("linlay_three_main");
		assertEquals(10, count(phone, "tv_description_one: "));
		phone.tap("linlay_five_main");
		assertEquals(View.VISIBLE, phone.find("rellay_five_title").getVisibility());
		assertEquals("设置", phone.text("tv_settings_five"));
		// Dragging the home content up by 150 px hides the bottom tab bar; a later horizontal drag
		// of 150 px shows it again.
		phone.tap("linlay_one_main").drag(160, 300, 0, -150);
		assertEquals(View.GONE, phone.find("linlay_bottom_main").getVisibility());
		phone.drag(60, 24, 150, 0);
		assertEquals(View.VISIBLE, phone.find("linlay_bottom_main").getVisibility());
		// Back on the main screen opens a confirmation dialog instead of leaving; cancelling
		// closes it and MainAty stays on top.
		phone.back();
		assertEquals("取消", phone.text("tv_cancel"));
		phone.tap("tv_cancel");
		assertEquals(null, phone.dialog());
		assertEquals("MainAty", top(phone));
	}

	@Test
	public void failedChannelsHideTheLoadingAndLoadWhenTheScreenShowsAgain() {
		// With the channel list failing at launch, the loading view must not stay shown. Once the
		// path works, leaving for login and coming back loads the tab labels.
		ShopServer.failing = "goods/channel";
		Phone phone = main();
		assertFalse(phone.find("linlay_loading").isShown());
		assertEquals("网络状态不给力！", phone.toast());
		ShopServer.failing = "-";
		assertEquals("首页", phone.tap("linlay_login").back().text("tv_one_main"));
	}

	@Test
	public void aFailedFirstPageLeavesTheGridToTheNextPage() {
		ShopServer.failing = "goods/list";
		Phone phone = main().tap("linlay_three_main");
		ShopServer.failing = "-";
		// After a failed first page, a pull up fetches page 2 and shows only its cells. That is 2
		// on the third tab, whose 12 goods fill pages of 10 and 2, and 10 on home, whose 23 fill
		// pages of 10, 10 and 3.
		assertEquals(2, count(phone.pull("sv_pull_refesh_one", "up"), "tv_description_one: "));
		assertEquals(10, count(phone.tap("linlay_one_main").pull("sv_pull_refesh", "up"), "tv_description_one: "));
	}

	@Test
	public void goodsGridsPageUpReloadDownAnnounceTheLastPageAndOpenTheGoods() {
		Phone phone = main();
		// Each pull up appends the next page: 10 becomes 20, then 23. A fourth pull finds no page
		// and toasts, and a pull down reloads page 1 alone.
		phone.pull("sv_pull_refesh", "up");
		assertEquals(20, count(phone, "tv_description_one: "));
		phone.pull("sv_pull_refesh", "up");
		assertEquals(23, count(phone, "tv_description_one: "));
		phone.pull("sv_pull_refesh", "up");
		assertEquals("当前是最后一页！", phone.toast());
		phone.pull("sv_pull_refesh", "down");
		assertEquals(10, count(phone, "tv_description_one: "));
		phone.tap("linlay_three_main").pull("sv_pull_refesh_one", "up");
		assertEquals(12, count(phone, "tv_description_one: "));
		phone.pull("sv_pull_refesh_one", "up");
		assertEquals("当前是最后一页！", phone.toast());
		phone.item("grid_one", 11);
		assertEquals("老北京冰糖葫芦", phone.text("tv_goods_title"));
	}

	@Test
	public void tomorrowsGoodsShowOnlyFromTheUpdateHour() {
		// At 15:00 the tab shows its notice view and no goods; at 17:00 it lists 6 on a single
		// page, so a pull up reports that no next page exists.
		hour(15);
		Phone phone = main().tap("linlay_four_main");
		assertEquals(View.VISIBLE, phone.find("linlay_showData").getVisibility());
		assertEquals(0, count(phone, "tv_description_one: "));
		hour(17);
		phone = main().tap("linlay_four_main");
		assertEquals(6, count(phone, "tv_description_one: "));
		phone.pull("sv_pull_refesh_four", "up");
		assertEquals("亲!已经没有下一页了哦!", phone.toast());
	}

	@Test
	public void homeGalleryAdvancesItsDotsFollowAndATapOpensTheAd() {
		Phone phone = main();
		View gallery = phone.find("gallery_three");
		int first = ((android.widget.Gallery) gallery).getSelectedItemPosition();
		// Three seconds of main-looper clock let the gallery move its selection; the dot at the
		// new position must carry the focused drawable.
		ShadowLooper.idleMainLooper(3, java.util.concurrent.TimeUnit.SECONDS);
		int now = ((android.widget.Gallery) gallery).getSelectedItemPosition();
		assertNotEquals(first, now);
		ImageView dot = (ImageView) ((android.view.ViewGroup) phone.find("linlay_home")).getChildAt(now);
		assertEquals(com.coulai.android.R.drawable.dot_focused, shadowOf(dot.getDrawable()).getCreatedFromResId());
		phone.item("gallery_three", 1);
		assertEquals("WebAty", top(phone));
		assertEquals("九块九包邮", phone.text("tv_top_title"));
		assertEquals("http://shop.example/ad/2.html", shadowOf((android.webkit.WebView) phone.find("web_content")).getLastLoadedUrl());
	}

	@Test
	public void leftMenuOnGoodsTabsReloadsOpensCategoriesAndSearch() {
		Phone phone = main().tap("img_left_menu");
		assertTrue(phone.find("lv_left_menu").isShown());
		phone.item("lv_left_menu", 0);
		assertEquals("全部", phone.toast());
		assertFalse(phone.find("lv_left_menu").isShown());
		phone.tap("img_left_menu").item("lv_left_menu", 2);
		assertEquals("SortAty", top(phone));
		assertEquals("男装", phone.text("tv_title_sort"));
		assertEquals(6, count(phone, "tv_description_one: "));
		phone.back().tap("edit_search");
		assertEquals("SearchAty", top(phone));
		phone.back().tap("img_left_menu").tap("linlay_two_main").tap("img_left_menu");
		assertEquals(View.GONE, phone.find("img_left_menu").getVisibility());
		assertFalse(phone.find("lv_left_menu").isShown());
	}

	@Test
	public void searchFindsGoodsWhoseDetailBuysThroughTheWebPage() {
		Phone phone = main().tap("img_left_menu").tap("edit_search").tap("btn_search");
		// An empty key is refused with a toast. A key holding a plus sign matches exactly one
		// cell, so the plus stays part of the key.
		assertEquals("请输入搜索内容！", phone.toast());
		assertEquals(1, count(phone.type("edit_key", "发夹+发圈").tap("btn_search"), "tv_description_one: 发夹+发圈"));
		phone.type("edit_key", "良品铺子").tap("btn_search");
		assertEquals(3, count(phone, "tv_description_one: 良品铺子"));
		phone.item("grid_search", 1);
		assertEquals("店铺：良品铺子旗舰店", phone.text("tv_nick"));
		phone.tap("btn_buy");
		assertEquals("WebAty", top(phone));
		assertEquals("良品铺子猪肉脯", phone.text("tv_top_title"));
		assertEquals("http://shop.example/item/207.html", shadowOf((android.webkit.WebView) phone.find("web_content")).getLastLoadedUrl());
	}

	@Test
	public void brandListGroupsGoodsUnderTheirBrandAndOpensThem() {
		Phone phone = main().tap("linlay_two_main");
		assertTrue(phone.texts().contains("tv_heard_preferential: 全场3折起"));
		assertEquals(8, ((se.emilsjolander.stickylistheaders.StickyListHeadersListView) phone.find("slist_two")).getAdapter().getCount());
		phone.item("slist_two", 4);
		assertEquals("GoodsDetailAty", top(phone));
		assertEquals("南极人纯棉睡衣", phone.text("tv_goods_title"));
	}
}
