/*
 * Serves the app's RPC, upload, file and page requests from one in-memory StubStore through a JDK
 * HttpServer on 127.0.0.1. rpc merges query and form parameters, takes the handler that register
 * stored under methodName, decodes the Base64 json into a Req and runs the handler while holding
 * the store's monitor, which upload, file and lastCode also take before they touch the store. A
 * Fail from a handler becomes its status and message, and any other RuntimeException becomes
 * status 3. out then rewrites the reply before it is Base64-encoded. List handlers filter by place
 * with near and cut pages with page or linePage.
 */
package com.belrovia.stub;

/*
 * Stand-in for the app's backend server (the dhtc/cService RPC endpoint /rest/qinyi/service, its
 * attachment upload, the images and update package it hands out, and the web pages the app opens),
 * which cannot be had here. Written from the contract that the app's controls and screens show.
 */

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;
import com.google.gson.stream.JsonReader;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Function;

import static com.belrovia.stub.StubStore.array;
import static com.belrovia.stub.StubStore.copy;
import static com.belrovia.stub.StubStore.d;
import static com.belrovia.stub.StubStore.empty;
import static com.belrovia.stub.StubStore.expired;
import static com.belrovia.stub.StubStore.i;
import static com.belrovia.stub.StubStore.pick;
import static com.belrovia.stub.StubStore.s;

/**
 * A small working replacement of the app's server on 127.0.0.1. RPC: POST {@link #url()} with the query
 * (or form) parameters methodName and json = Base64 of {"data":…[, "authCode":…]}; the reply body is
 * Base64 of {"status":1|…, "errorMsg":…, "returnSingleObject"|"returnListObject":…}. Status -80000 answers
 * a missing or unknown authCode; other failures use status 2 (3 for a server fault).
 * <p>
 * Settings tests can use: the public fields {@link #latestVersion}, {@link #mustUpdate} and
 * {@link #updateContent} (else the system properties belrovia.stub.latestVersion,
 * belrovia.stub.mustUpdate, belrovia.stub.updateContent; default: no newer version), and
 * {@link #lastCode(String)} for the verification code last sent to a phone or mail.
 */
public class StubServer {

	/** The app's RPC path. */
	public static final String PATH = "/rest/qinyi/service";
	/** Status of a missing or unknown authCode (the app's re-login dialog). */
	public static final int RELOGIN = -80000;
	/** Points added by the daily sign-in. */
	public static final int SIGN_POINTS = 5;
	static final int PAGE_SIZE = 20, LINE_PAGE = 10;

	/** Newest app version; null: system property belrovia.stub.latestVersion, and when unset no newer version. */
	public volatile String latestVersion;
	/** Whether the newest version must be installed (isMustUpdate 2, else 1); null: system property belrovia.stub.mustUpdate. */
	public volatile Boolean mustUpdate;
	/** Text of the update; null: system property belrovia.stub.updateContent. */
	public volatile String updateContent;

	interface Method {
		JsonObject call(Req r);
	}

	/** One RPC request: the "data" object and the raw authCode beside it. */
	record Req(JsonObject data, String authCode) {
	}

	/** Ends a method with a non-success status. */
	static final class Fail extends RuntimeException {
		final int status;

		Fail(int status, String msg) {
			super(msg);
			this.status = status;
		}
	}

	/** A record that passed a place filter, with its distance in metres (-1 unknown). */
	record Hit(JsonObject rec, int dist) {
	}

	private final HttpServer http;
	final StubStore store = new StubStore();
	private final Map<String, Method> methods = new HashMap<>();
	private final Gson gson = new Gson();

	private StubServer(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		http.createContext(PATH, this::rpc);
		http.createContext(PATH + "/upload", this::upload);
		http.createContext("/files/", this::file);
		http.createContext("/pages/", this::page);
		register();
	}

	/** Starts a server on 127.0.0.1; port 0 takes a free one. */
	public static StubServer start(int port) {
		try {
			StubServer s = new StubServer(port);
			s.http.start();
			return s;
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
	}

	/** The RPC URL the app posts to (system property belrovia.server.url). */
	public String url() {
		return base() + PATH;
	}

	/** http://127.0.0.1:PORT */
	public String base() {
		return "http://127.0.0.1:" + http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The verification code last sent to this phone number or mail address, or null. */
	public String lastCode(String username) {
		synchronized (store) {
			return username == null ? null : store.lastCodes.get(username.trim().toLowerCase());
		}
	}

	public static void main(String[] args) throws InterruptedException {
		StubServer s = start(args.length > 0 ? Integer.parseInt(args[0]) : 9097);
		System.out.println(s.url());
		Thread.currentThread().join();
	}

	// ------------------------------------------------------------------ transport

	private void rpc(HttpExchange ex) throws IOException {
		JsonObject reply;
		try {
			Map<String, String> p = new HashMap<>();
			form(ex.getRequestURI().getRawQuery(), p);
			byte[] body = ex.getRequestBody().readAllBytes();
			String type = ex.getRequestHeaders().getFirst("Content-Type");
			if (type != null && type.startsWith("application/x-www-form-urlencoded")) {
				form(new String(body, StandardCharsets.UTF_8), p);
			}
			String name = p.get("methodName");
			Method m = name == null ? null : methods.get(name);
			if (m == null) {
				throw new Fail(2, "未知的方法: " + name);
			}
			Req req = request(p.get("json"));
			synchronized (store) {
				reply = m.call(req);
			}
		} catch (Fail f) {
			reply = new JsonObject();
			reply.addProperty("status", f.status);
			reply.addProperty("errorMsg", f.getMessage());
		} catch (RuntimeException e) {
			e.printStackTrace();
			reply = new JsonObject();
			reply.addProperty("status", 3);
			reply.addProperty("errorMsg", "服务器错误");
		}
		String text = gson.toJson(out(reply));
		send(ex, 200, "text/plain; charset=utf-8",
				Base64.getEncoder().encodeToString(text.getBytes(StandardCharsets.UTF_8)).getBytes(StandardCharsets.US_ASCII));
	}

	/** Decodes the json parameter; bare words and unquoted keys are read leniently as strings. */
	private static Req request(String json) {
		if (empty(json)) {
			return new Req(new JsonObject(), null);
		}
		try {
			String b64 = json.trim().replace(' ', '+').replace('-', '+').replace('_', '/');
			String text = new String(Base64.getMimeDecoder().decode(b64), StandardCharsets.UTF_8);
			JsonReader reader = new JsonReader(new StringReader(text));
			reader.setLenient(true);
			JsonObject root = new JsonParser().parse(reader).getAsJsonObject();
			JsonElement data = root.get("data");
			return new Req(data != null && data.isJsonObject() ? data.getAsJsonObject() : new JsonObject(), s(root, "authCode"));
		} catch (RuntimeException e) {
			throw new Fail(2, "请求数据格式错误");
		}
	}

	private static void form(String raw, Map<String, String> into) {
		if (raw == null) {
			return;
		}
		for (String pair : raw.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				into.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
	}

	/** Drops the store's own "_" keys and makes /files/ and /pages/ paths absolute. */
	private JsonElement out(JsonElement e) {
		if (e.isJsonObject()) {
			JsonObject o = new JsonObject();
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet()) {
				if (!x.getKey().startsWith("_")) {
					o.add(x.getKey(), out(x.getValue()));
				}
			}
			return o;
		}
		if (e.isJsonArray()) {
			JsonArray a = new JsonArray();
			for (JsonElement x : e.getAsJsonArray()) {
				a.add(out(x));
			}
			return a;
		}
		if (e.isJsonPrimitive() && e.getAsJsonPrimitive().isString()) {
			String v = e.getAsString();
			if (v.startsWith("/files/") || v.startsWith("/pages/")) {
				return new JsonPrimitive(base() + v);
			}
		}
		return e;
	}

	private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(body);
		}
	}

