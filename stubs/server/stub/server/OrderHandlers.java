// Server stand-in: card state and recharge orders (create, pay, report, cancel, refund, load request, lists).
package stub.server;

import static stub.server.AppServer.fail;
import static stub.server.AppServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Set;

final class OrderHandlers {

	/** The WeChat app id the app's placeholder names. */
	static final String WX_APP_ID = "YOUR_WX_APP_ID";
	static final String[] CARD_STATE = {"CTYPE", "CMONEY", "CSTATE", "CREASON", "LCMONEY", "UCMONEY", "ISCPU", "WCALLOWED"};

	static void register(AppServer s) {
		Store st = s.store;

		// card state, signed over its eight fields
		s.handle("2002", r -> {
			JsonObject card = st.cards.get(cardNo(r.s("CARDNO")));
			if (card == null) {
				return fail("9300", "卡片信息不存在");
			}
			JsonObject o = ok("成功");
			for (String k : CARD_STATE) {
				o.addProperty(k, AppServer.text(card, k));
			}
			o.addProperty("SIGN", Crypto.sign(o, r.key, CARD_STATE));
			return o;
		});

		// the card's own city
		s.handle("2005", r -> {
			JsonObject card = st.cards.get(cardNo(r.s("CARDNO")));
			if (card == null) {
				return fail("9300", "卡片信息不存在");
			}
			JsonObject o = ok("成功");
			o.addProperty("CITY", AppServer.text(card, "CITYNO"));
			return o;
		});

		AppServer.Handler create = r -> {
			Store.User u = st.userById(r.s("USERID"));
			if (u == null) {
				return fail("9004", "用户不存在");
			}
			JsonObject city = st.city(r.s("CITYNO"));
			if (city == null) {
				return fail("9400", "暂不支持该城市");
			}
			String pay = payType(r.type);
			if (!r.s("PAYTYPE").equals(pay) || !list(city, "PAYMENT").contains(pay.equals("1") ? "1" : "2")) {
				return fail("9215", "该城市暂不支持此支付方式");
			}
			if (!list(city, "RECHARGETYPE").contains(r.s("ORDERTYPE"))) {
				return fail("9216", "该城市暂不支持此充值方式");
			}
			String no = cardNo(r.s("CARDNO"));
			JsonObject card = st.cards.get(no);
			if (card == null || !AppServer.text(card, "CITYNO").equals(r.s("CITYNO"))) {
				return fail("9300", "卡号不存在");
			}
			if (!AppServer.text(card, "CSTATE").equals("1") || !AppServer.text(card, "WCALLOWED").equals("1")) {
				return fail("9210", "该卡不支持空中充值");
			}
			long fen;
			try {
				fen = Long.parseLong(r.s("ORDERMONEY"));
			} catch (NumberFormatException e) {
				fen = 0;
			}
			if (fen <= 0 || fen % 100 != 0) {
				return fail("9211", "充值金额错误");
			}
			int unpaid = 0;
			for (Store.Order o : st.orders.values()) {
				if (o.cardNo.equals(no) && o.state.equals("0")) {
					unpaid++;
				}
			}
			if (unpaid >= 3) {
				return fail("9212", "该卡未支付订单已达上限，请先处理");
			}
			Store.Order o = new Store.Order();
			o.orderNo = st.nextOrderNo();
			o.userId = u.userId;
			o.cardNo = no;
			o.cityNo = r.s("CITYNO");
			o.cardTx = r.s("CARDTX");
			o.cardType = r.s("CARDTYPE");
			o.payType = pay;
			o.money = String.valueOf(fen / 100);
			o.poundage = r.s("POUNDAGE");
			o.orderType = r.s("ORDERTYPE");
			o.terminalId = r.s("TEMINALID");
			o.orderTime = Store.now();
			st.orders.put(o.orderNo, o);
			JsonObject reply = ok("下单成功");
			reply.addProperty("ORDERNO", o.orderNo);
			reply.addProperty("PAYURL", payUrl(o));
			reply.addProperty("SIGN", pay.equals("1") ? Crypto.sign(reply, r.key, "ORDERNO", "PAYURL") : Crypto.sign(reply, r.key, "ORDERNO"));
			return reply;
		};
		s.handle("2051", create);
		s.handle("2081", create);

		// pay an unpaid order again
		AppServer.Handler payAgain = r -> {
			Store.Order o = find(st, r);
			if (o == null) {
				return fail("9200", "订单不存在");
			}
			if (!o.state.equals("0")) {
				return fail("9201", "订单当前状态不能支付");
			}
			JsonObject reply = ok("成功");
			reply.addProperty("PAYURL", payUrl(o));
			return reply;
		};
		s.handle("2053", payAgain);
		s.handle("2083", payAgain);

		// payment result: the app reports only after the payment service said paid
		AppServer.Handler paid = r -> {
			Store.Order o = find(st, r);
			if (o == null) {
				return fail("9200", "订单不存在");
			}
			if (o.state.equals("0")) {
				o.state = "1";
				o.payTime = Store.now();
			} else if (!o.state.equals("1")) {
				return fail("9201", "订单当前状态不能支付");
			}
			JsonObject reply = ok("支付成功");
			reply.addProperty("CARDNO", o.cardNo);
			return reply;
		};
		s.handle("2980", paid);
		s.handle("2085", paid);

		AppServer.Handler cancel = r -> {
			Store.Order o = find(st, r);
			if (o == null) {
				return fail("9200", "订单不存在");
			}
			if (!o.state.equals("0")) {
				return fail("9201", "订单当前状态不能取消");
			}
			o.state = "9";
			return ok("订单已取消");
		};
		s.handle("2054", cancel);
		s.handle("2084", cancel);

		s.handle("2055", r -> {
			Store.Order o = find(st, r);
			if (o == null || !o.cardNo.equals(cardNo(r.s("CARDNO"))) || !o.cityNo.equals(r.s("CITYNO"))) {
				return fail("9200", "订单不存在");
			}
			if (!o.state.equals("1")) {
				return fail("9201", "订单当前状态不能申请退款");
			}
			o.state = "6";
			return ok("退款申请已提交，请等待处理");
		});

		// load request: is the order paid, signed over STATE, CARDNO, PAYTIME
		AppServer.Handler isPaid = r -> {
			Store.Order o = find(st, r);
			if (o == null) {
				return fail("9200", "订单不存在");
			}
			if (!o.state.equals("0") && !o.state.equals("1")) {
				return fail("9201", "订单当前状态不能圈存");
			}
			JsonObject reply = ok("成功");
			reply.addProperty("STATE", o.state);
			reply.addProperty("CARDNO", o.cardNo);
			reply.addProperty("PAYTIME", o.payTime);
			reply.addProperty("SIGN", Crypto.sign(reply, r.key, "STATE", "CARDNO", "PAYTIME"));
			return reply;
		};
		s.handle("2052", isPaid);
		s.handle("2082", isPaid);

		// orders of the user in the city, newest first; 2060 by card, 2062 by order number; 10 a page
		AppServer.Handler query = r -> {
			List<Store.Order> found = orders(st, r);
			if (found.isEmpty()) {
				return r.type.equals("2062") ? fail("9200", "订单不存在") : ok("暂无订单记录");
			}
			int size = r.s("ISPAGE").equals("0") ? found.size() : number(r.s("PAGESIZE"), 10);
			int from = (number(r.s("PAGE"), 1) - 1) * size;
			JsonArray page = new JsonArray();
			for (int i = Math.max(from, 0); i < found.size() && i < from + size; i++) {
				page.add(found.get(i).toJson());
			}
			JsonObject reply = ok("成功");
			reply.addProperty("ORDERAllCOUNT", String.valueOf(found.size()));
			reply.addProperty("ORDERCOUNT", String.valueOf(page.size()));
			reply.add("ORDER", page);
			return reply;
		};
		s.handle("2060", query);
		s.handle("2062", query);

		// the cards the user's orders in the city were for, newest first
		s.handle("2061", r -> {
			Store.User u = st.userById(r.s("USERID"));
			Set<String> numbers = new LinkedHashSet<>();
			for (Store.Order o : orders(st, r)) {
				numbers.add(o.cardNo);
			}
			if (u == null || numbers.isEmpty()) {
				return ok("暂无卡片记录");
			}
			JsonArray cards = new JsonArray();
			for (String no : numbers) {
				JsonObject c = new JsonObject();
				c.addProperty("CARDNO", no);
				c.addProperty("NICKNAME", u.savedCards.getOrDefault(no, ""));
				cards.add(c);
			}
			JsonObject reply = ok("成功");
			reply.addProperty("CARDAllCOUNT", String.valueOf(cards.size()));
			reply.addProperty("CARDCOUNT", String.valueOf(cards.size()));
			reply.add("CARDS", cards);
			return reply;
		});
	}

