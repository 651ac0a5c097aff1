/*
 * Stand-in for the shop API server that the app's Urls.BASIC_URL names. It lets the app's code run against this
 * machine: it serves the shops_info endpoints (POST form fields in, JSON out) and the web bundle zip that the
 * version check points at, all computed from an in-memory state loaded from stubs/api/seed.json.
 * The tests and the start class (AppStart) start it; stubs/hosts maps the API host name to 127.0.0.1.
 * It speaks HTTPS only, with the JVM's default TLS context: surefire's argLine names the key store that the build
 * makes (target/api-tls.p12, a certificate for the API host) as both its key store and the app's trust store.
 */
package shopapi;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.alibaba.fastjson.parser.Feature;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayOutputStream;
import java.math.BigDecimal;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.MessageDigest;
import java.time.*;
import java.util.*;
import java.util.concurrent.Executors;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;
import javax.net.ssl.SSLContext;

public class ShopApiServer {
	private static final String SEED = "stubs/api/seed.json";
	private static final JSONObject STATE = new JSONObject(true);
	private static HttpsServer server;

	private static class Fail extends RuntimeException {
		final int code;
		Fail(int code) { super(null, null, false, false); this.code = code; }
	}

	public static synchronized void start() {
		if (server != null) return;
		reset();
		try {
			server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 8888), 0);
			server.setHttpsConfigurator(new HttpsConfigurator(SSLContext.getDefault()));
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
		server.createContext("/v5/", ShopApiServer::handle);
		server.setExecutor(Executors.newCachedThreadPool(r -> { Thread t = new Thread(r, "shop-api"); t.setDaemon(true); return t; }));
		server.start();
	}

	public static void reset() {
		synchronized (STATE) {
			try {
				JSONObject seed = JSON.parseObject(new String(Files.readAllBytes(Paths.get(SEED)), StandardCharsets.UTF_8), Feature.OrderedField);
				STATE.clear();
				STATE.putAll(seed);
			} catch (Exception e) {
				throw new RuntimeException(e);
			}
			LocalDateTime now = LocalDateTime.now();
			long midnight = epoch(now.toLocalDate().atStartOfDay()), elapsed = epoch(now) - midnight;
			for (JSONObject o : list("orders")) {
				if (o.containsKey("day_part")) {
					o.put("pay_time", midnight + (long) (elapsed * o.getDoubleValue("day_part")));
				} else {
					LocalDate d = now.toLocalDate().minusDays(o.getIntValue("days_ago"));
					o.put("pay_time", epoch(d.atTime(LocalTime.parse(o.getString("time")))));
				}
			}
		}
	}

	public static JSONObject state() {
		return STATE;
	}

	private static long epoch(LocalDateTime t) {
		return t.atZone(ZoneId.systemDefault()).toEpochSecond();
	}

	private static LocalDate day(JSONObject o) {
		return Instant.ofEpochSecond(o.getLongValue("pay_time")).atZone(ZoneId.systemDefault()).toLocalDate();
	}

	private static List<JSONObject> list(String key) {
		List<JSONObject> r = new ArrayList<>();
		for (Object o : STATE.getJSONArray(key)) r.add((JSONObject) o);
		return r;
	}

	private static void handle(HttpExchange ex) {
		try {
			String path = ex.getRequestURI().getPath().substring("/v5/".length());
			if (path.equals("bundle/www.zip")) {
				byte[] zip;
				synchronized (STATE) { zip = zip(); }
				send(ex, "application/zip", zip);
				return;
			}
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			form(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), p);
			JSONObject answer = new JSONObject(true);
			try {
				Object data;
				synchronized (STATE) { data = answer(path, p, ex.getRequestHeaders().getFirst("Host")); }
				answer.put("status", 1);
				answer.put("data", data);
			} catch (Fail f) {
				answer.put("status", 0);
				answer.put("code", f.code);
			} catch (RuntimeException e) {
				answer.put("status", 0);
				answer.put("code", 40002);
			}
			send(ex, "application/json; charset=UTF-8", JSON.toJSONString(answer).getBytes(StandardCharsets.UTF_8));
		} catch (Exception e) {
			e.printStackTrace();
			ex.close();
		}
	}

	private static void send(HttpExchange ex, String type, byte[] body) throws Exception {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(200, body.length);
		ex.getResponseBody().write(body);
		ex.close();
	}

	private static void form(String s, Map<String, String> p) {
		if (s == null || s.isEmpty()) return;
		for (String pair : s.split("&")) {
			int i = pair.indexOf('=');
			String k = i < 0 ? pair : pair.substring(0, i), v = i < 0 ? "" : pair.substring(i + 1);
			p.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
		}
	}

	private static String need(Map<String, String> p, String name) {
		String v = p.get(name);
		if (v == null || v.isEmpty()) throw new Fail(40001);
		return v;
	}

	private static JSONObject find(String key, String field, String value, int code) {
		for (JSONObject o : list(key)) {
			if (value.equals(o.getString(field))) return o;
		}
		throw new Fail(code);
	}

	private static Object answer(String path, Map<String, String> p, String host) throws Exception {
		switch (path) {
		case "shops_info/login": {
			String user = need(p, "username"), pwd = need(p, "password");
			for (JSONObject u : list("users")) {
				if (user.equals(u.getString("username")) && pwd.equals(u.getString("password"))) {
					JSONObject d = pick(u, "id", "role_id", "store_id", "status", "username");
					d.put("name", find("stores", "id", u.getString("store_id"), 60103).getString("name"));
					return d;
				}
			}
			throw new Fail(60101);
		}
		case "shops_info/version": {
			JSONObject d = new JSONObject(true);
			if (older(need(p, "version"), STATE.getJSONObject("bundle").getString("version"))) {
				d.put("status", 1);
				d.put("md5_val", md5(zip()));
				d.put("update_url", "https://" + (host == null ? "api.carwash-shop.example:8888" : host) + "/v5/bundle/www.zip");
			} else {
				d.put("status", 0);
			}
			return d;
		}
		case "shops_info/home": {
			JSONObject s = store(p);
			LocalDate today = LocalDate.now();
			JSONObject d = new JSONObject(true);
			d.put("title", s.getString("name"));
			d.put("checkout_type", s.getIntValue("checkout_type"));
			if (s.getIntValue("checkout_type") == 1) {
				d.put("checkout_price", sum(orders(s, today.withDayOfMonth(1), today.withDayOfMonth(today.lengthOfMonth()), null)));
				LocalDate next = today.plusMonths(1);
				d.put("checkout_time", next.withDayOfMonth(Math.min(s.getIntValue("checkout_day"), next.lengthOfMonth())).toString());
			} else {
				d.put("checkout_price", s.getString("balance"));
			}
			d.put("list", page(orders(s, today, today, null), p));
			return d;
		}
		case "shops_info/home_date": {
			JSONObject s = store(p);
			JSONObject d = new JSONObject(true);
			d.put("checkout_type", s.getIntValue("checkout_type"));
			d.put("list", page(orders(s, null, null, need(p, "search_name")), p));
			return d;
		}
		case "shops_info/confirm": {
			need(p, "is_confirm");
			find("orders", "order_id", need(p, "order_id"), 40004).put("is_confirm", 3);
			return null;
		}
		case "shops_info/history": {
			JSONObject s = store(p);
			JSONArray rows = new JSONArray();
			for (String t : new String[] {"today", "toweek", "tomonth", "toyear"}) {
				LocalDate[] r = range(t);
				List<JSONObject> os = orders(s, r[0], r[1], null);
				JSONObject row = new JSONObject(true);
				row.put("type", t);
				row.put("day_time", Map.of("today", "今天", "toweek", "本周", "tomonth", "本月", "toyear", "今年").get(t));
				row.put("day_now", r[0].equals(r[1]) ? r[0].toString() : r[0] + " 至 " + r[1]);
				row.put("count_num", os.size());
				row.put("count_price", sum(os));
				rows.add(row);
			}
			List<JSONObject> all = orders(s, null, null, null);
			JSONObject d = new JSONObject(true);
			d.put("list", rows);
			d.put("total_num", all.size());
			d.put("total_price", sum(all));
			return d;
		}
		case "shops_info/history_info":
		case "shops_info/history_time_day": {
			JSONObject s = store(p);
			LocalDate[] r = path.endsWith("info") ? new LocalDate[] {LocalDate.parse(need(p, "time_start")), LocalDate.parse(need(p, "time_end"))}
					: range(need(p, "time_day"));
			List<JSONObject> os = orders(s, r[0], r[1], null);
			JSONObject d = new JSONObject(true);
			d.put("list", page(os, p));
			d.put("num", os.size());
			d.put("total_price", sum(os));
			return d;
		}
		case "shops_info/store_info":
			return pick(store(p), "address", "tel", "time_start", "time_end", "service", "bank_account", "bank_type", "bank_name", "lat", "lng");
		case "shops_info/store_info_time": {
			JSONObject s = store(p);
			switch (need(p, "type")) {
			case "1": s.put("tel", need(p, "tel")); break;
			case "2": String a = need(p, "time_start"), b = need(p, "time_end"); s.put("time_start", a); s.put("time_end", b); break;
			case "3": double lat = Double.parseDouble(need(p, "lat")), lng = Double.parseDouble(need(p, "lng")); s.put("lat", lat); s.put("lng", lng); break;
			default: throw new Fail(40001);
			}
			return null;
		}
		case "shops_info/tui": {
			String id = store(p).getString("id");
			JSONArray staff = new JSONArray();
			for (JSONObject m : list("staff")) {
				if (id.equals(m.getString("store_id"))) staff.add(pick(m, "id", "name", "mobile", "status"));
			}
			return Collections.singletonMap("list", staff);
		}
		case "shops_info/tui_status": {
			JSONObject m = staff(p);
			m.put("status", Integer.parseInt(need(p, "status")));
			return pick(m, "id", "name", "mobile", "status");
		}
		case "shops_info/tui_update": {
			JSONObject m = staff(p);
			String name = need(p, "name"), mobile = need(p, "mobile");
			m.put("name", name);
			m.put("mobile", mobile);
			return pick(m, "id", "name", "mobile", "status");
		}
		case "shops_info/tui_add": {
			JSONObject s = store(p);
			String name = need(p, "name"), mobile = need(p, "mobile");
			int id = 0;
			for (JSONObject m : list("staff")) id = Math.max(id, m.getIntValue("id"));
			JSONObject m = new JSONObject(true);
			m.put("id", id + 1);
			m.put("store_id", s.getIntValue("id"));
			m.put("name", name);
			m.put("mobile", mobile);
			m.put("status", 1);
			STATE.getJSONArray("staff").add(m);
			return pick(m, "id", "name", "mobile", "status");
		}
		case "shops_info/tui_del":
			STATE.getJSONArray("staff").remove(staff(p));
			return null;
		case "shops_info/token_up": {
			String storeId = need(p, "store_id"), type = need(p, "phone_type"), token = need(p, "token");
			JSONObject u = find("users", "id", need(p, "user_id"), 40004);
			u.put("token", token);
			u.put("phone_type", type);
			u.put("token_store_id", storeId);
			return null;
		}
		default:
			throw new Fail(40004);
		}
	}

	private static JSONObject store(Map<String, String> p) {
		return find("stores", "id", need(p, "store_id"), 60103);
	}

	private static JSONObject staff(Map<String, String> p) {
		return find("staff", "id", need(p, "id"), 40004);
	}

	private static JSONObject pick(JSONObject o, String... keys) {
		JSONObject d = new JSONObject(true);
		for (String k : keys) d.put(k, o.get(k));
		return d;
	}

	/** The store's orders, newest first, within the days from..to (both in) and/or holding the text. */
	private static List<JSONObject> orders(JSONObject s, LocalDate from, LocalDate to, String text) {
		List<JSONObject> r = new ArrayList<>();
		for (JSONObject o : list("orders")) {
			if (!s.getString("id").equals(o.getString("store_id"))) continue;
			if (from != null && (day(o).isBefore(from) || day(o).isAfter(to))) continue;
			if (text != null && !(o.getString("car_name").contains(text) || o.getString("order_id").contains(text))) continue;
			r.add(pick(o, "order_id", "pay_time", "contract_price", "status", "type_id", "car_name", "server_name", "is_confirm"));
		}
		r.sort((a, b) -> Long.compare(b.getLongValue("pay_time"), a.getLongValue("pay_time")));
		return r;
	}

	private static List<JSONObject> page(List<JSONObject> os, Map<String, String> p) {
		int no = Integer.parseInt(need(p, "limit_start")), size = Integer.parseInt(need(p, "limit_end"));
		int from = Math.min(os.size(), no * size);
		return os.subList(from, Math.min(os.size(), from + size));
	}

	private static BigDecimal sum(List<JSONObject> os) {
		BigDecimal t = BigDecimal.ZERO;
		for (JSONObject o : os) t = t.add(o.getBigDecimal("contract_price"));
		return t;
	}

	private static LocalDate[] range(String timeDay) {
		LocalDate t = LocalDate.now();
		switch (timeDay) {
		case "today": return new LocalDate[] {t, t};
		case "toweek": LocalDate mon = t.minusDays(t.getDayOfWeek().getValue() - 1); return new LocalDate[] {mon, mon.plusDays(6)};
		case "tomonth": return new LocalDate[] {t.withDayOfMonth(1), t.withDayOfMonth(t.lengthOfMonth())};
		case "toyear": return new LocalDate[] {t.withDayOfYear(1), t.withDayOfYear(t.lengthOfYear())};
		default: throw new Fail(40001);
		}
	}

	private static boolean older(String app, String own) {
		String[] a = app.split("\\."), b = own.split("\\.");
		for (int i = 0; i < Math.max(a.length, b.length); i++) {
			int x = i < a.length ? Integer.parseInt(a[i].trim()) : 0, y = i < b.length ? Integer.parseInt(b[i].trim()) : 0;
			if (x != y) return x < y;
		}
		return false;
	}

	/** The web bundle as a zip: each file of the seed's bundle, its text, or "file:PATH" for a project file. */
	private static byte[] zip() throws Exception {
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ZipOutputStream zip = new ZipOutputStream(bytes)) {
			for (Map.Entry<String, Object> f : STATE.getJSONObject("bundle").getJSONObject("files").entrySet()) {
				String v = f.getValue().toString();
				ZipEntry e = new ZipEntry(f.getKey());
				e.setTime(0);
				zip.putNextEntry(e);
				zip.write(v.startsWith("file:") ? Files.readAllBytes(Paths.get(v.substring(5))) : v.getBytes(StandardCharsets.UTF_8));
				zip.closeEntry();
			}
		}
		return bytes.toByteArray();
	}

	private static String md5(byte[] b) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte x : MessageDigest.getInstance("MD5").digest(b)) sb.append(String.format("%02x", x));
		return sb.toString();
	}
}
