/*
 * Calls the shop API directly over HTTP, answered by the ShopServer started before each test, and
 * checks the app's hash and ParserJson against the answers. get() sends the params with any hash,
 * call() hashes them with the app's Util.customMD5, and each test hands a JSON answer to the
 * parser method that reads it.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.net.ParserJson;
import android.util.Util;
import bean.Category;
import java.io.InputStream;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.util.List;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import shop.ShopServer;

/** The rules browsing rests on: the hash, the answer shapes, the last page. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest {
	private final ParserJson pj = new ParserJson();

	@Before
	public void server() {
		ShopServer.start();
	}

	private static JSONObject get(String ac, String op, String params, String hash) throws Exception {
		String query = "mod=android&ac=" + ac + "&op=" + op + "&" + params + "&hash=" + hash;
		// The multi-argument URI constructor quotes characters that are illegal in a query, and
		// toASCIIString percent-encodes non-ASCII ones, such as the Chinese search keys, as UTF-8.
		try (InputStream in = URI.create(new URI("http", "api.shop.example", "/", query, null).toASCIIString()).toURL().openStream()) {
			return new JSONObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		}
	}

	private static JSONObject call(String ac, String op, String params) throws Exception {
		// The digest covers params exactly as written, so their order changes it.
		return get(ac, op, params, Util.getInstance().customMD5(params));
	}

	@Test
	public void theServerTakesTheAppsHashOfTheParamsAsWrittenAndRefusesAnother() throws Exception {
		assertEquals("e807f1fcf82d132f9bb018ca6738a19f", Util.getInstance().customMD5("1234567890"));
		// For os and v the server refuses the hash of the order sent and takes the hash of
		// "v=1.0&os=android"; the search call's own order is accepted.
		assertTrue(call("sys", "seting", "os=android&v=1.0").getBoolean("err"));
		assertFalse(get("sys", "seting", "os=android&v=1.0", Util.getInstance().customMD5("v=1.0&os=android")).getBoolean("err"));
		assertEquals(3, pj.categoryList(call("goods", "search", "key=良品铺子&os=android&page=1&v=1.0")).size());
	}

	@Test
	public void categoryListKeepsPagesUpToTheirCountAndIsNullPastItOrWhenEmpty() throws Exception {
		// There are 23 goods in pages of 10. Page 3 holds the last 3, with page and pagenum both 3
		// and num the total as a string. Page 4 and a search with no match both give null.
		List<Category> last = pj.categoryList(call("goods", "list", "cid=0&nid=1&os=android&page=3&v=1.0"));
		assertEquals(3, last.size());
		assertEquals(3, last.get(0).getPage());
		assertEquals(3, last.get(0).getPagenum());
		assertEquals("23", last.get(0).getNum());
		assertNull(pj.categoryList(call("goods", "list", "cid=0&nid=1&os=android&page=4&v=1.0")));
		assertNull(pj.categoryList(call("goods", "search", "key=没有这个&os=android&page=1&v=1.0")));
	}

	@Test
	public void eachParserReadsItsAnswer() throws Exception {
		List<bean.BottomData> tabs = pj.bottomData(call("goods", "channel", "os=android&v=1.0"));
		// Channels 0, 1 and 4: the first is marked home and the others carry a type.
		assertEquals("首页 true 品牌 brands 我的 user", tabs.get(0).getTitle() + " " + tabs.get(0).isHome() + " " + tabs.get(1).getTitle() + " "
				+ tabs.get(1).getType() + " " + tabs.get(4).getTitle() + " " + tabs.get(4).getType());
		assertEquals("0", pj.leftMenu(call("goods", "cat", "os=android&v=1.0")).get(0).getCid());
		assertEquals("南极人", pj.brandData(call("goods", "list", "nid=2&os=android&v=1.0")).get(3).getShop_title());
		assertEquals("http://shop.example/ad/1.html", pj.AdData(call("sys", "ad", "os=android&v=1.0")).get(0).getUrl());
		assertEquals(3, pj.moreApp(call("sys", "recapp", "os=android&v=1.0")).size());
		assertTrue(pj.goodsDetail(call("goods", "detail", "id=101&os=android&uid=1&v=1.0")).isIsfav());
		// An unknown goods id gives null rather than an empty detail.
		assertNull(pj.goodsDetail(call("goods", "detail", "id=999&os=android&uid=0&v=1.0")));
		assertEquals("21234567", pj.fastLogin(call("user", "faster", "v=1.0"), "taobao").getAppkey());
	}
}