	/** Alipay for the Alipay messages (and 2980), WeChat for 208x, none for the others. */
	static String payType(String type) {
		switch (type) {
		case "2051": case "2052": case "2053": case "2054": case "2980":
			return "1";
		case "2081": case "2082": case "2083": case "2084": case "2085":
			return "3";
		default:
			return null;
		}
	}

	/** A 20-digit card number read from the card with a leading 0 is the 19-digit one. */
	static String cardNo(String no) {
		return no.length() == 20 && no.startsWith("0") ? no.substring(1) : no;
	}

	/** The request's order when it belongs to USERID and, for a typed message, was made for that payment. */
	static Store.Order find(Store st, AppServer.Req r) {
		Store.Order o = st.orders.get(r.s("ORDERNO"));
		String pay = payType(r.type);
		return o == null || !o.userId.equals(r.s("USERID")) || (pay != null && !pay.equals(o.payType)) ? null : o;
	}

	/** The user's orders, newest first, filtered by the CITYNO, CARDNO and ORDERNO the request gives. */
	static List<Store.Order> orders(Store st, AppServer.Req r) {
		List<Store.Order> list = new ArrayList<>();
		for (Store.Order o : st.orders.values()) {
			if (o.userId.equals(r.s("USERID")) && (r.s("CITYNO").isEmpty() || o.cityNo.equals(r.s("CITYNO")))
					&& (r.s("CARDNO").isEmpty() || o.cardNo.equals(cardNo(r.s("CARDNO"))))
					&& (r.s("ORDERNO").isEmpty() || o.orderNo.equals(r.s("ORDERNO")))) {
				list.add(o);
			}
		}
		Collections.reverse(list);
		return list;
	}

