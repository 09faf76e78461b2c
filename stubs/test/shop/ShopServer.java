// A small working replacement for the app's shop server (shop.example, api.shop.example, zhe.shop.example),
// used by the tests and the Phone: the shop server's API on port 80 of the address stubs/hosts gives shop.example (127.0.0.1), state in memory, catalogue from catalogue.json.
package shop;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.LocalDate;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Runs an in-memory HTTP shop API for tests: `start` loads the catalogue JSON into goods and
 * seeded users, then binds port 80 on the address `shop.example` resolves to, using daemon
 * threads. `handle` routes `/img/` paths to generated one-colour PNGs, `.html` paths to small
 * title pages, and `/` to `api`. `api` requires the `mod=android&ac=..&op=..&...&hash=..` query
 * shape and an MD5 of the decoded middle parameters, then dispatches on "ac/op". Its answers carry
 * `err` true on success. Users, favourites, sign-in streaks and feedback live in static
 * collections that `api` guards by being synchronized, and any call whose "ac/op" matches
 * `failing` throws so the client gets a 500.
 */
public class ShopServer {
	private static final String HOST = "http://shop.example/";
	private static final Pattern CALL = Pattern.compile("mod=android&ac=(\\w+)&op=(\\w+)&(.*)&hash=(\\w*)", Pattern.DOTALL);
	private static HttpServer server;
	private static JSONObject cat;
	private static final Map<String, JSONObject> goods = new LinkedHashMap<>();
	private static final Map<Integer, User> users = new LinkedHashMap<>();
	private static final List<String> feedback = new ArrayList<>();
	/** Calls ("ac/op") matching this pattern answer a server error, as a server that is down. */
	public static volatile String failing = "-";

	private static class User {
		int uid, integral, streak;
		String name, email, pwd, taobao;
		LocalDate signed;
		Set<String> favs = new LinkedHashSet<>();
	}

	/** Starts the server once; later calls do nothing. Its threads are daemons. */
	public static synchronized void start() {
		if (server != null)
			return;
		try {
			load();
			// threads inherit the daemon flag: create and start the server (and its dispatcher) from a daemon thread
			FutureTask<HttpServer> task = new FutureTask<>(() -> {
				HttpServer s = HttpServer.create(new InetSocketAddress(java.net.InetAddress.getByName("shop.example"), 80), 0);
				s.createContext("/", ShopServer::handle);
				s.setExecutor(Executors.newCachedThreadPool(r -> {
					Thread t = new Thread(r, "shop-server");
					t.setDaemon(true);
					return t;
				}));
				s.start();
				return s;
			});
			Thread t = new Thread(task, "shop-server-start");
			t.setDaemon(true);
			t.start();
			server = task.get();
		} catch (Exception e) {
			throw new IllegalStateException("shop server did not start", e);
		}
	}

	/** The feedback texts received by sys/dofeed, oldest first. */
	public static synchronized List<String> feedback() {
		return new ArrayList<>(feedback);
	}

	private static void load() throws IOException, JSONException {
		goods.clear();
		users.clear();
		cat = new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/test/shop/catalogue.json")), StandardCharsets.UTF_8));
		long midnight = LocalDate.now().atStartOfDay(ZoneId.systemDefault()).toEpochSecond();
		JSONObject byChannel = cat.getJSONObject("goods");
		for (String channel : keys(byChannel)) {
			JSONArray rows = byChannel.getJSONArray(channel);
			for (int i = 0; i < rows.length(); i++) {
				JSONArray r = rows.getJSONArray(i);
				String id = r.getString(0);
				int n = Integer.parseInt(id), status = r.getInt(6);
				long start = midnight + r.getLong(7) * 3600;
				JSONObject g = new JSONObject().put("id", id).put("title", r.getString(1))
						.put("discount", Math.round(r.getDouble(3) / r.getDouble(2) * 100) / 10.0)
						.put("promotion_price", r.getString(3)).put("price", r.getString(2)).put("site", r.getString(4))
						.put("num_iid", String.valueOf(36800000000L + n)).put("channel", channel).put("cat", r.getString(5))
						.put("volume", String.valueOf(n * 37 % 900 + 20)).put("nick", r.getString(8))
						.put("start", String.valueOf(start)).put("end", String.valueOf(start + 7 * 86400))
						.put("remark", r.getString(9)).put("fav", n * 7 % 60 + 3).put("status", status)
						.put("buttxt", cat.getJSONArray("buttxt").getString(status))
						.put("click_url", HOST + "item/" + id + ".html").put("pic", HOST + "img/g" + id + ".png");
				goods.put(id, g);
			}
		}
		JSONArray seeded = cat.getJSONArray("users");
		for (int i = 0; i < seeded.length(); i++) {
			JSONObject o = seeded.getJSONObject(i);
			User u = addUser(o.getString("user_name"), o.getString("email"), o.getString("pwd"));
			u.integral = o.getInt("integral");
			JSONArray favs = o.getJSONArray("favs");
			for (int j = 0; j < favs.length(); j++)
				u.favs.add(favs.getString(j));
		}
	}

