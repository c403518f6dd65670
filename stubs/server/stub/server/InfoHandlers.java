// Server stand-in: start-up and information messages (key exchange, terms, cities, buses, banners, notices, places, amounts, version).
package stub.server;

import static stub.server.AppServer.fail;
import static stub.server.AppServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Base64;

final class InfoHandlers {

	/** The app's initial key text, used as it is. */
	static final String TRANS_KEY = "TRANS_KEY_PLACEHOLDER";

	static void register(AppServer s) {
		Store st = s.store;

		// server time, used once in the 1000 PRIPARAM
		s.handle("1002", r -> {
			String time = Store.now();
			st.session(r.imei).serverTimes.add(time);
			JsonObject o = ok("成功");
			o.addProperty("SERVERTIME", time);
			return o;
		});

		// public key, given when PRIPARAM = 3DES(TRANS_KEY, "DA|IMEI|SERVERTIME|1000|00000000000|CE")
		s.handle("1000", r -> {
			Store.Session session = st.session(r.imei);
			String[] p;
			try {
				p = Crypto.des3Decrypt(TRANS_KEY, r.s("PRIPARAM")).split("\\|", -1);
			} catch (Exception e) {
				return fail("9100", "私有参数错误");
			}
			if (r.imei.isEmpty() || p.length != 6 || !p[0].equals("DA") || !p[1].equals(r.imei)
					|| !session.serverTimes.contains(p[2]) || !p[3].equals("1000") || !p[4].equals("00000000000") || !p[5].equals("CE")) {
				return fail("9100", "私有参数错误");
			}
			session.pubKeyGiven = true;
			JsonObject o = ok("成功");
			o.addProperty("PUBKEY", Base64.getEncoder().encodeToString(st.rsa.getPublic().getEncoded()));
			return o;
		});

		// session key: PRIPARAM = RSA("!!02" + TRANS_KEY + "@@") or RSA("!!04" + current key + "@@"); TKEY = RSA-private("!!" + new key + "@@")
		s.handle("1001", r -> {
			Store.Session session = st.session(r.imei);
			String plain;
			try {
				plain = Crypto.rsaDecrypt(st.rsa.getPrivate(), r.s("PRIPARAM"));
			} catch (Exception e) {
				return fail("9100", "私有参数错误");
			}
			boolean first = plain.equals("!!02" + TRANS_KEY + "@@");
			boolean renewal = session.key != null && plain.equals("!!04" + session.key + "@@");
			if (!session.pubKeyGiven || !(first || renewal)) {
				return fail("9100", "私有参数错误");
			}
			session.key = Crypto.randomHex(16);
			JsonObject o = ok("成功");
			o.addProperty("TKEY", Crypto.rsaEncrypt(st.rsa.getPrivate(), "!!" + session.key + "@@"));
			return o;
		});

		s.handle("1006", r -> {
			JsonObject o = ok("成功");
			o.addProperty("XYURL", st.seed.get("termsUrl").getAsString());
			return o;
		});

		s.handle("1012", r -> {
			JsonArray cities = st.seed.getAsJsonArray("cities");
			JsonObject o = ok("成功");
			o.addProperty("COUNT", String.valueOf(cities.size()));
			o.add("CITYS", cities);
			return o;
		});

		s.handle("1009", r -> {
			JsonObject o = ok("成功");
			o.add("CITYS", st.seed.getAsJsonArray("buses"));
			return o;
		});

		s.handle("1098", r -> {
			JsonArray banners = st.seed.getAsJsonArray("banners");
			JsonObject o = ok("成功");
			o.addProperty("IMGCOUNT", String.valueOf(banners.size()));
			o.add("IMG", banners);
			return o;
		});

		// notices of a city; NUMBER "-1" = all, n = the first n
		s.handle("1020", r -> {
			if (st.city(r.s("CITYNO")) == null) {
				return fail("9400", "暂不支持该城市");
			}
			JsonArray all = st.cityList("notices", r.s("CITYNO"));
			int n = Integer.parseInt(r.s("NUMBER"));
			JsonArray list = new JsonArray();
			for (int i = 0; i < all.size() && (n < 0 || i < n); i++) {
				list.add(all.get(i));
			}
			return counted(list, "NOTICE");
		});

		s.handle("1023", r -> st.city(r.s("CITYNO")) == null ? fail("9400", "暂不支持该城市")
				: counted(st.cityList("loadPoints", r.s("CITYNO")), "NOTICE"));

		s.handle("1022", r -> st.city(r.s("CITYNO")) == null ? fail("9400", "暂不支持该城市")
				: counted(st.cityList("outlets", r.s("CITYNO")), "UNIT"));

		s.handle("1025", r -> {
			if (st.city(r.s("CITYNO")) == null || !st.seed.getAsJsonObject("amounts").has(r.s("CITYNO"))) {
				return fail("9400", "暂不支持该城市");
			}
			JsonObject o = ok("成功");
			o.addProperty("LIMITINFO", st.seed.getAsJsonObject("amounts").get(r.s("CITYNO")).getAsString());
			return o;
		});

		s.handle("1099", r -> {
			if (r.s("APKVERSION").equals(st.version)) {
				return ok("当前已是最新版本");
			}
			JsonObject o = fail("9001", "发现新版本");
			o.addProperty("APKVERSION", st.version);
			o.addProperty("APKPATH", s.fileUrl("/apk/" + st.version + ".apk"));
			o.addProperty("MUSTUP", st.mustUpdate);
			return o;
		});
	}

	private static JsonObject counted(JsonArray list, String name) {
		JsonObject o = ok("成功");
		o.addProperty("COUNT", String.valueOf(list.size()));
		o.add(name, list);
		return o;
	}
}