	static List<String> list(JsonObject city, String name) {
		return Arrays.asList(AppServer.text(city, name).split(","));
	}

	static int number(String text, int otherwise) {
		try {
			return Integer.parseInt(text);
		} catch (NumberFormatException e) {
			return otherwise;
		}
	}

	/** Alipay: order-info text; WeChat: JSON text with the fields a PayReq needs. */
	static String payUrl(Store.Order o) throws Exception {
		if (o.payType.equals("1")) {
			String info = "partner=\"stub\"&out_trade_no=\"" + o.orderNo + "\"&total_fee=\"" + o.money + ".00\"";
			return info + "&sign=\"" + Crypto.md5(info) + "\"";
		}
		JsonObject wx = new JsonObject();
		wx.addProperty("appid", WX_APP_ID);
		wx.addProperty("partnerid", "stub");
		wx.addProperty("prepayid", "wx" + o.orderNo);
		wx.addProperty("package", "Sign=WXPay");
		wx.addProperty("noncestr", Crypto.randomHex(16));
		wx.addProperty("timestamp", String.valueOf(System.currentTimeMillis() / 1000));
		// The sign here is the lowercase MD5 of the sorted name=value pairs with an empty key and
		// no "&key=" part; WeChat Pay signs these same six fields by appending "&key=" and the
		// merchant's API key before the MD5 and sends the digest in uppercase, so a sign made here
		// would not match one WeChat Pay makes.
		wx.addProperty("sign", Crypto.sign(wx, "", "appid", "partnerid", "prepayid", "package", "noncestr", "timestamp"));
		return wx.toString();
	}
}
