// Server stand-in: state held in memory while it runs, started from stubs/data/seed.json.
package stub.server;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.JsonPrimitive;

import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.security.KeyPair;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

public class Store {

	/** Key-exchange state of one IMEI. */
	public static class Session {
		public final Set<String> serverTimes = new HashSet<>();
		public boolean pubKeyGiven;
		public String key;
	}

	public static class User {
		public String userId, phone, password, terminalId, testOverFlag = "1";
		/** NNAME, NSEX, BIRDAY, NAME, ADDRESS, YCODE. */
		public final JsonObject profile = new JsonObject();
		/** IMEIs this user has logged in from (others need the SMS step). */
		public final Set<String> imeis = new HashSet<>();
		/** Saved card number to nickname, at most 10. */
		public final Map<String, String> savedCards = new LinkedHashMap<>();
	}

	/** States: 0 unpaid, 1 paid, 2 complete, 5 refunding, 6 refund asked, 7 refunded, 8 refund failed, 9 cancelled. */
	public static class Order {
		public String orderNo, userId, cardNo, cityNo, cardTx, cardType, payType, orderType, terminalId, orderTime;
		/** Whole yuan. */
		public String money, poundage;
		public String payTime = "", finishTime = "", supplyTime = "", state = "0";

		JsonObject toJson() {
			JsonObject o = new JsonObject();
			o.addProperty("ORDERNO", orderNo);
			o.addProperty("ORDERMONEY", money);
			o.addProperty("POUNDAGE", poundage);
			o.addProperty("CARDNO", cardNo);
			o.addProperty("ORDERTIME", orderTime);
			o.addProperty("PAYTIME", payTime);
			o.addProperty("FINISHTIME", finishTime);
			o.addProperty("ORDERSTATE", state);
			o.addProperty("ORDERTYPE", orderType);
			o.addProperty("PAYTYPE", payType);
			o.addProperty("CITYNO", cityNo);
			o.addProperty("SUPPLYTIME", supplyTime);
			o.addProperty("CARDTX", cardTx);
			return o;
		}
	}

	public final KeyPair rsa;
	/** seed.json with its relative URLs made absolute. */
	public final JsonObject seed;
	public String version, mustUpdate;
	public final Map<String, Session> sessions = new HashMap<>();
	/** By phone number. */
	public final Map<String, User> users = new LinkedHashMap<>();
	public final Map<String, String> smsCodes = new HashMap<>();
	/** Phone to the RANDOM given by 1014. */
	public final Map<String, String> resets = new HashMap<>();
	/** Cards known to the server: card number to {CARDNO, CITYNO, CTYPE, CMONEY, CSTATE, CREASON, LCMONEY, UCMONEY, WCALLOWED, ISCPU}. */
	public final Map<String, JsonObject> cards = new LinkedHashMap<>();
	public final Map<String, Order> orders = new LinkedHashMap<>();
	public final List<JsonObject> feedback = new ArrayList<>();
	private int counter;

	Store(String baseUrl) throws Exception {
		rsa = Crypto.newRsaKeyPair();
		try (Reader in = new InputStreamReader(Store.class.getResourceAsStream("/seed.json"), StandardCharsets.UTF_8)) {
			seed = resolve(JsonParser.parseReader(in), baseUrl).getAsJsonObject();
		}
		version = seed.getAsJsonObject("version").get("APKVERSION").getAsString();
		mustUpdate = seed.getAsJsonObject("version").get("MUSTUP").getAsString();
		for (JsonElement e : seed.getAsJsonArray("cards")) {
			cards.put(e.getAsJsonObject().get("CARDNO").getAsString(), e.getAsJsonObject());
		}
		for (JsonElement e : seed.getAsJsonArray("users")) {
			JsonObject u = e.getAsJsonObject();
			User user = addUser(u.get("PHONE").getAsString(), u.get("PASSWORD").getAsString());
			user.testOverFlag = u.get("TESTOVERFLAG").getAsString();
			for (String k : new String[] {"NNAME", "NSEX", "BIRDAY", "NAME", "ADDRESS", "YCODE"}) {
				user.profile.addProperty(k, u.get(k).getAsString());
			}
			for (JsonElement imei : u.getAsJsonArray("IMEIS")) {
				user.imeis.add(imei.getAsString());
			}
			for (Map.Entry<String, JsonElement> c : u.getAsJsonObject("CARDS").entrySet()) {
				user.savedCards.put(c.getKey(), c.getValue().getAsString());
			}
		}
	}

	private static JsonElement resolve(JsonElement e, String baseUrl) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> en : e.getAsJsonObject().entrySet()) {
				en.setValue(resolve(en.getValue(), baseUrl));
			}
		} else if (e.isJsonArray()) {
			JsonArray a = e.getAsJsonArray();
			for (int i = 0; i < a.size(); i++) {
				a.set(i, resolve(a.get(i), baseUrl));
			}
		} else if (e.isJsonPrimitive() && e.getAsString().startsWith("/")) {
			return new JsonPrimitive(baseUrl + e.getAsString());
		}
		return e;
	}

	/** The last SMS code made for this phone (1005), or null. */
	public synchronized String smsCode(String phone) {
		return smsCodes.get(phone);
	}

	/** The app version the server offers (1099); the app's own is "1.0". */
	public synchronized void setVersion(String version, boolean mustUpdate) {
		this.version = version;
		this.mustUpdate = mustUpdate ? "1" : "0";
	}

	public synchronized Session session(String imei) {
		return sessions.computeIfAbsent(imei, k -> new Session());
	}

	public synchronized User userById(String userId) {
		for (User u : users.values()) {
			if (u.userId.equals(userId)) {
				return u;
			}
		}
		return null;
	}

	synchronized User addUser(String phone, String password) {
		counter++;
		User u = new User();
		u.userId = String.valueOf(10000 + counter);
		u.terminalId = String.format("%012d", counter);
		u.phone = phone;
		u.password = password;
		for (String k : new String[] {"NNAME", "NSEX", "BIRDAY", "NAME", "ADDRESS", "YCODE"}) {
			u.profile.addProperty(k, "");
		}
		users.put(phone, u);
		return u;
	}

	synchronized String newSmsCode(String phone) {
		String code = String.format("%06d", Crypto.RANDOM.nextInt(1000000));
		smsCodes.put(phone, code);
		System.out.println("[server stand-in] SMS code for " + phone + ": " + code);
		return code;
	}

	/** True when code is the phone's SMS code; a code is good for one use. */
	synchronized boolean takeSmsCode(String phone, String code) {
		if (code.isEmpty() || !code.equals(smsCodes.get(phone))) {
			return false;
		}
		smsCodes.remove(phone);
		return true;
	}

	public JsonObject city(String cityNo) {
		for (JsonElement e : seed.getAsJsonArray("cities")) {
			if (e.getAsJsonObject().get("CITYNO").getAsString().equals(cityNo)) {
				return e.getAsJsonObject();
			}
		}
		return null;
	}

	/** A per-city list of the seed ("notices", "loadPoints", "outlets"), empty when the city has none. */
	JsonArray cityList(String section, String cityNo) {
		JsonElement e = seed.getAsJsonObject(section).get(cityNo);
		return e == null ? new JsonArray() : e.getAsJsonArray();
	}

	synchronized String nextOrderNo() {
		counter++;
		return now() + String.format("%04d", counter % 10000);
	}

	/** yyyyMMddHHmmss */
	static String now() {
		return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyyMMddHHmmss"));
	}
}