	private static void handle(HttpExchange ex) throws IOException {
		try {
			String path = ex.getRequestURI().getRawPath();
			if (path.startsWith("/img/"))
				send(ex, 200, "image/png", png(path));
			else if (path.endsWith(".html"))
				send(ex, 200, "text/html; charset=utf-8", page(path).getBytes(StandardCharsets.UTF_8));
			else if (path.equals("/"))
				send(ex, 200, "application/json; charset=utf-8", api(ex.getRequestURI().getRawQuery()).toString().getBytes(StandardCharsets.UTF_8));
			else
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		} finally {
			ex.close();
		}
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length);
		ex.getResponseBody().write(body);
	}

	private static synchronized JSONObject api(String query) throws Exception {
		Matcher m = CALL.matcher(query == null ? "" : query);
		if (!m.matches() || m.group(3).matches(".*%(?![0-9a-fA-F]{2}).*"))
			return answer(false, "bad request", null);
		if (!md5(decode(m.group(3))).equals(m.group(4)))
			return answer(false, "hash error", null);
		Map<String, String> p = new HashMap<>();
		for (String kv : m.group(3).split("&")) {
			int i = kv.indexOf('=');
			if (i > 0)
				p.put(decode(kv.substring(0, i)), decode(kv.substring(i + 1)));
		}
		User u = users.get(number(p.get("uid"), 0));
		int page = number(p.get("page"), 1);
		String call = m.group(1) + "/" + m.group(2);
		if (call.matches(failing))
			throw new IOException("down: " + call);
		switch (call) {
		case "sys/seting":
			return answer(true, "", cat.getJSONObject("settings"));
		case "sys/ad":
			return answer(true, "", cat.getJSONArray("ads"));
		case "sys/recapp":
			return answer(true, "", cat.getJSONArray("apps"));
		case "sys/dofeed":
			String text = p.getOrDefault("conten", "").trim();
			if (text.isEmpty())
				return answer(false, "反馈内容不能为空", null);
			feedback.add(text);
			return answer(true, "提交成功", null);
		case "goods/channel":
			return answer(true, "", cat.getJSONObject("channels"));
		case "goods/cat":
			return answer(true, "", cat.getJSONArray("cats"));
		case "goods/list":
			String nid = p.getOrDefault("nid", "0"), cid = p.get("cid");
			JSONObject channel = cat.getJSONObject("channels").optJSONObject(nid);
			if (cid == null && channel != null && channel.getString("type").equals("brands"))
				return answer(true, "", brands());
			return answer(true, "", paged(g -> (nid.equals("0") || nid.isEmpty() || g.optString("channel").equals(nid))
					&& (cid == null || cid.equals("0") || g.optString("cat").equals(cid)), page));
		case "goods/search":
			String key = p.getOrDefault("key", "").trim();
			return answer(true, "", paged(g -> !key.isEmpty() && g.optString("title").contains(key), page));
		case "goods/detail":
			String id = p.getOrDefault("id", "");
			if (!goods.containsKey(id))
				return answer(false, "商品不存在", null);
			JSONObject g = new JSONObject(goods.get(id).toString());
			return answer(true, "", g.put("isfav", u != null && u.favs.contains(id))
					.put("share_url", HOST + "item/" + id + ".html").put("share_title", "凑来推荐：" + g.getString("title")));
		case "user/register":
			String name = p.getOrDefault("uname", "").trim(), email = p.getOrDefault("email", "").trim(), pwd = p.getOrDefault("pwd", "");
			if (name.isEmpty() || email.isEmpty() || pwd.isEmpty())
				return answer(false, "每一项不能为空", null);
			if (!pwd.equals(p.get("repwd")))
				return answer(false, "两次密码不一致", null);
			for (User o : users.values()) {
				if (name.equals(o.name))
					return answer(false, "用户名已被注册", null);
				if (email.equalsIgnoreCase(o.email))
					return answer(false, "邮箱已被注册", null);
			}
			return answer(true, "注册成功", userData(addUser(name, email, pwd)));
		case "user/login":
			String login = p.getOrDefault("uname", "").trim();
			for (User o : users.values())
				if (o.pwd != null && (login.equals(o.name) || login.equalsIgnoreCase(o.email)))
					return o.pwd.equals(p.get("pwd")) ? answer(true, "登录成功", userData(o)) : answer(false, "密码错误", null);
			return answer(false, "用户不存在", null);
		case "user/task":
			JSONArray tasks = new JSONArray(cat.getJSONArray("tasks").toString());
			for (int i = 0; i < tasks.length(); i++)
				if (tasks.getJSONObject(i).getString("title").equals("每日签到"))
					tasks.getJSONObject(i).put("status", u != null && LocalDate.now().equals(u.signed) ? 1 : 0);
			return answer(true, "", tasks);
		case "user/faster":
			return answer(true, "", cat.getJSONObject("faster"));
		case "user/fastlogin":
			String tb = p.getOrDefault("apiuid", "");
			if (tb.isEmpty())
				return answer(false, "淘宝登录失败", null);
			for (User o : users.values())
				if (tb.equals(o.taobao))
					return answer(true, "登录成功", userData(o));
			String nick = p.getOrDefault("username", "").trim();
			User created = addUser(nick.isEmpty() ? "淘宝用户" + tb : nick, "", null);
			created.taobao = tb;
			return answer(true, "登录成功", userData(created));
		}
		if (u == null && call.matches("user/(sign|fav|dofav)"))
			return answer(false, "用户不存在", null);
		switch (call) {
		case "user/sign":
			LocalDate today = LocalDate.now();
			boolean signed = today.equals(u.signed);
			if (!"1".equals(p.get("type"))) {
				if (signed)
					return answer(false, "今天已经签到过了", signState(u));
				u.streak = today.minusDays(1).equals(u.signed) ? u.streak + 1 : 1;
				u.signed = today;
				u.integral += points(u.streak);
				return answer(true, "签到成功", signState(u));
			}
			return answer(true, "", signState(u));
		case "user/fav":
			String type = p.getOrDefault("type", "0");
			long now = System.currentTimeMillis() / 1000;
			return answer(true, "", paged(g -> u.favs.contains(g.optString("id")) && (type.equals("1") ? g.optLong("start") > now
					: !type.equals("2") || g.optLong("start") <= now && now < g.optLong("end")), page));
		case "user/dofav":
			String fid = p.getOrDefault("id", "");
			JSONObject fg = goods.get(fid);
			if (fg == null)
				return answer(false, "商品不存在", null);
			boolean add = !"del".equals(p.get("op"));
			if (add ? !u.favs.add(fid) : !u.favs.remove(fid))
				return answer(false, add ? "已经收藏过了" : "没有收藏这个商品", null);
			fg.put("fav", fg.getInt("fav") + (add ? 1 : -1));
			return answer(true, add ? "收藏成功" : "已取消收藏", new JSONObject().put("isfav", add).put("fav", fg.getInt("fav")));
		}
		return answer(false, "未知接口", null);
	}

	private static JSONObject answer(boolean ok, String msg, Object data) throws JSONException {
		JSONObject o = new JSONObject().put("err", ok).put("errorMsg", msg);
		return data == null ? o : o.put("data", data);
	}

	/** Goods matching the filter, in catalogue order, 10 a page: {num (string), page, pagenum, goods}. */
	private static JSONObject paged(Predicate<JSONObject> filter, int page) throws JSONException {
		List<JSONObject> all = new ArrayList<>();
		for (JSONObject g : goods.values())
			if (filter.test(g))
				all.add(g);
		JSONArray list = new JSONArray();
		for (int i = Math.max(0, (page - 1) * 10); i < Math.min(all.size(), page * 10); i++)
			list.put(all.get(i));
		return new JSONObject().put("num", String.valueOf(all.size())).put("page", page)
				.put("pagenum", (all.size() + 9) / 10).put("goods", list);
	}

	private static JSONArray brands() throws JSONException {
		JSONArray out = new JSONArray(cat.getJSONArray("brands").toString());
		for (int i = 0; i < out.length(); i++) {
			JSONObject b = out.getJSONObject(i);
			JSONArray ids = b.getJSONArray("goods"), list = new JSONArray();
			for (int j = 0; j < ids.length(); j++)
				list.put(goods.get(ids.getString(j)));
			b.put("goods", list).put("num", list.length());
		}
		return out;
	}

	private static User addUser(String name, String email, String pwd) {
		User u = new User();
		u.uid = users.size() + 1;
		u.name = name;
		u.email = email;
		u.pwd = pwd;
		users.put(u.uid, u);
		return u;
	}

	private static JSONObject userData(User u) throws JSONException {
		return new JSONObject().put("uid", u.uid).put("user_name", u.name).put("email", u.email)
				.put("avatar", HOST + "img/avatar" + u.uid + ".png").put("integral", u.integral);
	}

	/** Points of the n-th day in a row signed in. */
	private static int points(int n) {
		return Math.min(5 * n, 30);
	}

	private static JSONObject signState(User u) throws JSONException {
		LocalDate today = LocalDate.now();
		boolean signed = today.equals(u.signed);
		int day = signed ? u.streak : today.minusDays(1).equals(u.signed) ? u.streak + 1 : 1;
		return new JSONObject().put("add", points(day)).put("next", points(day + 1)).put("hadesing", signed).put("integral", u.integral);
	}

	private static String page(String path) {
		String title = cat.optJSONObject("pages").optString(path, "凑来");
		Matcher m = Pattern.compile("/item/(\\d+)\\.html").matcher(path);
		if (m.matches() && goods.containsKey(m.group(1)))
			title = goods.get(m.group(1)).optString("title") + " ￥" + goods.get(m.group(1)).optString("promotion_price");
		return "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>" + title
				+ "</h1><p>凑来 · 每日精选折扣好货</p></body></html>";
	}

	/** A 60x60 PNG of one colour chosen by the name. */
	private static byte[] png(String name) throws IOException {
		int c = name.hashCode() | 0x404040;
		byte[] row = new byte[1 + 60 * 3];
		for (int x = 0; x < 60; x++) {
			row[1 + 3 * x] = (byte) (c >> 16);
			row[2 + 3 * x] = (byte) (c >> 8);
			row[3 + 3 * x] = (byte) c;
		}
		ByteArrayOutputStream pixels = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(pixels)) {
			for (int y = 0; y < 60; y++)
				z.write(row);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.writeBytes(new byte[] { (byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n' });
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(60).putInt(60).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", pixels.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
		byte[] t = type.getBytes(StandardCharsets.US_ASCII);
		CRC32 crc = new CRC32();
		crc.update(t);
		crc.update(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt(data.length).array());
		out.writeBytes(t);
		out.writeBytes(data);
		out.writeBytes(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/** Percent-decoding (UTF-8); a '+' stays a '+'. */
	private static String decode(String s) {
		return URLDecoder.decode(s.replace("+", "%2B"), StandardCharsets.UTF_8);
	}

	private static String md5(String s) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(s.getBytes(StandardCharsets.UTF_8)))
			sb.append(String.format("%02x", b));
		return sb.toString();
	}

	private static int number(String s, int fallback) {
		try {
			return Integer.parseInt(s);
		} catch (NumberFormatException e) {
			return fallback;
		}
	}

	private static List<String> keys(JSONObject o) {
		List<String> list = new ArrayList<>();
		o.keys().forEachRemaining(k -> list.add(k));
		return list;
	}
}
