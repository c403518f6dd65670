// Server stand-in: the card scripts (2001 read, 2004 records, 3005/3006 one-key test) and the CPU card load rounds (3001).
package stub.server;

import static stub.server.AppServer.fail;
import static stub.server.AppServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.util.HashMap;
import java.util.Map;

final class CardHandlers {

	/** The transit application (JT/T 978 purse) of the cards. */
	static final String SELECT = "00A4040008A000000632010105";
	/** The load key the server shares with the cards (MAC1, MAC2, TAC). */
	static final String LOAD_KEY = "stub-card-load-key";

	/** One load under way, by its SERNO. */
	static class Load {
		Store.Order order;
		String amount, terminal, old, serial, random, date, time;
	}

	static void register(AppServer s) {
		Store st = s.store;
		Map<String, Load> loads = new HashMap<>();

		// card read: one set "A"; APDU_TYPE is the key the value comes back under (3 name, 1 number, 4 type, 2 balance)
		s.handle("2001", r -> {
			if (st.city(r.s("CITYNO")) == null) {
				return fail("9400", "暂不支持该城市");
			}
			String[][] script = {{SELECT, "0"}, {"00B0960214", "3"}, {"00B0950A0A", "1"}, {"00B0950801", "4"}, {"805C000204", "2"}};
			JsonArray apdus = new JsonArray();
			for (int i = 0; i < script.length; i++) {
				JsonObject a = new JsonObject();
				a.addProperty("APDU", script[i][0]);
				a.addProperty("APDU_TYPE", script[i][1]);
				a.addProperty("ISHEX", "1");
				a.addProperty("STEP", (i + 1) + "A");
				apdus.add(a);
			}
			JsonObject o = ok("成功");
			o.add("APDUS", apdus);
			return o;
		});

		// records: the SELECT, then the ten records of EF 0x18, with where each field lies in a record (hex digits)
		s.handle("2004", r -> {
			if (st.city(r.s("CITYNO")) == null) {
				return fail("9400", "暂不支持该城市");
			}
			StringBuilder apdus = new StringBuilder(SELECT);
			for (int i = 1; i <= 10; i++) {
				apdus.append(String.format(",00B2%02XC417", i));
			}
			JsonObject u = new JsonObject();
			u.addProperty("APDUS", apdus.toString());
			u.addProperty("TNUM", "0,4");
			u.addProperty("TMONEY", "10,18");
			u.addProperty("TTYPE", "18,20");
			u.addProperty("TTER", "20,32");
			u.addProperty("TTIME", "32,46");
			JsonArray union = new JsonArray();
			union.add(u);
			JsonObject o = ok("成功");
			o.add("UNION", union);
			return o;
		});

		// one-key test: select, then read the balance for TIME ms, each read within TIMEOVERAPDUSXF ms
		s.handle("3005", r -> {
			if (st.city(r.s("CITYNO")) == null) {
				return fail("9400", "暂不支持该城市");
			}
			JsonObject u = new JsonObject();
			u.addProperty("APDUSXYY", SELECT);
			u.addProperty("APDUSXF", "805C000204");
			u.addProperty("TIME", "500");
			u.addProperty("TIMEOVERAPDUSXF", "300");
			JsonArray union = new JsonArray();
			union.add(u);
			JsonObject o = ok("成功");
			o.add("UNION", union);
			return o;
		});

		// one-key test result, kept as the user's TESTOVERFLAG (1 passed, 0 failed)
		s.handle("3006", r -> {
			Store.User u = st.userById(r.s("USERID"));
			if (u == null) {
				return fail("9004", "用户不存在");
			}
			if (!r.s("ISOK").equals("0") && !r.s("ISOK").equals("1")) {
				return fail("9900", "检测参数错误");
			}
			u.testOverFlag = r.s("ISOK");
			return ok("提交成功");
		});

		// load of a paid order: STEP 0 select + initialize for load; 1 (MAC1 checked) credit for load; 2 (TAC checked) done
		s.handle("3001", r -> {
			Store.Order o = st.orders.get(r.s("ORDERNO"));
			if (o == null) {
				return fail("9200", "订单不存在");
			}
			if (!o.cardNo.equals(OrderHandlers.cardNo(r.s("CARDNO")))) {
				return fail("9301", "卡号与订单不符");
			}
			if (r.s("STEP").equals("0")) {
				if (!o.state.equals("1")) {
					return fail("9201", "订单当前状态不能圈存");
				}
				Load l = new Load();
				l.order = o;
				l.amount = String.format("%08X", Long.parseLong(o.money) * 100);
				String t = "000000000000" + r.s("TEMINALID");
				l.terminal = t.substring(t.length() - 12);
				String serNo = Crypto.randomHex(16);
				loads.put(serNo, l);
				return round(r, serNo, l, "1", "00", SELECT, "805000020B01" + l.amount + l.terminal + "10");
			}
			Load l = loads.get(r.s("SERNO"));
			if (l == null || l.order != o) {
				return fail("9702", "圈存流水不存在");
			}
			String no = o.cardNo;
			if (r.s("STEP").equals("1") && l.old == null) {
				String init = result(r, "80500002");
				if (init == null || init.length() != 32) {
					return fail("9309", "初始化圈存失败");
				}
				l.old = init.substring(0, 8);
				l.serial = init.substring(8, 12);
				l.random = init.substring(16, 24);
				if (!init.substring(24).equals(mac(no, l.old + l.amount + "02" + l.terminal + l.serial + l.random))) {
					return fail("9306", "MAC1校验失败");
				}
				l.date = Store.now().substring(0, 8);
				l.time = Store.now().substring(8);
				String mac2 = mac(no, l.amount + "02" + l.terminal + l.date + l.time + l.serial + l.random);
				return round(r, r.s("SERNO"), l, "2", "01", "805200000B" + l.date + l.time + mac2 + "04");
			}
			String tac = result(r, "80520000");
			String now = String.format("%08X", Long.parseLong(l.old, 16) + Long.parseLong(l.amount, 16));
			if (!r.s("STEP").equals("2") || !r.s("ISLAST").equals("1") || tac == null
					|| !tac.equals(mac(no, now + l.amount + "02" + l.terminal + l.serial + l.date + l.time))) {
				return fail("9313", "TAC校验失败");
			}
			loads.remove(r.s("SERNO"));
			o.state = "2";
			o.finishTime = Store.now();
			o.supplyTime = o.finishTime;
			return signed(r, r.s("SERNO"), l, "2");
		});
	}

