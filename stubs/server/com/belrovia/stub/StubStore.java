package com.belrovia.stub;

/*
 * Stand-in for the data store of the app's backend server (which cannot be had here): the seed
 * records of /seed.json plus what the clients add (users, codes, collections, comments, ...), all held
 * in memory as Gson JsonObjects. StubServer does the work of each method on it.
 */

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

/**
 * Records keep the field names of the app's beans. Keys starting with "_" are the server's own links
 * (city, district, category, owner ids) and are dropped when a reply is written.
 */
class StubStore {

	/** Record lists by kind: the seed's lists, plus collections, joins, dealCodes, exchanges, complaints, taskExecs, tokens. */
	final Map<String, List<JsonObject>> kinds = new HashMap<>();
	final JsonObject categories;
	final JsonObject hotKeys;
	/** authCode → user record. A user holds one authCode at a time (a new login replaces it). */
	final Map<String, JsonObject> sessions = new HashMap<>();
	/** Codes sent for registration / password reset: the last one by username, and the ones still unused. */
	final Map<String, String> lastCodes = new HashMap<>();
	final Map<String, String> openCodes = new HashMap<>();
	final Map<String, byte[]> uploads = new HashMap<>();
	final Random random = new Random();
	private int serial = 1000;

	StubStore() {
		JsonObject seed;
		try (Reader in = new InputStreamReader(StubStore.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			seed = new JsonParser().parse(in).getAsJsonObject();
		} catch (Exception e) {
			throw new IllegalStateException("seed.json not on the class path", e);
		}
		categories = seed.getAsJsonObject("categories");
		hotKeys = seed.getAsJsonObject("hotKeys");
		for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
			if (e.getValue().isJsonArray()) {
				List<JsonObject> list = new ArrayList<>();
				for (JsonElement x : e.getValue().getAsJsonArray()) {
					list.add(x.getAsJsonObject());
				}
				kinds.put(e.getKey(), list);
			}
		}
	}

	List<JsonObject> list(String kind) {
		return kinds.computeIfAbsent(kind, k -> new ArrayList<>());
	}

	JsonObject byId(String kind, String id) {
		if (id == null) {
			return null;
		}
		for (JsonObject o : list(kind)) {
			if (id.equals(s(o, "id"))) {
				return o;
			}
		}
		return null;
	}

	/** Records of a kind whose field key equals value (compared as strings). */
	List<JsonObject> where(String kind, String key, String value) {
		List<JsonObject> out = new ArrayList<>();
		for (JsonObject o : list(kind)) {
			if (value != null && value.equals(s(o, key))) {
				out.add(o);
			}
		}
		return out;
	}

	JsonObject add(String kind, JsonObject o) {
		list(kind).add(o);
		return o;
	}

	String nextId(String prefix) {
		return prefix + (++serial);
	}

	/** A digit string of the given length with no leading zero. */
	String digits(int len) {
		StringBuilder b = new StringBuilder().append(1 + random.nextInt(9));
		while (b.length() < len) {
			b.append(random.nextInt(10));
		}
		return b.toString();
	}

	JsonObject user(String id) {
		return byId("users", id);
	}

	JsonObject userByName(String username) {
		for (JsonObject u : list("users")) {
			if (username != null && username.equalsIgnoreCase(s(u, "username"))) {
				return u;
			}
		}
		return null;
	}

	/** The target of a collection, comment, waiter or deal code. */
	JsonObject shopOrMarket(String id) {
		JsonObject o = byId("shops", id);
		return o != null ? o : byId("markets", id);
	}

	static String today() {
		return new SimpleDateFormat("yyyy-MM-dd").format(new Date());
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	/** 1 when the record's end date (endDate, activeDateEnd or endTime) lies before today. */
	static int expired(JsonObject o) {
		String end = s(o, "endDate");
		if (end == null) {
			end = s(o, "activeDateEnd");
		}
		if (end == null) {
			end = s(o, "endTime");
		}
		return end != null && end.length() >= 10 && end.substring(0, 10).compareTo(today()) < 0 ? 1 : 0;
	}

	// --- lenient field access: numbers and strings alike ---

	static String s(JsonObject o, String key) {
		if (o == null) {
			return null;
		}
		JsonElement e = o.get(key);
		return e == null || e.isJsonNull() || !e.isJsonPrimitive() ? null : e.getAsString();
	}

	static boolean empty(String v) {
		return v == null || v.trim().isEmpty();
	}

	static int i(JsonObject o, String key) {
		return (int) d(o, key);
	}

	static double d(JsonObject o, String key) {
		try {
			String v = s(o, key);
			return empty(v) ? 0 : Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		JsonElement e = o == null ? null : o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray()) {
				out.add(x.getAsString());
			}
		}
		return out;
	}

	/** A copy of the record holding only the given fields that it has. */
	static JsonObject pick(JsonObject o, String... keys) {
		JsonObject out = new JsonObject();
		for (String k : keys) {
			if (o != null && o.has(k)) {
				out.add(k, o.get(k).deepCopy());
			}
		}
		return out;
	}

	static JsonObject copy(JsonObject o) {
		return o.deepCopy();
	}

	static JsonArray array(List<? extends JsonElement> items) {
		JsonArray a = new JsonArray();
		for (JsonElement e : items) {
			a.add(e);
		}
		return a;
	}

	/** Great-circle distance in metres. */
	static int metres(double lat1, double lon1, double lat2, double lon2) {
		double r = Math.toRadians(lat2 - lat1) / 2, q = Math.toRadians(lon2 - lon1) / 2;
		double a = Math.sin(r) * Math.sin(r)
				+ Math.cos(Math.toRadians(lat1)) * Math.cos(Math.toRadians(lat2)) * Math.sin(q) * Math.sin(q);
		return (int) Math.round(2 * 6371000 * Math.asin(Math.sqrt(a)));
	}

	/** latitude and longitude (either spelling) of a record or request; null when absent or 0. */
	static double[] place(JsonObject o) {
		double lat = d(o, "latitude");
		double lon = o != null && o.has("longtitude") ? d(o, "longtitude") : d(o, "longitude");
		return lat == 0 || lon == 0 ? null : new double[] { lat, lon };
	}
}