	/** Multipart upload of the avatar: stores the file part and answers its path. */
	private void upload(HttpExchange ex) throws IOException {
		JsonObject reply = new JsonObject();
		String type = ex.getRequestHeaders().getFirst("Content-Type");
		byte[] body = ex.getRequestBody().readAllBytes();
		String file = null;
		byte[] bytes = null;
		int b = type == null ? -1 : type.indexOf("boundary=");
		if (b >= 0) {
			String boundary = type.substring(b + 9).split(";")[0].replace("\"", "").trim();
			String all = new String(body, StandardCharsets.ISO_8859_1);
			for (String part : all.split("--" + java.util.regex.Pattern.quote(boundary))) {
				int head = part.indexOf("\r\n\r\n");
				int f = head < 0 ? -1 : part.substring(0, head).indexOf("filename=\"");
				if (f >= 0) {
					String h = part.substring(0, head);
					file = h.substring(f + 10, h.indexOf('"', f + 10));
					String content = part.substring(head + 4);
					if (content.endsWith("\r\n")) {
						content = content.substring(0, content.length() - 2);
					}
					bytes = content.getBytes(StandardCharsets.ISO_8859_1);
				}
			}
		}
		if (bytes == null || bytes.length == 0) {
			reply.addProperty("status", 2);
			reply.addProperty("errorMsg", "没有收到上传的文件");
		} else {
			String name;
			synchronized (store) {
				name = store.nextId("") + "_" + file.replaceAll("[^A-Za-z0-9._-]", "_");
				store.uploads.put(name, bytes);
			}
			reply.addProperty("status", 1);
			reply.addProperty("errorMsg", "成功");
			JsonArray list = new JsonArray();
			list.add("/files/upload/" + name);
			reply.add("returnListObject", list);
		}
		send(ex, 200, "text/plain; charset=utf-8", Base64.getEncoder().encode(gson.toJson(reply).getBytes(StandardCharsets.UTF_8)));
	}