	/** A signed 3001 reply carrying the next batch of APDUs (RETSW 9000 each) as JSON text. */
	private static JsonObject round(AppServer.Req r, String serNo, Load l, String step, String last, String... apdus) throws Exception {
		JsonArray list = new JsonArray();
		for (String apdu : apdus) {
			JsonObject a = new JsonObject();
			a.addProperty("APDUDATA", apdu);
			a.addProperty("ENCFLAG", "0");
			a.addProperty("DATAFLAG", "1");
			a.addProperty("RETSW", "9000");
			list.add(a);
		}
		JsonObject out = new JsonObject();
		out.addProperty("LASTAPDU", last);
		out.addProperty("APDU", list.toString());
		JsonObject o = signed(r, serNo, l, step);
		o.addProperty("OUTAPDU", out.toString());
		return o;
	}

	/** 9000 with STEP, the balance before and after (cents, once known), SERNO and their SIGN. */
	private static JsonObject signed(AppServer.Req r, String serNo, Load l, String step) throws Exception {
		JsonObject o = ok("成功");
		o.addProperty("STEP", step);
		o.addProperty("QMONEY", l.old == null ? "" : String.valueOf(Long.parseLong(l.old, 16)));
		o.addProperty("HMONEY", l.old == null ? "" : String.valueOf(Long.parseLong(l.old, 16) + Long.parseLong(l.amount, 16)));
		o.addProperty("SERNO", serNo);
		o.addProperty("SIGN", Crypto.sign(o, r.key, "RETCODE", "STEP", "QMONEY", "HMONEY", "SERNO"));
		return o;
	}

	/** RETDATA of the reported APDU starting with head when its SW was 9000, else null. */
	private static String result(AppServer.Req r, String head) {
		JsonElement in = r.json.get("INAPDU");
		if (in == null || !in.isJsonObject() || !in.getAsJsonObject().has("APDU")) {
			return null;
		}
		for (JsonElement e : in.getAsJsonObject().getAsJsonArray("APDU")) {
			JsonObject a = e.getAsJsonObject();
			if (AppServer.text(a, "APDUDATA").startsWith(head) && AppServer.text(a, "APDUSW").equals("9000")) {
				return AppServer.text(a, "RETDATA");
			}
		}
		return null;
	}

	/** The card scheme's MAC: the first 4 bytes of MD5(key, card number, data), in hex. */
	static String mac(String cardNo, String data) throws Exception {
		return Crypto.md5(LOAD_KEY + cardNo + data).substring(0, 8).toUpperCase();
	}
}
