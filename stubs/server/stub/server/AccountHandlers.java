// Server stand-in: account messages (SMS code, register, login, passwords, user info, saved cards, feedback).
package stub.server;

import static stub.server.AppServer.fail;
import static stub.server.AppServer.ok;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import java.util.Map;

/**
 * Registers handlers for the account message codes on the AppServer; each lambda gets a parsed
 * request and answers with a JsonObject built by ok or fail. All handlers read and change one
 * shared Store: users keyed by phone, SMS codes, pending password resets, saved cards and
 * feedback. Passwords arrive RSA-encrypted under the store's private key. Most of them are also
 * wrapped as "!!pwd@@" and are unwrapped by wrapped, but login compares the bare decrypted value.
 * A forgotten password needs 1014 before 1015, because 1015 checks the random that 1014 stored.
 */
final class AccountHandlers {

	/**
	 * Eleven digits: a 1, then 3 to 9, then nine more. For example, 13812345678 matches and
	 * 12812345678 does not.
	 */
	static final String PHONE = "^1[3-9]\\d{9}$";
	/** 8-16 letters and digits with at least one of each, as the app asks. */
	static final String PASSWORD = "^(?=.*[A-Za-z])(?=.*\\d)[A-Za-z0-9]{8,16}$";

	static void register(AppServer s) {
		// Every handler closes over this one store, so what one message leaves (an SMS code, a
		// reset random) is what a later message checks.
		Store st = s.store;

		// USEFLAG "0" register or login step, "1" forgotten password (phone must be registered)
		s.handle("1005", r -> {
			String phone = r.s("TELNUM");
			if (!phone.matches(PHONE)) {
				return fail("9113", "手机号格式错误");
			}
			if (r.s("USEFLAG").equals("1") && !st.users.containsKey(phone)) {
				return fail("9003", "该手机号未注册");
			}
			// Any USEFLAG other than "1" issues a code without looking the phone up.
			st.newSmsCode(phone);
			return ok("验证码已发送");
		});

		s.handle("1010", r -> {
			String phone = r.s("PHONENUMBER");
			if (!phone.matches(PHONE)) {
				return fail("9113", "手机号格式错误");
			}
			if (st.users.containsKey(phone)) {
				return fail("9111", "该手机号已注册");
			}
			// The SMS code is checked before the password, so a request wrong in both answers
			// 9132.
			if (!st.takeSmsCode(phone, r.s("MSGCHECK"))) {
				return fail("9132", "验证码错误");
			}
			// A failed decryption or missing wrapping gives null, which fails as 9116 like a weak
			// password.
			String password = wrapped(st, r.s("USERPASS"));
			if (password == null || !password.matches(PASSWORD)) {
				return fail("9116", "密码须为8-16位字母和数字的组合");
			}
			Store.User u = st.addUser(phone, password);
			// 1016 and 1017 touch only keys already in the profile, so this puts NSEX among the
			// keys they handle.
			u.profile.addProperty("NSEX", r.s("NSEX"));
			// The registering device counts as known, so a later login from it skips the SMS step.
			u.imeis.add(r.imei);
			return ok("注册成功");
		});

		// login; an IMEI the user has not logged in from before needs the SMS step (9001, then MSGCHECK)
		s.handle("1011", r -> {
			Store.User u = st.users.get(r.s("USERNAME"));
			if (u == null) {
				return fail("9121", "用户不存在");
			}
			// The password is not unwrapped here, while stored passwords are; a failed decryption
			// gives null, which answers 9120.
			if (!u.password.equals(decrypt(st, r.s("USERPASS")))) {
				return fail("9120", "用户名或密码错误");
			}
			if (!u.imeis.contains(r.imei)) {
				if (r.s("MSGCHECK").isEmpty()) {
					return fail("9001", "您在新设备上登录，请输入短信验证码");
				}
				if (!st.takeSmsCode(u.phone, r.s("MSGCHECK"))) {
					return fail("9132", "验证码错误");
				}
				u.imeis.add(r.imei);
			}
			JsonObject o = ok("登录成功");
			o.addProperty("USERID", u.userId);
			o.addProperty("TEMINALID", u.terminalId);
			o.addProperty("TESTOVERFLAG", u.testOverFlag);
			// The signature covers the three fields just added and uses the request's session key.
			o.addProperty("SIGN", Crypto.sign(o, r.key, "USERID", "TEMINALID", "TESTOVERFLAG"));
			return o;
		});

		s.handle("1013", r -> {
			Store.User u = st.userById(r.s("USERID"));
			if (u == null) {
				return fail("9004", "用户不存在");
			}
			// A bad old password that does not unwrap gives null, which also answers 9150.
			if (!u.password.equals(wrapped(st, r.s("OLDPASS")))) {
				return fail("9150", "原密码错误");
			}
			String password = wrapped(st, r.s("NEWPASS"));
			if (password == null || !password.matches(PASSWORD)) {
				return fail("9116", "密码须为8-16位字母和数字的组合");
			}
			if (password.equals(u.password)) {
				return fail("9151", "新密码不能与原密码相同");
			}
			u.password = password;
			return ok("密码修改成功");
		});

		// forgotten password 1: phone + SMS code -> RANDOM (numeric, no leading zero)
		s.handle("1014", r -> {
			Store.User u = st.users.get(r.s("USERINFO"));
			if (u == null) {
				return fail("9003", "该手机号未注册");
			}
			if (!st.takeSmsCode(u.phone, r.s("MSGCHECK"))) {
				return fail("9132", "验证码错误");
			}
			// A nine-digit value from 100000000 to 999999999.
			String random = String.valueOf(100000000 + Crypto.RANDOM.nextInt(900000000));
			// A second 1014 for the same phone replaces the earlier random.
			st.resets.put(u.phone, random);
			JsonObject o = ok("验证成功");
			o.addProperty("RANDOM", random);
			return o;
		});

		// forgotten password 2: COMMAC = 3DES(session key, "DA|IMEI|RANDOM|1015|FFFFF|CE")
		s.handle("1015", r -> {
			Store.User u = st.users.get(r.s("USERINFO"));
			// An unknown user and a user with no pending reset both answer 9001.
			String random = u == null ? null : st.resets.get(u.phone);
			if (random == null) {
				return fail("9001", "请先验证手机号");
			}
			String mac;
			try {
				mac = Crypto.des3Decrypt(r.key, r.s("COMMAC"));
			} catch (Exception e) {
				// An empty mac never matches, so a bad COMMAC answers 9100.
				mac = "";
			}
			if (!mac.equals("DA|" + r.imei + "|" + random + "|1015|FFFFF|CE")) {
				return fail("9100", "校验信息错误");
			}
			String password = wrapped(st, r.s("NEWPASS"));
			if (password == null || !password.matches(PASSWORD)) {
				// Here a bad password answers 9006, where 1010 and 1013 answer 9116.
				return fail("9006", "密码须为8-16位字母和数字的组合");
			}
			u.password = password;
			// The random is dropped only on success, so a failed attempt can be repeated with it.
			st.resets.remove(u.phone);
			return ok("密码重置成功");
		});

		s.handle("1016", r -> {
			Store.User u = st.userById(r.s("USERID"));
			if (u == null) {
				return fail("9004", "用户不存在");
			}
			for (String k : u.profile.keySet()) {
				// Each existing profile key is overwritten from the request; request fields
				// outside the profile are ignored.
				u.profile.addProperty(k, r.s(k));
			}
			return ok("保存成功");
		});

		s.handle("1017", r -> {
			Store.User u = st.userById(r.s("USERID"));
			if (u == null) {
				return fail("9004", "用户不存在");
			}
			JsonObject o = ok("成功");
			for (String k : u.profile.keySet()) {
				o.add(k, u.profile.get(k));
			}
			return o;
		});

		s.handle("2048", r -> {
			Store.User u = st.userById(r.s("USERID"));
			if (u == null) {
				return fail("9004", "用户不存在");
			}
			// No saved cards is answered as failure 9100, not as an empty list.
			if (u.savedCards.isEmpty()) {
				return fail("9100", "暂无收藏的卡号");
			}
			JsonArray cards = new JsonArray();
			for (Map.Entry<String, String> c : u.savedCards.entrySet()) {
				JsonObject card = new JsonObject();
				card.addProperty("CARDNO", c.getKey());
				card.addProperty("NICKNAME", c.getValue());
				cards.add(card);
			}
			JsonObject o = ok("成功");
			o.addProperty("CARDAllCOUNT", String.valueOf(cards.size()));
			o.add("CARDS", cards);
			return o;
		});

		s.handle("2050", r -> {
			Store.User u = st.userById(r.s("USERID"));
			if (u == null) {
				return fail("9004", "用户不存在");
			}
			if (r.s("CARDNO").isEmpty()) {
				return fail("9303", "卡号不能为空");
			}
			// The duplicate check comes first, so resaving one of ten saved cards answers 9302,
			// not 9301.
			if (u.savedCards.containsKey(r.s("CARDNO"))) {
				return fail("9302", "该卡号已收藏");
			}
			if (u.savedCards.size() >= 10) {
				return fail("9301", "最多收藏10张卡");
			}
			// The nickname stays empty until 2047 sets it.
			u.savedCards.put(r.s("CARDNO"), "");
			return ok("收藏成功");
		});

		s.handle("2047", r -> {
			Store.User u = st.userById(r.s("USERID"));
			if (u == null || !u.savedCards.containsKey(r.s("CARDNO"))) {
				return fail("9303", "未收藏该卡号");
			}
			u.savedCards.put(r.s("CARDNO"), r.s("NICKNAME"));
			return ok("修改成功");
		});

		s.handle("2049", r -> {
			Store.User u = st.userById(r.s("USERID"));
			// remove gives the old nickname ("" if never set), so null means only that the card
			// was not saved.
			if (u == null || u.savedCards.remove(r.s("CARDNO")) == null) {
				return fail("9303", "未收藏该卡号");
			}
			return ok("删除成功");
		});

		s.handle("3008", r -> {
			// Input made only of whitespace counts as empty.
			if (r.s("QUESTION").trim().isEmpty()) {
				return fail("9310", "请输入反馈内容");
			}
			// The whole request JSON is kept.
			st.feedback.add(r.json);
			return ok("提交成功");
		});
	}

	/** RSA-decrypted value, or null. */
	private static String decrypt(Store st, String base64) {
		try {
			return Crypto.rsaDecrypt(st.rsa.getPrivate(), base64);
		} catch (Exception e) {
			return null;
		}
	}

	/** RSA-decrypted "!!pwd@@" without its wrapping, or null. */
	private static String wrapped(Store st, String base64) {
		String p = decrypt(st, base64);
		// For example, "!!abcd1234@@" gives abcd1234, and "!!@@" gives "", which then fails
		// PASSWORD.
		return p != null && p.length() >= 4 && p.startsWith("!!") && p.endsWith("@@") ? p.substring(2, p.length() - 2) : null;
	}
}