	/** The images and update package under /files/ (class path files/ and uploads), with "Range: bytes=N-". */
	private void file(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		String name = ex.getRequestURI().getPath().substring("/files/".length());
		byte[] data = null;
		if (name.startsWith("upload/")) {
			synchronized (store) {
				data = store.uploads.get(name.substring(7));
			}
		} else if (!name.contains("..")) {
			try (InputStream in = StubServer.class.getResourceAsStream("/files/" + name)) {
				data = in == null ? null : in.readAllBytes();
			}
		}
		if (data == null) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String type = name.endsWith(".png") ? "image/png"
				: name.endsWith(".apk") ? "application/vnd.android.package-archive"
				: name.endsWith(".jpg") || name.endsWith(".jpeg") ? "image/jpeg" : "application/octet-stream";
		String range = ex.getRequestHeaders().getFirst("Range");
		int from = 0;
		if (range != null && range.startsWith("bytes=") && range.endsWith("-")) {
			from = Math.min(Integer.parseInt(range.substring(6, range.length() - 1).trim()), data.length);
		}
		ex.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (from > 0) {
			ex.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + (data.length - 1) + "/" + data.length);
			send(ex, 206, type, java.util.Arrays.copyOfRange(data, from, data.length));
		} else {
			send(ex, 200, type, data);
		}
	}

	private static final Map<String, String> PAGES = Map.of(
			"about_us", "关于我们", "user_agreement", "用户协议", "integral_agreement", "积分兑换说明",
			"new_guanggao_login", "新手任务", "new_guanggao_notlogin", "新手任务(未登录)", "guide", "商户版下载");

	/** A tiny generated page for /pages/NAME.html. */
	private void page(HttpExchange ex) throws IOException {
		ex.getRequestBody().readAllBytes();
		String path = ex.getRequestURI().getPath();
		String name = path.substring("/pages/".length()).replaceFirst("\\.html$", "");
		if (!name.matches("[A-Za-z0-9_]+")) {
			send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.US_ASCII));
			return;
		}
		String title = PAGES.getOrDefault(name, name);
		String html = "<!DOCTYPE html><html><head><meta charset=\"utf-8\"><title>" + title + "</title></head><body><h1>"
				+ title + "</h1><p>" + name + "</p></body></html>";
		send(ex, 200, "text/html; charset=utf-8", html.getBytes(StandardCharsets.UTF_8));
	}

	// ------------------------------------------------------------------ replies and helpers

	static JsonObject ok() {
		JsonObject o = new JsonObject();
		o.addProperty("status", 1);
		o.addProperty("errorMsg", "成功");
		return o;
	}

	static JsonObject single(JsonElement v) {
		JsonObject o = ok();
		o.add("returnSingleObject", v);
		return o;
	}

	static JsonObject single(String v) {
		JsonObject o = ok();
		o.addProperty("returnSingleObject", v);
		return o;
	}

	static JsonObject list(List<JsonObject> items) {
		JsonObject o = ok();
		o.add("returnListObject", array(items));
		return o;
	}

	/** The user of the request's authCode, else -80000. */
	private JsonObject auth(Req r) {
		JsonObject u = r.authCode() == null ? null : store.sessions.get(r.authCode());
		if (u == null) {
			throw new Fail(RELOGIN, "登录已失效,请重新登录");
		}
		return u;
	}

	private static JsonObject need(JsonObject o, String what) {
		if (o == null) {
			throw new Fail(2, what + "不存在");
		}
		return o;
	}

	/** pg.currentPage (1-based) and pg.pageSize of the request; 0 means first page / default size. */
	static <T> List<T> page(List<T> all, JsonObject q) {
		JsonObject pg = q.has("pg") && q.get("pg").isJsonObject() ? q.getAsJsonObject("pg") : new JsonObject();
		int size = i(pg, "pageSize") > 0 ? i(pg, "pageSize") : PAGE_SIZE;
		int from = (Math.max(1, i(pg, "currentPage")) - 1) * size;
		return from >= all.size() ? new ArrayList<>() : new ArrayList<>(all.subList(from, Math.min(all.size(), from + size)));
	}

	/** page.startLine (1-based) paging: {page:{isMore, startLine of the next page}, shopList}. */
	static JsonObject linePage(List<JsonObject> all, JsonObject q) {
		JsonObject pg = q.has("page") && q.get("page").isJsonObject() ? q.getAsJsonObject("page") : new JsonObject();
		int start = Math.max(1, i(pg, "startLine"));
		List<JsonObject> rows = start > all.size() ? new ArrayList<>() : all.subList(start - 1, Math.min(all.size(), start - 1 + LINE_PAGE));
		JsonObject page = new JsonObject();
		int next = start + rows.size();
		page.addProperty("isMore", next <= all.size() ? 1 : 0);
		page.addProperty("startLine", next);
		JsonObject o = new JsonObject();
		o.add("page", page);
		o.add("shopList", array(rows));
		return o;
	}

	/**
	 * Filters records on the place that where() gives for each (city or cityId, area, bigCate, smallCate1,
	 * distance in metres from latitude/longtitude) and sorts them by distance when coordinates are sent.
	 */
	private List<Hit> near(List<JsonObject> recs, Function<JsonObject, JsonObject> where, JsonObject q) {
		double[] me = StubStore.place(q);
		String city = !empty(s(q, "city")) ? s(q, "city") : s(q, "cityId");
		String area = s(q, "area"), big = s(q, "bigCate"), small = s(q, "smallCate1");
		int within = i(q, "distance");
		List<Hit> out = new ArrayList<>();
		for (JsonObject rec : recs) {
			JsonObject at = where.apply(rec);
			if (at == null || !same(city, at, "_cityId") || !same(area, at, "_areaId") || !same(big, at, "_bigCate")
					|| !same(small, at, "_smallCate1")) {
				continue;
			}
			double[] p = StubStore.place(at);
			int dist = me != null && p != null ? StubStore.metres(me[0], me[1], p[0], p[1]) : -1;
			if (within > 0 && me != null && (dist < 0 || dist > within)) {
				continue;
			}
			out.add(new Hit(rec, dist));
		}
		if (me != null) {
			out.sort(Comparator.comparingInt(h -> h.dist() < 0 ? Integer.MAX_VALUE : h.dist()));
		}
		return out;
	}

	private static boolean same(String wanted, JsonObject at, String key) {
		return empty(wanted) || wanted.equals(s(at, key));
	}

	private static boolean contains(JsonObject o, String key, String part) {
		return empty(part) || (s(o, key) != null && s(o, key).contains(part.trim()));
	}

	private static List<JsonObject> newestFirst(List<JsonObject> l, String key) {
		List<JsonObject> out = new ArrayList<>(l);
		out.sort(Comparator.comparing((JsonObject o) -> String.valueOf(s(o, key))).reversed());
		return out;
	}

	private int collected(String userId, String targetId) {
		for (JsonObject c : store.list("collections")) {
			if (!empty(userId) && userId.equals(s(c, "_userId")) && String.valueOf(targetId).equals(s(c, "targetId"))) {
				return 1;
			}
		}
		return 0;
	}

	private JsonObject dealCode(String userId, String targetId) {
		for (JsonObject c : store.list("dealCodes")) {
			if (!empty(userId) && userId.equals(s(c, "_userId")) && String.valueOf(targetId).equals(s(c, "_targetId"))) {
				return c;
			}
		}
		return null;
	}

	// ------------------------------------------------------------------ views of the records

	private JsonObject bankView(JsonObject bank) {
		return pick(bank, "id", "bankName", "shortName", "picPath", "url");
	}

	private JsonObject bankActivityView(JsonObject a) {
		JsonObject v = copy(a);
		JsonObject bank = store.byId("banks", s(a, "_bankId"));
		if (bank != null) {
			v.add("bank", bankView(bank));
		}
		return v;
	}

	private JsonObject saleView(JsonObject p) {
		JsonObject v = copy(p);
		JsonObject shop = store.byId("shops", s(p, "_shopId"));
		v.addProperty("shopId", s(p, "_shopId"));
		v.addProperty("shopName", s(shop, "shopName"));
		JsonObject goods = store.byId("goods", s(p, "_goodsId"));
		if (goods != null) {
			v.add("goods", pick(goods, "id", "goodsName", "price", "picPath"));
		}
		return v;
	}

	/** A goods set as an entry of a shop's goodsSetList (SalesBean type 0). */
	private JsonObject goodsSetSale(JsonObject g) {
		JsonObject v = pick(g, "id", "name", "price", "oldPrice", "picPath", "remark", "activeTimeType", "activeTimeStart",
				"activeTimeEnd", "activeDateStart", "activeDateEnd");
		v.addProperty("type", 0);
		v.addProperty("shopId", s(g, "_shopId"));
		v.addProperty("shopName", s(store.byId("shops", s(g, "_shopId")), "shopName"));
		return v;
	}

	/** A market's special goods in its list: name is the market's name (the detail screen's title and share text). */
	private JsonObject specialGoodsView(JsonObject g) {
		JsonObject v = copy(g);
		v.addProperty("name", s(store.byId("markets", s(g, "_marketId")), "name"));
		return v;
	}

	private JsonObject offerView(JsonObject o) {
		JsonObject v = copy(o);
		v.addProperty("shopId", s(o, "_shopId"));
		v.addProperty("shopName", s(store.byId("shops", s(o, "_shopId")), "shopName"));
		return v;
	}

	/** A shop as ShopBean / ShopList / ShopListOfBankBean (the union of their fields). */
	private JsonObject shopView(JsonObject shop, int dist) {
		String id = s(shop, "id");
		JsonObject v = copy(shop);
		if (dist >= 0) {
			v.addProperty("distance", dist);
		}
		List<JsonObject> promos = store.where("promotions", "_shopId", id), sets = store.where("goodsSets", "_shopId", id),
				offers = store.where("specialOffers", "_shopId", id);
		v.addProperty("hasPromotion", promos.isEmpty() && sets.isEmpty() && offers.isEmpty() ? 0 : 1);
		int jobs = store.where("jobs", "_shopId", id).size();
		v.addProperty("hasRecruitment", jobs > 0 ? 1 : 0);
		v.addProperty("recruitmentCount", jobs);
		if (!offers.isEmpty()) {
			v.add("specialOffer", offerView(offers.get(0)));
		}
		List<JsonObject> sales = new ArrayList<>();
		for (JsonObject p : promos) {
			sales.add(saleView(p));
		}
		v.add("promotionList", array(sales));
		List<JsonObject> setSales = new ArrayList<>();
		for (JsonObject g : sets) {
			setSales.add(goodsSetSale(g));
		}
		v.add("goodsSetList", array(setSales));
		List<JsonObject> acts = new ArrayList<>();
		for (JsonObject a : store.list("bankActivities")) {
			if (StubStore.strings(a, "_shopIds").contains(id)) {
				acts.add(bankActivityView(a));
			}
		}
		v.add("bankActivityList", array(acts));
		int discussions = 0;
		for (JsonObject c : store.where("comments", "_targetId", id)) {
			discussions += i(c, "_type") == 1 ? 1 : 0;
		}
		v.addProperty("discussCount", discussions);
		JsonObject market = store.byId("markets", s(shop, "_marketId"));
		if (market != null) {
			JsonObject loc = new JsonObject();
			loc.addProperty("marketId", s(market, "id"));
			loc.addProperty("name", s(market, "name"));
			loc.addProperty("floor", s(shop, "_floor"));
			loc.addProperty("unit", s(shop, "_unit"));
			v.add("marketLocation", loc);
		}
		return v;
	}

	private JsonObject marketView(JsonObject m, int dist) {
		JsonObject v = copy(m);
		if (dist >= 0) {
			v.addProperty("distance", dist);
		}
		List<JsonObject> acts = new ArrayList<>();
		for (JsonObject a : store.where("marketActivities", "_marketId", s(m, "id"))) {
			acts.add(pick(a, "id", "title", "picPath", "startTime", "endTime"));
		}
		v.add("activityList", array(acts));
		return v;
	}

	private JsonObject jobView(JsonObject j, int dist) {
		JsonObject v = copy(j);
		if (dist >= 0) {
			v.addProperty("distance", dist);
		}
		JsonObject shop = store.byId("shops", s(j, "_shopId"));
		if (shop != null) {
			v.addProperty("shopId", s(shop, "id"));
			v.addProperty("shopName", s(shop, "shopName"));
			v.addProperty("shopAddress", s(shop, "address"));
			v.addProperty("shopPicPath", s(shop, "logo"));
		}
		JsonObject market = store.byId("markets", s(j, "_marketId"));
		if (market != null) {
			v.add("marketInfo", pick(market, "id", "name", "address", "picPath", "tag"));
			v.addProperty("shopName", s(market, "name"));
			v.addProperty("shopAddress", s(market, "address"));
			v.addProperty("shopPicPath", s(market, "picPath"));
		}
		return v;
	}

	/** The shop or market where a job or waiter is. */
	private JsonObject placeOf(JsonObject rec) {
		String target = s(rec, "targetId");
		if (target != null) {
			return store.shopOrMarket(target);
		}
		return s(rec, "_shopId") != null ? store.byId("shops", s(rec, "_shopId")) : store.byId("markets", s(rec, "_marketId"));
	}

	private JsonObject waiterView(JsonObject w, int dist) {
		JsonObject v = copy(w);
		if (dist >= 0) {
			v.addProperty("distance", dist);
		}
		int good = 0, bad = 0, month = 0;
		Map<String, Integer> tags = new LinkedHashMap<>();
		String thisMonth = StubStore.today().substring(0, 7);
		for (JsonObject c : store.where("waiterComments", "_waiterId", s(w, "id"))) {
			if ("1".equals(s(c, "discussType"))) {
				good++;
				month += String.valueOf(s(c, "createTime")).startsWith(thisMonth) ? 1 : 0;
			} else {
				bad++;
			}
			if (!empty(s(c, "tag"))) {
				tags.merge(s(c, "tag"), 1, Integer::sum);
			}
		}
		v.addProperty("tGoodNum", String.valueOf(good));
		v.addProperty("tBadNum", String.valueOf(bad));
		v.addProperty("mIpGoodNum", String.valueOf(month));
		JsonArray tagList = new JsonArray();
		tags.entrySet().stream().sorted(Map.Entry.<String, Integer>comparingByValue().reversed()).forEach(e -> tagList.add(e.getKey()));
		v.add("tagList", tagList);
		JsonObject target = store.shopOrMarket(s(w, "targetId"));
		if (target != null) {
			v.addProperty("targetName", s(target, target.has("shopName") ? "shopName" : "name"));
			v.addProperty("targetAddress", s(target, "address"));
		}
		return v;
	}

	private JsonObject activityView(JsonObject a, String userId) {
		JsonObject v = copy(a);
		v.addProperty("isCollection", collected(userId, s(a, "id")));
		JsonObject code = dealCode(userId, s(a, "id"));
		if (code != null) {
			v.add("dealCode", pick(code, "isUsed", "dealCode"));
		}
		return v;
	}

	private List<JsonObject> comments(String targetId, int type) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : store.where("comments", "_targetId", targetId)) {
			if (i(c, "_type") == type) {
				out.add(c);
			}
		}
		return newestFirst(out, "createTime");
	}

	private List<JsonObject> waitersOf(String targetId) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject w : store.where("waiters", "targetId", targetId)) {
			out.add(waiterView(w, -1));
		}
		return out;
	}

	// ------------------------------------------------------------------ methods

	private void register() {
		// account
		methods.put("login", this::login);
		methods.put("getLoginCodeForReg", r -> sendCode(r, true, false));
		methods.put("getLoginCodeForFindPwd", r -> sendCode(r, false, false));
		methods.put("getLoginCodeForFindPwdByEmail", r -> sendCode(r, false, true));
		methods.put("registerByPhone", this::registerByPhone);
		methods.put("registerByMail", this::registerByMail);
		methods.put("updatePwd", this::updatePwd);
		methods.put("updatePwdAfterLogin", this::updatePwdAfterLogin);
		methods.put("getUserBaseInfo", r -> single(userView(auth(r))));
		methods.put("updateUserBaseInfo", this::updateUserBaseInfo);
		methods.put("addToken", this::addToken);
		methods.put("checkVersion", this::checkVersion);
		methods.put("sign", this::sign);
		// points, prizes, tasks
		methods.put("findMyScore", r -> single(String.valueOf(i(auth(r), "score"))));
		methods.put("findTrophyInfoList", r -> list(page(store.list("prizes"), r.data())));
		methods.put("exchangeTrophy", this::exchangeTrophy);
		methods.put("findExchangeTrophyList", r -> list(page(newestFirst(store.where("exchanges", "_userId", s(auth(r), "id")), "createTime"), r.data())));
		methods.put("findCurrentTaskActivity", this::findCurrentTaskActivity);
		methods.put("getTaskDealCode", this::getTaskDealCode);
		methods.put("taskExec", this::taskExec);
		// activities
		methods.put("findCActivityInfoList", r -> activities(r, "c"));
		methods.put("findCActivityNewGoodsInfoList", r -> activities(r, "newGoods"));
		methods.put("findCActivityNewShopInfoList", r -> activities(r, "newShop"));
		methods.put("findCActivityInfoDetail", this::activityDetail);
		methods.put("findCActivityNewGoodsInfoDetail", this::activityDetail);
		methods.put("findCActivityNewShopInfoDetail", this::activityDetail);
		methods.put("findMarketActivityList", this::findMarketActivityList);
		methods.put("findMarketActivityDetail", this::findMarketActivityDetail);
		methods.put("findPayProList", this::findPayProList);
		methods.put("addJoinCActivityLink", this::addJoinCActivityLink);
		methods.put("getDealCode", this::getDealCode);
		// markets
		methods.put("findMarketListWithOutSuperMarket", r -> markets(r, false));
		methods.put("findSuperMarketList", r -> markets(r, true));
		methods.put("findMarketListOfFirstPage", this::findMarketListOfFirstPage);
		methods.put("findMarketInfoDetail_V_2", this::findMarketInfoDetail);
		methods.put("findShopInfoInMarket_V_1_8", this::findShopInfoInMarket);
		methods.put("findMarketSpecialGoodsList", r -> list(page(store.where("specialGoods", "_marketId", s(r.data(), "marketId")), r.data()).stream().map(this::specialGoodsView).toList()));
		methods.put("findMarketSpecialGoodsDetail", r -> single(copy(need(store.byId("specialGoods", s(r.data(), "id")), "特价商品"))));
		methods.put("findMarketRecruitmentList", r -> jobs(r, "_marketId", s(r.data(), "marketId")));
		methods.put("findMarketRecruitmentDetail", this::jobDetail);
		// shops, goods, promotions, banks
		methods.put("findShopList_V_1_8", this::findShopList);
		methods.put("findShopBaseDetail", this::findShopBaseDetail);
		methods.put("findShopOhterDetail2", this::findShopOtherDetail);
		methods.put("findGoodsInfoList", this::findGoodsInfoList);
		methods.put("findGoodsInfoDetail", this::findGoodsInfoDetail);
		methods.put("findGoodsSetDetail", this::findGoodsSetDetail);
		methods.put("findPromotionDetail", this::findPromotionDetail);
		methods.put("findPreferentialList", this::findPreferentialList);
		methods.put("findPreferentialDetail", this::findPreferentialDetail);
		methods.put("findNearShopListOfPromotion", this::findNearShopListOfPromotion);
		methods.put("findSpecialOfferDetail", r -> single(offerView(need(store.byId("specialOffers", s(r.data(), "id")), "特价商品"))));
		methods.put("findBankList", r -> banks());
		methods.put("findBankListOfFirstPage", r -> banks());
		methods.put("findShopListOfBankActivity", this::findShopListOfBankActivity);
		methods.put("findBankActivityDetail", r -> single(bankActivityView(need(store.byId("bankActivities", s(r.data(), "id")), "银行活动"))));
		methods.put("hotSearchKeyList", this::hotSearchKeyList);
		// jobs
		methods.put("findNearRecruitmentList_V_1_8", this::findNearRecruitmentList);
		methods.put("findRecruitmentList", r -> jobs(r, "_shopId", s(r.data(), "shopId")));
		methods.put("findRecruitmentDetail", this::jobDetail);
		// comments, waiters, articles
		methods.put("findDiscussList", this::findDiscussList);
		methods.put("findDiscussCount", this::findDiscussCount);
		methods.put("addDiscuss", this::addDiscuss);
		methods.put("addComplainInfo", this::addComplainInfo);
		methods.put("findWaiterInfoList", this::findWaiterInfoList);
		methods.put("findWaiterInfoDetail", r -> single(waiterView(need(store.byId("waiters", s(r.data(), "id")), "服务员"), -1)));
		methods.put("findDiscussWaiterList", r -> list(page(newestFirst(store.where("waiterComments", "_waiterId", s(r.data(), "waiterId")), "createTime"), r.data())));
		methods.put("addDiscussWaiter", this::addDiscussWaiter);
		methods.put("findNearWaiterInfoList", this::findNearWaiterInfoList);
		methods.put("findArticleInfoList", r -> list(page(store.list("articles"), r.data())));
		// collections
		methods.put("addCollection", this::addCollection);
		methods.put("deleteCollection", this::deleteCollection);
		methods.put("deleteCollectionByType", this::deleteCollectionByType);
		methods.put("findCollectionList_V_1_8", this::findCollectionList);
	}

	// --- account

	private static JsonObject userView(JsonObject u) {
		return pick(u, "id", "username", "nickName", "name", "idcardNo", "sex", "address", "picPath", "score", "spreadCode");
	}

	private String newSession(JsonObject u) {
		store.sessions.values().removeIf(x -> x == u);
		String code = store.digits(12);
		store.sessions.put(code, u);
		return code;
	}

	private static boolean isPhone(String v) {
		return v != null && v.matches("1\\d{10}");
	}

	private static boolean isMail(String v) {
		return v != null && v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+");
	}

	private JsonObject login(Req r) {
		JsonObject u = store.userByName(s(r.data(), "username"));
		String password = s(r.data(), "password");
		if (u == null || password == null || !password.equalsIgnoreCase(s(u, "password"))) {
			throw new Fail(2, "用户名或密码错误");
		}
		JsonObject v = userView(u);
		v.addProperty("authCode", newSession(u));
		return single(v);
	}

	/** getLoginCodeFor…: prints the code and keeps it as the only one accepted for this username. */
	private JsonObject sendCode(Req r, boolean forRegister, boolean mail) {
		String name = s(r.data(), "username");
		if (mail ? !isMail(name) : !isPhone(name)) {
			throw new Fail(2, mail ? "邮箱格式不正确" : "手机号码格式不正确");
		}
		boolean known = store.userByName(name) != null;
		if (forRegister && known) {
			throw new Fail(2, "该手机号已注册");
		}
		if (!forRegister && !known) {
			throw new Fail(2, mail ? "该邮箱未注册" : "该手机号未注册");
		}
		String code = store.digits(6);
		String key = name.trim().toLowerCase();
		store.lastCodes.put(key, code);
		store.openCodes.put(key, code);
		System.out.println("[StubServer] verification code for " + name + ": " + code);
		return ok();
	}

	private void useCode(String username, String code) {
		String key = username.trim().toLowerCase();
		if (code == null || !code.equals(store.openCodes.get(key))) {
			throw new Fail(2, "验证码错误");
		}
		store.openCodes.remove(key);
	}

	private JsonObject newUser(String username, String password) {
		if (empty(password)) {
			throw new Fail(2, "请输入密码");
		}
		if (store.userByName(username) != null) {
			throw new Fail(2, "该账号已注册");
		}
		long id = 100000;
		for (JsonObject u : store.list("users")) {
			id = Math.max(id, Long.parseLong(s(u, "id")));
		}
		JsonObject u = new JsonObject();
		u.addProperty("id", String.valueOf(id + 1));
		u.addProperty("username", username.trim());
		u.addProperty("password", password.toLowerCase());
		u.addProperty("sex", 0);
		u.addProperty("score", "0");
		u.addProperty("spreadCode", "A" + String.valueOf(id + 1).substring(1));
		return store.add("users", u);
	}

	private JsonObject registerByPhone(Req r) {
		String name = s(r.data(), "username"), spread = s(r.data(), "spreadCode");
		if (!isPhone(name)) {
			throw new Fail(2, "手机号码格式不正确");
		}
		JsonObject inviter = null;
		if (!empty(spread)) {
			inviter = store.where("users", "spreadCode", spread.trim()).stream().findFirst().orElseThrow(() -> new Fail(2, "邀请码不存在"));
		}
		if (store.userByName(name) != null) {
			throw new Fail(2, "该手机号已注册");
		}
		useCode(name, s(r.data(), "loginCode"));
		JsonObject u = newUser(name, s(r.data(), "password"));
		if (inviter != null) {
			u.addProperty("_invitedBy", s(inviter, "id"));
		}
		JsonObject v = userView(u);
		v.addProperty("authCode", newSession(u));
		v.addProperty("password", s(u, "password"));
		return single(v);
	}

	private JsonObject registerByMail(Req r) {
		String name = s(r.data(), "username");
		if (!isMail(name)) {
			throw new Fail(2, "邮箱格式不正确");
		}
		newUser(name, s(r.data(), "password"));
		return ok();
	}

	private JsonObject updatePwd(Req r) {
		String name = s(r.data(), "username");
		JsonObject u = need(store.userByName(name), "该用户");
		if (empty(s(r.data(), "password"))) {
			throw new Fail(2, "请输入新密码");
		}
		useCode(name, s(r.data(), "loginCode"));
		u.addProperty("password", s(r.data(), "password").toLowerCase());
		store.sessions.values().removeIf(x -> x == u);
		return ok();
	}

	private JsonObject updatePwdAfterLogin(Req r) {
		JsonObject u = auth(r);
		String old = s(r.data(), "oldPassword"), pw = s(r.data(), "password");
		if (old == null || !old.equalsIgnoreCase(s(u, "password"))) {
			throw new Fail(2, "原密码错误");
		}
		if (empty(pw)) {
			throw new Fail(2, "请输入新密码");
		}
		u.addProperty("password", pw.toLowerCase());
		store.sessions.values().removeIf(x -> x == u);
		return ok();
	}

	/** updateColumn 2 avatar path, 3 nickname, 4 sex (1 男, 2 女, 3 你猜), 5 address. */
	private JsonObject updateUserBaseInfo(Req r) {
		JsonObject u = auth(r);
		String value = s(r.data(), "updateValue");
		switch (String.valueOf(s(r.data(), "updateColumn"))) {
		case "2" -> u.addProperty("picPath", value);
		case "3" -> u.addProperty("nickName", value);
		case "4" -> u.addProperty("sex", "1".equals(value) || "2".equals(value) ? Integer.parseInt(value) : 3);
		case "5" -> u.addProperty("address", value);
		default -> throw new Fail(2, "不支持的修改项");
		}
		return single(value);
	}

	private JsonObject addToken(Req r) {
		String token = s(r.data(), "token");
		if (!empty(token) && store.where("tokens", "token", token).isEmpty()) {
			store.add("tokens", pick(r.data(), "token", "equipmentType", "type"));
		}
		return ok();
	}

	private JsonObject checkVersion(Req r) {
		String current = s(r.data(), "version");
		String latest = latestVersion != null ? latestVersion : System.getProperty("belrovia.stub.latestVersion");
		boolean must = mustUpdate != null ? mustUpdate : Boolean.getBoolean("belrovia.stub.mustUpdate");
		String text = updateContent != null ? updateContent : System.getProperty("belrovia.stub.updateContent", "修复已知问题,提升稳定性");
		JsonObject v = new JsonObject();
		boolean newer = latest != null && newer(latest, current);
		v.addProperty("version", newer ? latest : current);
		v.addProperty("isMustUpdate", newer ? (must ? 2 : 1) : 0);
		if (newer) {
			v.addProperty("updateContent", text);
			v.addProperty("downloadUrl", "/files/update.apk");
		}
		return single(v);
	}

	/** Whether dotted version a is above b. */
	static boolean newer(String a, String b) {
		String[] x = a.trim().split("\\."), y = b == null ? new String[0] : b.trim().split("\\.");
		for (int k = 0; k < Math.max(x.length, y.length); k++) {
			int p = k < x.length ? num(x[k]) : 0, q = k < y.length ? num(y[k]) : 0;
			if (p != q) {
				return p > q;
			}
		}
		return false;
	}

	private static int num(String v) {
		String d = v.replaceAll("\\D.*", "");
		return d.isEmpty() ? 0 : Integer.parseInt(d);
	}

	private JsonObject sign(Req r) {
		JsonObject u = auth(r);
		if (StubStore.today().equals(s(u, "_signDay"))) {
			throw new Fail(2, "今天已经签到过了");
		}
		u.addProperty("_signDay", StubStore.today());
		u.addProperty("score", String.valueOf(i(u, "score") + SIGN_POINTS));
		return single(s(u, "score"));
	}

	// --- points, prizes, tasks

	private JsonObject exchangeTrophy(Req r) {
		JsonObject u = auth(r);
		JsonObject prize = need(store.byId("prizes", s(r.data(), "trophyId")), "奖品");
		int cost = i(prize, "score");
		if (i(prize, "num") <= 0) {
			throw new Fail(2, "奖品已兑完");
		}
		if (i(u, "score") < cost) {
			throw new Fail(2, "积分不足");
		}
		if (i(prize, "isReal") == 1 && empty(s(r.data(), "address"))) {
			throw new Fail(2, "请输入收货地址");
		}
		u.addProperty("score", String.valueOf(i(u, "score") - cost));
		prize.addProperty("num", i(prize, "num") - 1);
		JsonObject e = pick(r.data(), "userName", "phone", "address");
		e.addProperty("id", store.nextId("EXC"));
		e.addProperty("_userId", s(u, "id"));
		e.addProperty("score", String.valueOf(cost));
		e.addProperty("createTime", StubStore.now());
		e.addProperty("status", 1);
		e.add("trophyInfo", pick(prize, "id", "name", "picPath"));
		store.add("exchanges", e);
		return single(s(e, "id"));
	}

	private JsonObject currentTask() {
		for (JsonObject t : store.list("tasks")) {
			if (expired(t) == 0) {
				return t;
			}
		}
		List<JsonObject> all = store.list("tasks");
		return all.isEmpty() ? null : all.get(all.size() - 1);
	}

	private int codesLeftToday(JsonObject task) {
		int used = 0;
		for (JsonObject c : store.where("dealCodes", "_targetId", s(task, "id"))) {
			used += StubStore.today().equals(s(c, "_day")) ? 1 : 0;
		}
		return Math.max(0, i(task, "_dailyCount") - used);
	}

	private int invited(String userId) {
		return userId == null ? 0 : store.where("users", "_invitedBy", userId).size();
	}

	/** Whether the user has done this step (taskType, "2" the share) of the task. */
	private boolean executed(String userId, JsonObject task, String type) {
		for (JsonObject x : store.where("taskExecs", "_userId", userId)) {
			if (s(task, "id").equals(s(x, "_taskId")) && String.valueOf(type).equals(s(x, "taskType"))) {
				return true;
			}
		}
		return false;
	}

	private JsonObject findCurrentTaskActivity(Req r) {
		JsonObject task = currentTask();
		JsonObject v = new JsonObject();
		if (task == null) {
			v.addProperty("isHasTask", 0);
			return single(v);
		}
		JsonObject u = store.user(s(r.data(), "optionUserId"));
		v = copy(task);
		v.addProperty("isHasTask", 1);
		v.addProperty("isExpire", expired(task));
		v.addProperty("surplusCount", String.valueOf(codesLeftToday(task)));
		if (u != null) {
			v.addProperty("spreadCode", s(u, "spreadCode"));
			v.addProperty("friendInviteCount", invited(s(u, "id")));
			v.addProperty("isShare", executed(s(u, "id"), task, "2") ? 1 : 0);
			JsonObject code = dealCode(s(u, "id"), s(task, "id"));
			if (code != null) {
				v.add("dealCode", pick(code, "isUsed", "dealCode"));
			}
		}
		return single(v);
	}

	private JsonObject issueDealCode(JsonObject u, String targetId, String targetType) {
		JsonObject c = new JsonObject();
		c.addProperty("_userId", s(u, "id"));
		c.addProperty("_targetId", targetId);
		c.addProperty("_targetType", targetType);
		c.addProperty("_day", StubStore.today());
		c.addProperty("dealCode", store.digits(8));
		c.addProperty("isUsed", 0);
		return store.add("dealCodes", c);
	}

	private JsonObject getTaskDealCode(Req r) {
		JsonObject u = auth(r);
		JsonObject task = need(store.byId("tasks", s(r.data(), "targetId")), "任务");
		JsonObject code = dealCode(s(u, "id"), s(task, "id"));
		if (code != null) {
			return single(s(code, "dealCode"));
		}
		if (expired(task) == 1) {
			throw new Fail(2, "任务已结束");
		}
		int missing = i(task, "friendCount") - invited(s(u, "id"));
		if (missing > 0) {
			throw new Fail(2, "还需邀请" + missing + "位好友注册");
		}
		if (!executed(s(u, "id"), task, "2")) {
			throw new Fail(2, "请先分享到朋友圈");
		}
		if (codesLeftToday(task) <= 0) {
			throw new Fail(2, "今日兑换码已领完");
		}
		return single(s(issueDealCode(u, s(task, "id"), "6"), "dealCode"));
	}

	private JsonObject taskExec(Req r) {
		JsonObject u = auth(r);
		JsonObject task = need(store.byId("tasks", s(r.data(), "taskId")), "任务");
		String type = s(r.data(), "taskType");
		if (executed(s(u, "id"), task, type)) {
			return ok();
		}
		JsonObject x = new JsonObject();
		x.addProperty("_userId", s(u, "id"));
		x.addProperty("_taskId", s(task, "id"));
		x.addProperty("taskType", type);
		x.addProperty("createTime", StubStore.now());
		store.add("taskExecs", x);
		return ok();
	}

	// --- activities

	private JsonObject activities(Req r, String kind) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : store.where("activities", "_kind", kind)) {
			if (same(s(r.data(), "cityId"), a, "_cityId")) {
				out.add(a);
			}
		}
		return list(page(out, r.data()));
	}

	private JsonObject activityDetail(Req r) {
		JsonObject a = need(store.byId("activities", s(r.data(), "id")), "活动");
		return single(activityView(a, s(r.data(), "optionUserId")));
	}

	private JsonObject findMarketActivityList(Req r) {
		JsonObject q = r.data();
		List<JsonObject> out = new ArrayList<>();
		JsonObject cityOnly = pick(q, "cityId", "latitude", "longitude", "longtitude");
		for (Hit h : near(store.list("marketActivities"), a -> store.byId("markets", s(a, "_marketId")), cityOnly)) {
			JsonObject v = copy(h.rec());
			JsonObject m = pick(store.byId("markets", s(h.rec(), "_marketId")), "id", "name", "address", "picPath");
			if (h.dist() >= 0) {
				m.addProperty("distance", h.dist());
			}
			v.add("market", m);
			v.addProperty("marketName", s(m, "name"));
			out.add(v);
		}
		return list(page(out, q));
	}

	private JsonObject findMarketActivityDetail(Req r) {
		JsonObject a = need(store.byId("marketActivities", s(r.data(), "id")), "活动");
		JsonObject v = copy(a);
		v.add("market", pick(store.byId("markets", s(a, "_marketId")), "id", "name", "address", "phone", "picPath", "latitude", "longitude"));
		return single(v);
	}

	private JsonObject findPayProList(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject a : store.list("marketActivities")) {
			JsonObject m = store.byId("markets", s(a, "_marketId"));
			if (i(a, "_payPro") == 1 && same(s(r.data(), "cityId"), m, "_cityId")) {
				out.add(pick(a, "id", "title", "picPath", "startTime", "endTime"));
			}
		}
		return list(out);
	}

	private JsonObject addJoinCActivityLink(Req r) {
		JsonObject u = auth(r);
		JsonObject a = need(store.byId("activities", s(r.data(), "targetId")), "活动");
		if (empty(s(r.data(), "userName")) || empty(s(r.data(), "phone"))) {
			throw new Fail(2, "请填写姓名和联系方式");
		}
		if (expired(a) == 1) {
			throw new Fail(2, "活动已结束");
		}
		for (JsonObject j : store.where("joins", "_userId", s(u, "id"))) {
			if (s(a, "id").equals(s(j, "targetId"))) {
				throw new Fail(2, "您已经报过名了");
			}
		}
		JsonObject j = pick(r.data(), "targetId", "targetType", "phone", "userName");
		j.addProperty("_userId", s(u, "id"));
		j.addProperty("createTime", StubStore.now());
		store.add("joins", j);
		return ok();
	}

	/** targetType 5: C-activity (also new goods / new shop), 4: preferential. */
	private JsonObject getDealCode(Req r) {
		JsonObject u = auth(r);
		String id = s(r.data(), "targetId");
		int type = i(r.data(), "targetType");
		JsonObject target = type == 5 ? store.byId("activities", id) : type == 4 ? store.byId("preferentials", id) : null;
		need(target, type == 4 ? "优惠" : "活动");
		JsonObject code = dealCode(s(u, "id"), id);
		if (code != null) {
			return single(s(code, "dealCode"));
		}
		if (i(target, "isUseDealCode") != 1) {
			throw new Fail(2, "无需领取优惠码");
		}
		if (expired(target) == 1) {
			throw new Fail(2, "活动已结束");
		}
		return single(s(issueDealCode(u, id, String.valueOf(type)), "dealCode"));
	}

	// --- markets

	private JsonObject markets(Req r, boolean superMarkets) {
		JsonObject q = r.data();
		List<JsonObject> out = new ArrayList<>();
		for (Hit h : near(store.list("markets"), m -> m, pick(q, "cityId", "latitude", "longitude", "distance"))) {
			if ((i(h.rec(), "tag") == 99) == superMarkets && contains(h.rec(), "name", s(q, "name"))) {
				out.add(marketView(h.rec(), h.dist()));
			}
		}
		return list(page(out, q));
	}

	private JsonObject findMarketListOfFirstPage(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (Hit h : near(store.list("markets"), m -> m, pick(r.data(), "cityId", "latitude", "longitude"))) {
			out.add(marketView(h.rec(), h.dist()));
		}
		return list(page(out, r.data()));
	}

	private JsonObject findMarketInfoDetail(Req r) {
		JsonObject m = need(store.byId("markets", s(r.data(), "id")), "商圈");
		String id = s(m, "id");
		JsonObject v = marketView(m, -1);
		v.addProperty("isCollection", collected(s(r.data(), "optionUserId"), id));
		List<JsonObject> goods = new ArrayList<>(), subs = new ArrayList<>(), jobs = new ArrayList<>();
		for (JsonObject g : store.where("specialGoods", "_marketId", id)) {
			goods.add(copy(g));
		}
		for (JsonObject sub : store.where("markets", "_parentId", id)) {
			subs.add(pick(sub, "id", "name", "address", "phone", "picPath", "tag"));
		}
		for (JsonObject j : store.where("jobs", "_marketId", id)) {
			jobs.add(jobView(j, -1));
		}
		v.add("specialGoodsList", array(goods));
		v.add("subMarketList", array(subs));
		v.add("recruitmentList", array(jobs));
		v.add("waiterList", array(waitersOf(id)));
		List<JsonObject> talk = comments(id, 2);
		v.add("discussList", array(talk.subList(0, Math.min(3, talk.size()))));
		v.addProperty("discussCount", talk.size());
		return single(v);
	}

	/** Shops of a market; floor "N" or "-N", orderBy "5" sorts by floor. */
	private JsonObject findShopInfoInMarket(Req r) {
		JsonObject q = r.data();
		List<JsonObject> shops = new ArrayList<>();
		for (JsonObject sh : store.where("shops", "_marketId", s(q, "marketId"))) {
			if (same(s(q, "floor"), sh, "_floor") && contains(sh, "shopName", s(q, "shopName"))) {
				shops.add(sh);
			}
		}
		if ("5".equals(s(q, "orderBy"))) {
			shops.sort(Comparator.comparingInt((JsonObject sh) -> i(sh, "_floor")).thenComparing(sh -> String.valueOf(s(sh, "_unit"))));
		}
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject sh : page(shops, q)) {
			out.add(shopView(sh, -1));
		}
		return list(out);
	}

	// --- jobs

	private JsonObject jobs(Req r, String key, String id) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject j : page(store.where("jobs", key, id), r.data())) {
			out.add(jobView(j, -1));
		}
		return list(out);
	}

	/** type "1" 全职 / "2" 兼职 filters JobBean.type. */
	private JsonObject findNearRecruitmentList(Req r) {
		JsonObject q = r.data();
		List<JsonObject> out = new ArrayList<>();
		for (Hit h : near(store.list("jobs"), this::placeOf, q)) {
			if (same(s(q, "type"), h.rec(), "type")) {
				out.add(jobView(h.rec(), h.dist()));
			}
		}
		return list(page(out, q));
	}

	private JsonObject jobDetail(Req r) {
		JsonObject j = need(store.byId("jobs", s(r.data(), "id")), "职位");
		JsonObject v = jobView(j, -1);
		v.addProperty("isCollection", collected(s(r.data(), "optionUserId"), s(j, "id")));
		return single(v);
	}

	// --- shops, goods, promotions, banks

	/** orderBy "6" sorts by stars; otherwise by distance. shopName searches name and category. */
	private JsonObject findShopList(Req r) {
		JsonObject q = r.data();
		List<Hit> hits = new ArrayList<>();
		for (Hit h : near(store.list("shops"), sh -> sh, q)) {
			String key = s(q, "shopName");
			if (contains(h.rec(), "shopName", key) || contains(h.rec(), "smallCate1Name", key)) {
				hits.add(h);
			}
		}
		if ("6".equals(s(q, "orderBy"))) {
			hits.sort(Comparator.comparingDouble((Hit h) -> d(h.rec(), "stars")).reversed());
		}
		List<JsonObject> out = new ArrayList<>();
		for (Hit h : page(hits, q)) {
			out.add(shopView(h.rec(), h.dist()));
		}
		return list(out);
	}

	private JsonObject findShopBaseDetail(Req r) {
		JsonObject shop = need(store.byId("shops", s(r.data(), "id")), "商户");
		JsonObject v = shopView(shop, -1);
		v.addProperty("isCollection", collected(s(r.data(), "optionUserId"), s(shop, "id")));
		return single(v);
	}

	private JsonObject findShopOtherDetail(Req r) {
		JsonObject shop = need(store.byId("shops", s(r.data(), "id")), "商户");
		String id = s(shop, "id");
		List<JsonObject> hot = new ArrayList<>(), fresh = new ArrayList<>();
		for (JsonObject g : store.where("goods", "_shopId", id)) {
			JsonObject v = goodsView(g);
			if (i(g, "isHot") == 1) {
				hot.add(v);
			}
			if (i(g, "isNew") == 1) {
				fresh.add(v);
			}
		}
		JsonObject v = new JsonObject();
		v.addProperty("id", id);
		v.add("hotGoodsList", array(hot));
		v.add("newGoodsList", array(fresh));
		v.add("waiterList", array(waitersOf(id)));
		List<JsonObject> talk = comments(id, 1);
		v.add("discussList", array(talk.subList(0, Math.min(3, talk.size()))));
		v.addProperty("discussCount", talk.size());
		return single(v);
	}

	private JsonObject goodsView(JsonObject g) {
		JsonObject v = copy(g);
		v.addProperty("name", s(g, "goodsName"));
		v.addProperty("goodsId", s(g, "id"));
		v.add("attachment", pick(g, "id"));
		v.getAsJsonObject("attachment").addProperty("filePath", s(g, "picPath"));
		return v;
	}

	/** isHot / isNew "1" filter; orderBy "1" price ascending, "2" price descending. */
	private JsonObject findGoodsInfoList(Req r) {
		JsonObject q = r.data();
		List<JsonObject> goods = new ArrayList<>();
		for (JsonObject g : store.where("goods", "_shopId", s(q, "shopId"))) {
			if ((!"1".equals(s(q, "isHot")) || i(g, "isHot") == 1) && (!"1".equals(s(q, "isNew")) || i(g, "isNew") == 1)) {
				goods.add(goodsView(g));
			}
		}
		if ("1".equals(s(q, "orderBy"))) {
			goods.sort(Comparator.comparingDouble(g -> d(g, "price")));
		} else if ("2".equals(s(q, "orderBy"))) {
			goods.sort(Comparator.comparingDouble((JsonObject g) -> d(g, "price")).reversed());
		}
		return list(page(goods, q));
	}

	private JsonObject findGoodsInfoDetail(Req r) {
		return single(goodsView(need(store.byId("goods", s(r.data(), "id")), "商品")));
	}

	private JsonObject findGoodsSetDetail(Req r) {
		JsonObject set = need(store.byId("goodsSets", s(r.data(), "id")), "套餐");
		JsonObject v = copy(set);
		v.addProperty("shopId", s(set, "_shopId"));
		List<JsonObject> goods = new ArrayList<>();
		for (String id : StubStore.strings(set, "_goodsIds")) {
			JsonObject g = store.byId("goods", id);
			if (g != null) {
				goods.add(goodsView(g));
			}
		}
		v.add("goodsDetails", array(goods));
		v.addProperty("isCollection", collected(s(r.data(), "optionUserId"), s(set, "id")));
		return single(v);
	}

	private JsonObject findPromotionDetail(Req r) {
		JsonObject p = need(store.byId("promotions", s(r.data(), "id")), "促销");
		JsonObject v = saleView(p);
		v.addProperty("isCollection", collected(s(r.data(), "optionUserId"), s(p, "id")));
		return single(v);
	}

	private JsonObject findPreferentialList(Req r) {
		return list(page(store.list("preferentials").stream().filter(p -> same(s(r.data(), "cityId"), p, "_cityId")).toList(), r.data()));
	}

	private JsonObject findPreferentialDetail(Req r) {
		JsonObject p = need(store.byId("preferentials", s(r.data(), "id")), "优惠");
		return single(activityView(p, s(r.data(), "optionUserId")));
	}

	/** Shops with a special offer or promotions; promotionList entries carry the threshold of type 2 in remark. */
	private JsonObject findNearShopListOfPromotion(Req r) {
		JsonObject q = r.data();
		List<Hit> hits = new ArrayList<>();
		for (Hit h : near(store.list("shops"), sh -> sh, q)) {
			String id = s(h.rec(), "id");
			if (!store.where("specialOffers", "_shopId", id).isEmpty() || !store.where("promotions", "_shopId", id).isEmpty()) {
				hits.add(h);
			}
		}
		if ("6".equals(s(q, "orderBy"))) {
			hits.sort(Comparator.comparingDouble((Hit h) -> d(h.rec(), "stars")).reversed());
		}
		List<JsonObject> out = new ArrayList<>();
		for (Hit h : hits) {
			JsonObject v = shopView(h.rec(), h.dist());
			for (JsonElement e : v.getAsJsonArray("promotionList")) {
				JsonObject p = e.getAsJsonObject();
				if (i(p, "type") == 2) {
					p.addProperty("remark", s(p, "consume"));
				}
			}
			out.add(v);
		}
		return single(linePage(out, q));
	}

	private JsonObject banks() {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject b : store.list("banks")) {
			out.add(bankView(b));
		}
		return list(out);
	}

	/** Shops with bank activities (of bankId when sent); bankActivityList holds the matching ones. */
	private JsonObject findShopListOfBankActivity(Req r) {
		JsonObject q = r.data();
		String bank = s(q, "bankId");
		List<JsonObject> out = new ArrayList<>();
		for (Hit h : near(store.list("shops"), sh -> sh, q)) {
			JsonObject v = shopView(h.rec(), h.dist());
			JsonArray acts = new JsonArray();
			for (JsonElement e : v.getAsJsonArray("bankActivityList")) {
				if (empty(bank) || bank.equals(s(e.getAsJsonObject().getAsJsonObject("bank"), "id"))) {
					acts.add(e);
				}
			}
			if (acts.size() > 0) {
				v.add("bankActivityList", acts);
				out.add(v);
			}
		}
		return single(linePage(out, q));
	}

	private JsonObject hotSearchKeyList(Req r) {
		String city = s(r.data(), "cityId");
		JsonElement keys = city == null ? null : store.hotKeys.get(city);
		JsonObject o = ok();
		o.add("returnListObject", keys == null ? new JsonArray() : keys.deepCopy());
		return o;
	}

	// --- comments, waiters

	/** type 1 shop, 2 market; discussType "" all, else 1 good, 2 general, 3 bad. */
	private JsonObject findDiscussList(Req r) {
		JsonObject q = r.data();
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : comments(s(q, "targetId"), i(q, "type"))) {
			if (same(s(q, "discussType"), c, "discussType")) {
				out.add(c);
			}
		}
		return list(page(out, q));
	}

	private JsonObject findDiscussCount(Req r) {
		int[] n = new int[4];
		for (JsonObject c : comments(s(r.data(), "targetId"), i(r.data(), "type"))) {
			n[Math.max(0, Math.min(3, i(c, "discussType")))]++;
		}
		JsonObject v = new JsonObject();
		v.addProperty("goodCount", String.valueOf(n[1]));
		v.addProperty("generalCount", String.valueOf(n[2]));
		v.addProperty("badCount", String.valueOf(n[3]));
		return single(v);
	}

	private static String author(Req r, JsonObject u) {
		String name = s(r.data(), "userName");
		if (empty(name)) {
			name = !empty(s(u, "nickName")) ? s(u, "nickName") : s(u, "username");
		}
		return name;
	}

	private JsonObject addDiscuss(Req r) {
		JsonObject u = auth(r);
		JsonObject q = r.data();
		int type = i(q, "type");
		need(type == 1 ? store.byId("shops", s(q, "targetId")) : type == 2 ? store.byId("markets", s(q, "targetId")) : null, "评价对象");
		int kind = i(q, "discussType");
		if (kind < 1 || kind > 3) {
			throw new Fail(2, "请选择评价类型");
		}
		if (empty(s(q, "content"))) {
			throw new Fail(2, "请输入评价内容");
		}
		JsonObject c = pick(q, "content", "avgPrice");
		c.addProperty("id", store.nextId("CMT"));
		c.addProperty("_targetId", s(q, "targetId"));
		c.addProperty("_type", type);
		c.addProperty("_userId", s(u, "id"));
		c.addProperty("userName", author(r, u));
		c.addProperty("createTime", StubStore.now());
		c.addProperty("discussType", kind);
		store.add("comments", c);
		return ok();
	}

	private JsonObject addComplainInfo(Req r) {
		JsonObject u = auth(r);
		need(store.byId("shops", s(r.data(), "shopId")), "商户");
		if (empty(s(r.data(), "reason")) && empty(s(r.data(), "otherReason"))) {
			throw new Fail(2, "请选择投诉原因");
		}
		JsonObject c = pick(r.data(), "reason", "otherReason", "shopId");
		c.addProperty("id", store.nextId("CPL"));
		c.addProperty("_userId", s(u, "id"));
		c.addProperty("createTime", StubStore.now());
		store.add("complaints", c);
		return ok();
	}

	private JsonObject findWaiterInfoList(Req r) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject w : store.where("waiters", "targetId", s(r.data(), "targetId"))) {
			if (same(s(r.data(), "targetType"), w, "targetType")) {
				out.add(waiterView(w, -1));
			}
		}
		return list(page(out, r.data()));
	}

	private JsonObject addDiscussWaiter(Req r) {
		JsonObject u = auth(r);
		JsonObject q = r.data();
		JsonObject w = need(store.byId("waiters", s(q, "waiterId")), "服务员");
		String kind = s(q, "discussType");
		if (!"1".equals(kind) && !"2".equals(kind)) {
			throw new Fail(2, "请选择点赞或点踩");
		}
		String tag = s(q, "tag");
		if (!empty(tag) && !tag.matches("[1-9]|10")) {
			throw new Fail(2, "标签不正确");
		}
		JsonObject c = new JsonObject();
		c.addProperty("id", store.nextId("WCM"));
		c.addProperty("_waiterId", s(w, "id"));
		c.addProperty("_userId", s(u, "id"));
		c.addProperty("content", s(q, "content") == null ? "" : s(q, "content"));
		c.addProperty("userName", author(r, u));
		c.addProperty("createTime", StubStore.now());
		c.addProperty("discussType", kind);
		c.addProperty("tag", empty(tag) ? "" : tag);
		store.add("waiterComments", c);
		return ok();
	}

	/** name searches the waiter's name; sex "1" 女 / "2" 男; bigCate "market" (商场/超市) keeps the staff of markets. */
	private JsonObject findNearWaiterInfoList(Req r) {
		JsonObject q = copy(r.data());
		boolean markets = "market".equals(s(q, "bigCate"));
		if (markets) {
			q.remove("bigCate");
		}
		List<JsonObject> out = new ArrayList<>();
		for (Hit h : near(store.list("waiters"), this::placeOf, q)) {
			if (contains(h.rec(), "name", s(q, "name")) && same(s(q, "sex"), h.rec(), "sex")
					&& (!markets || "2".equals(s(h.rec(), "targetType")))) {
				out.add(waiterView(h.rec(), h.dist()));
			}
		}
		return list(page(out, q));
	}

	// --- collections

	/** addCollection targetType: 1 market, 2 shop, 3 preferential, 4 shop job, 5 promotion, 6 goods set, 7 activity, 8 market job. */
	private static final Map<String, String> COLLECT_KINDS = Map.of("1", "markets", "2", "shops", "3", "preferentials", "4", "jobs",
			"5", "promotions", "6", "goodsSets", "7", "activities", "8", "jobs");

	/** The addCollection types that a my-collect list type shows (4: both jobs, 5: promotions and goods sets). */
	private static List<String> listTypes(String listType) {
		return switch (String.valueOf(listType)) {
		case "4" -> List.of("4", "8");
		case "5" -> List.of("5", "6");
		default -> List.of(String.valueOf(listType));
		};
	}

	private JsonObject addCollection(Req r) {
		JsonObject u = auth(r);
		String type = s(r.data(), "targetType"), id = s(r.data(), "targetId");
		String kind = type == null ? null : COLLECT_KINDS.get(type);
		need(kind == null ? null : store.byId(kind, id), "收藏对象");
		if (collected(s(u, "id"), id) == 0) {
			JsonObject c = new JsonObject();
			c.addProperty("_userId", s(u, "id"));
			c.addProperty("targetId", id);
			c.addProperty("targetType", type);
			c.addProperty("createTime", StubStore.now());
			store.add("collections", c);
		}
		return ok();
	}

	private JsonObject deleteCollection(Req r) {
		JsonObject u = auth(r);
		String id = s(r.data(), "targetId");
		store.list("collections").removeIf(c -> s(u, "id").equals(s(c, "_userId")) && String.valueOf(id).equals(s(c, "targetId")));
		return ok();
	}

	private JsonObject deleteCollectionByType(Req r) {
		JsonObject u = auth(r);
		List<String> types = listTypes(s(r.data(), "targetType"));
		store.list("collections").removeIf(c -> s(u, "id").equals(s(c, "_userId")) && types.contains(s(c, "targetType")));
		return ok();
	}

	private JsonObject findCollectionList(Req r) {
		JsonObject u = auth(r);
		List<String> types = listTypes(s(r.data(), "targetType"));
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject c : newestFirst(store.where("collections", "_userId", s(u, "id")), "createTime")) {
			String type = s(c, "targetType");
			JsonObject t = types.contains(type) ? store.byId(COLLECT_KINDS.get(type), s(c, "targetId")) : null;
			if (t != null) {
				out.add(collectView(type, t));
			}
		}
		return list(page(out, r.data()));
	}

	/** A collected record as CollectListBean: id is the target's id, status 1 valid. */
	private JsonObject collectView(String type, JsonObject t) {
		JsonObject v;
		switch (type) {
		case "1" -> v = pick(t, "id", "name", "address", "picPath", "tag");
		case "2" -> {
			v = pick(shopView(t, -1), "id", "shopName", "logo", "stars", "avgPrice", "smallCate1Name", "address", "isDelivery",
					"isReservation", "hasPromotion", "hasRecruitment");
		}
		case "3" -> v = pick(t, "id", "name", "picPath", "oldPrice", "nowPrice");
		case "4", "8" -> v = pick(t, "id", "jdTitle", "type", "recruitmentType", "salaryFrom", "salaryTo", "salaryType", "isWrap",
				"isProvideFood", "isCommission", "numberOfPeoPle");
		case "5" -> v = pick(saleView(t), "id", "type", "shopId", "shopName", "name", "picPath", "price", "oldPrice", "nowPrice",
				"discount", "derate", "consume", "activeTimeType", "activeTimeStart", "activeTimeEnd");
		case "6" -> v = pick(goodsSetSale(t), "id", "type", "shopId", "shopName", "name", "picPath", "price", "oldPrice",
				"activeTimeType", "activeTimeStart", "activeTimeEnd");
		default -> v = pick(t, "id", "title", "host", "picPath", "address");
		}
		v.addProperty("status", 1);
		v.addProperty("isExpire", expired(t));
		return v;
	}
}
