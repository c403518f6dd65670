/*
 * Turns JSON reply text from the server into response beans, with one static method for each kind
 * of reply and a new bean built on each call. Every method follows the same path: it parses the
 * whole string with JSONTokener and casts the top value to JSONObject. It then copies the required
 * RETCODE, stores RETMSG with an empty or missing message as null, and copies the fields that
 * reply carries. Nested lists are read with getString and parsed a second time as JSONArray, and
 * each item becomes an inner bean object appended to the list the outer bean returns. The methods
 * share no state and need no call order; bad input surfaces as JSONException, or as
 * ClassCastException when a value is not the expected JSON kind.
 */
package com.tordevia.huludao.util;

import com.tordevia.huludao.bean.AKeyTestBean;
import com.tordevia.huludao.bean.AKeyTestBean.AKEYUNION;
import com.tordevia.huludao.bean.ApkVersionVerifyBean;
import com.tordevia.huludao.bean.ApplyForOrderBean;
import com.tordevia.huludao.bean.CancelMoneyBean;
import com.tordevia.huludao.bean.CancelOrderBean;
import com.tordevia.huludao.bean.CardConsumeBean;
import com.tordevia.huludao.bean.CardConsumeBean.UNION;
import com.tordevia.huludao.bean.ChangePasswordBean;
import com.tordevia.huludao.bean.ChangeUserInfoBean;
import com.tordevia.huludao.bean.CollectBean;
import com.tordevia.huludao.bean.CpuRechargeBean;
import com.tordevia.huludao.bean.CpuRechargeBean.OUTAPDU;
import com.tordevia.huludao.bean.CpuRechargeBean.OUTAPDU.APDU;
import com.tordevia.huludao.bean.ForgetPasswordFirstBean;
import com.tordevia.huludao.bean.ForgetPasswordSecondBean;
import com.tordevia.huludao.bean.GetPoundageBean;
import com.tordevia.huludao.bean.GetProtocolUrlBean;
import com.tordevia.huludao.bean.GetPubkeyBean;
import com.tordevia.huludao.bean.GetSMSCodeBean;
import com.tordevia.huludao.bean.GetServerTimeBean;
import com.tordevia.huludao.bean.GetSupportRechargeCityBean;
import com.tordevia.huludao.bean.GetSupportRechargeCityBean.CITIES;
import com.tordevia.huludao.bean.GetTKeyBean;
import com.tordevia.huludao.bean.GetUnitBean;
import com.tordevia.huludao.bean.GetUnitBean.UNIT;
import com.tordevia.huludao.bean.IsPayBean;
import com.tordevia.huludao.bean.LoginBean;
import com.tordevia.huludao.bean.NewsBean;
import com.tordevia.huludao.bean.NewsBean.NEWS;
import com.tordevia.huludao.bean.NoticeBean;
import com.tordevia.huludao.bean.NoticeBean.NOTICE;
import com.tordevia.huludao.bean.QueryCardStateInfoBean;
import com.tordevia.huludao.bean.QueryOrderBean;
import com.tordevia.huludao.bean.QueryOrderBean.ORDER;
import com.tordevia.huludao.bean.QueryUserInfoBean;
import com.tordevia.huludao.bean.ReadCardBean;
import com.tordevia.huludao.bean.ReadCardBean.APDUS;
import com.tordevia.huludao.bean.RegisterBean;
import com.tordevia.huludao.bean.RequestOrderBean;
import com.tordevia.huludao.bean.TreatmentResultsBean;
import com.tordevia.huludao.bean.UpdateImeiBean;
import com.tordevia.huludao.bean.getSupportMoneysBean;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONTokener;

/**
 * Stateless holder of parse methods: every member is static and builds only local objects, so
 * calls from several threads or in any order do not affect each other.
 */
public class MyJSONParser {

	// 获取系统时间
	public static GetServerTimeBean parse_GetServerTime(String str)
			throws JSONException {
		// The bean is created before parsing starts, but it is returned only if every step
		// succeeds; any exception discards it.
		GetServerTimeBean bean = new GetServerTimeBean();
		// The reply must be one JSON object: nextValue reads only the first value in the text, and
		// the cast throws ClassCastException if that value is an array, a string or a number.
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// RETCODE is the one required key in every parser here: getString throws JSONException
		// when it is missing, so a reply without it yields no bean at all.
		bean.setRETCODE(obj.getString("RETCODE"));
		// retmsg starts empty so that a missing RETMSG and an empty RETMSG take the same branch
		// below.
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		// Example: both {"RETCODE":"1","RETMSG":""} and {"RETCODE":"1"} leave RETMSG null, so a
		// null check is enough to see that no message came back.
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// Optional keys are copied only when present; when one is absent its setter is never
		// called, and the bean keeps the value its constructor gave it.
		if (obj.has("SERVERTIME")) {
			bean.setSERVERTIME(obj.getString("SERVERTIME"));
		}
		return bean;
	}

	// 获取公钥
	public static GetPubkeyBean parse_GetPubkey(String str)
			throws JSONException {
		GetPubkeyBean bean = new GetPubkeyBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// PUBKEY is stored as the exact text received; nothing here decodes or checks it.
		if (obj.has("PUBKEY")) {
			bean.setPUBKEY(obj.getString("PUBKEY"));
		}
		return bean;
	}

	// 获取TKEY
	public static GetTKeyBean parse_GetTKey(String str) throws JSONException {
		GetTKeyBean bean = new GetTKeyBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// TKEY is copied only when present, as text, with no further processing.
		if (obj.has("TKEY")) {
			bean.setTKEY(obj.getString("TKEY"));
		}
		return bean;
	}

	// 移动端绑定
	public static UpdateImeiBean parse_UpdateImei(String str)
			throws JSONException {
		UpdateImeiBean bean = new UpdateImeiBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// Only the status pair is read for this reply; any other keys in it are ignored.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		return bean;
	}

	// 获取短信验证码
	public static GetSMSCodeBean parse_GetSMSCode(String str)
			throws JSONException {
		GetSMSCodeBean bean = new GetSMSCodeBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// The reply is reduced to RETCODE and RETMSG; no code value is read back from it here.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		return bean;
	}

	// 获取协议
	public static GetProtocolUrlBean parse_GetProtocolUrl(String str)
			throws JSONException {
		GetProtocolUrlBean bean = new GetProtocolUrlBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// XYURL is stored as given; the link is not opened or checked here.
		if (obj.has("XYURL")) {
			bean.setXYURL(obj.getString("XYURL"));
		}
		return bean;
	}

	// 注册
	public static RegisterBean parse_Register(String str) throws JSONException {
		RegisterBean bean = new RegisterBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// Registration replies carry only the status pair, handled the same way as the other
		// parsers.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		return bean;
	}

	// 登录验证
	public static LoginBean parse_LoginVerify(String str) throws JSONException {
		LoginBean bean = new LoginBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// Fills a LoginBean but sets only RETCODE and RETMSG. The USERID, TEMINALID, SIGN and
		// TESTOVERFLAG fields that parse_Login copies are left untouched here.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}

		return bean;
	}

	// 登录
	public static LoginBean parse_Login(String str) throws JSONException {
		LoginBean bean = new LoginBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// The four keys are independent, so a reply may carry any subset of them. TEMINALID must
		// match that exact spelling, because JSON keys are compared exactly.
		if (obj.has("USERID")) {
			bean.setUSERID(obj.getString("USERID"));
		}
		if (obj.has("TEMINALID")) {
			bean.setTEMINALID(obj.getString("TEMINALID"));
		}
		if (obj.has("SIGN")) {
			bean.setSIGN(obj.getString("SIGN"));
		}
		if (obj.has("TESTOVERFLAG")) {
			bean.setTESTOVERFLAG(obj.getString("TESTOVERFLAG"));
		}
		return bean;
	}

	// 支持充值城市列表
	public static GetSupportRechargeCityBean parse_getSupportRechargeCity(
			String str) throws JSONException {
		GetSupportRechargeCityBean bean = new GetSupportRechargeCityBean();

		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// COUNT is kept as text and is never compared with the array length; the number of cities
		// added comes only from CITYS.
		if (obj.has("COUNT")) {
			bean.setCOUNT(obj.getString("COUNT"));
		}
		if (obj.has("CITYS")) {
			// Cities are appended to the list object the bean itself returns, so no setter call
			// follows the loop.
			List<CITIES> re_city = bean.getCITIES();
			// CITYS is read as a string and tokenized again, so its value must be the text of a
			// JSON array; array text is needed because object text there fails the cast below with
			// ClassCastException.
			String city = obj.getString("CITYS");
			JSONArray cityArray = (JSONArray) new JSONTokener(city)
					.nextValue();
			int count = cityArray.length();
			// With an empty array nothing is appended, and the list stays exactly as the bean
			// returned it.
			if (count > 0) {

				for (int i = 0; i < count; i++) {
					CITIES data = new CITIES();
					// getJSONObject throws JSONException when an element is not an object, which
					// aborts the whole parse along with the cities already read.
					JSONObject cityObj = cityArray.getJSONObject(i);
					// Each city field defaults to the empty string, so a missing key gives ""
					// rather than null, unlike RETMSG above.
					String cityno = "";
					if (cityObj.has("CITYNO")) {
						cityno = cityObj.getString("CITYNO");
					}

					String scitycode = "";
					if (cityObj.has("SCITYCODE")) {
						scitycode = cityObj.getString("SCITYCODE");
					}

					String cname = "";
					if (cityObj.has("CNAME")) {
						cname = cityObj.getString("CNAME");
					}

					String cpinyin = "";
					if (cityObj.has("CPINYIN")) {
						cpinyin = cityObj.getString("CPINYIN");
					}

					// The local is spelled cccapital, but it reads the CCAPITAL key and feeds
					// setCCAPITAL.
					String cccapital = "";
					if (cityObj.has("CCAPITAL")) {
						cccapital = cityObj.getString("CCAPITAL");
					}

					String rechargetype = "";
					if (cityObj.has("RECHARGETYPE")) {
						rechargetype = cityObj.getString("RECHARGETYPE");
					}

					String payment = "";
					if (cityObj.has("PAYMENT")) {
						payment = cityObj.getString("PAYMENT");
					}

					String iscitys = "";
					if (cityObj.has("ISCITYS")) {
						iscitys = cityObj.getString("ISCITYS");
					}

					data.setCITYNO(cityno);
					data.setSCITYCODE(scitycode);
					data.setCNAME(cname);
					data.setCPINYIN(cpinyin);
					data.setCCAPITAL(cccapital);
					data.setRECHARGETYPE(rechargetype);
					data.setPAYMENT(payment);
					data.setISCITYS(iscitys);
					re_city.add(data);
				}
			}
		}
		return bean;
	}

	// 修改登录密码
	public static ChangePasswordBean parse_ChangePassword(String str)
			throws JSONException {
		ChangePasswordBean bean = new ChangePasswordBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// Only the status pair is meaningful for a password change reply.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}

		return bean;
	}

	// 找回登录密码（忘记密码）第一步
	public static ForgetPasswordFirstBean parse_ForgetPasswordFirst(String str)
			throws JSONException {
		ForgetPasswordFirstBean bean = new ForgetPasswordFirstBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// RANDOM is copied as text only when the key exists; it is not read or checked here.
		if (obj.has("RANDOM")) {
			bean.setRANDOM(obj.getString("RANDOM"));
		}

		return bean;
	}

	// 客户端将用户输入的验证码与新密码发送给后台进行修改登录密码操作
	public static ForgetPasswordSecondBean parse_ForgetPasswordSecond(
			String str) throws JSONException {
		ForgetPasswordSecondBean bean = new ForgetPasswordSecondBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// The second step returns only the status pair, parsed the same way as the first step's
		// status.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}

		return bean;
	}

	// 修改用户信息
	public static ChangeUserInfoBean parse_ChangeUserInfo(String str)
			throws JSONException {
		ChangeUserInfoBean bean = new ChangeUserInfoBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// Only the status pair is read from a user info change reply.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		return bean;
	}

	// 获取用户信息
	public static QueryUserInfoBean parse_QueryUserInfo(String str)
			throws JSONException {
		QueryUserInfoBean bean = new QueryUserInfoBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// Six optional profile keys, each copied only when present: NNAME, NSEX, BIRDAY, NAME,
		// ADDRESS and YCODE. Absent ones keep the bean's default.
		if (obj.has("NNAME")) {
			bean.setNNAME(obj.getString("NNAME"));
		}
		if (obj.has("NSEX")) {
			bean.setNSEX(obj.getString("NSEX"));
		}
		if (obj.has("BIRDAY")) {
			bean.setBIRDAY(obj.getString("BIRDAY"));
		}
		if (obj.has("NAME")) {
			bean.setNAME(obj.getString("NAME"));
		}
		if (obj.has("ADDRESS")) {
			bean.setADDRESS(obj.getString("ADDRESS"));
		}

		if(obj.has("YCODE")){
			bean.setYCODE(obj.getString("YCODE"));
		}
		return bean;
	}

	// 获取最新重要通知
	public static NoticeBean parse_Notice(String str) throws JSONException {

		NoticeBean bean = new NoticeBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// count stays empty when COUNT is absent, and the notice array is then still parsed,
		// because only the exact text "0" suppresses it.
		String count = "";
		if (obj.has("COUNT")) {
			count = obj.getString("COUNT");
			bean.setCOUNT(count);
		}

		// Example: COUNT "0" with any NOTICE value skips the array entirely, while COUNT "2" or no
		// COUNT parses it. A COUNT that differs from the array length is not checked.
		if (obj.has("NOTICE") && !count.equals("0")) {
			List<NOTICE> data_notice = bean.getNOTICE();
			String notice = obj.getString("NOTICE");
			JSONArray noticeArray = (JSONArray) new JSONTokener(notice)
					.nextValue();
			int count2 = noticeArray.length();
			if (count2 > 0) {
			
				for (int i = 0; i < count2; i++) {
					// Each notice object is read field by field, and missing keys become "".
					JSONObject noticeObj = noticeArray.getJSONObject(i);
					NOTICE data = new NOTICE();
					String UUID = "";
					if (noticeObj.has("UUID")) {
						UUID = noticeObj.getString("UUID");
					}
					String TITLE = "";
					if (noticeObj.has("TITLE")) {
						TITLE = noticeObj.getString("TITLE");
					}
					String URL = "";
					if (noticeObj.has("URL")) {
						URL = noticeObj.getString("URL");
					}
					String CREATETIME = "";
					if (noticeObj.has("CREATETIME")) {
						CREATETIME = noticeObj.getString("CREATETIME");
					}
					data.setUUID(UUID);
					data.setTITLE(TITLE);
					data.setURL(URL);
					data.setCREATETIME(CREATETIME);
					data_notice.add(data);
				}
				// setNOTICE is given back the list object taken from getNOTICE, which now holds
				// the appended notices.
				bean.setNOTICE(data_notice);
			} 
		}
		return bean;
	}

	// 获取新闻信息
	public static NewsBean parse_News(String str) throws JSONException {

		NewsBean bean = new NewsBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// Unlike parse_Notice, COUNT here never gates the list; it is only stored.
		if (obj.has("COUNT")) {
			bean.setCOUNT(obj.getString("COUNT"));
		}
		// News items are read from the key NOTICE, the same key parse_Notice uses, and they become
		// NEWS objects in the bean's news list.
		if (obj.has("NOTICE")) {
			List<NEWS> news = bean.getNews();
			String notice = obj.getString("NOTICE");
			JSONArray noticeArray = (JSONArray) new JSONTokener(notice)
					.nextValue();
			int count2 = noticeArray.length();
			if (count2 > 0) {

				for (int i = 0; i < count2; i++) {
					JSONObject noticeObj = noticeArray.getJSONObject(i);
					NEWS data = new NEWS();
					String UUID = "";
					if (noticeObj.has("UUID")) {
						UUID = noticeObj.getString("UUID");
					}
					String TITLE = "";
					if (noticeObj.has("TITLE")) {
						TITLE = noticeObj.getString("TITLE");
					}
					String URL = "";
					if (noticeObj.has("URL")) {
						URL = noticeObj.getString("URL");
					}
					String CREATETIME = "";
					if (noticeObj.has("CREATETIME")) {
						CREATETIME = noticeObj.getString("CREATETIME");
					}
					data.setUUID(UUID);
					data.setTITLE(TITLE);
					data.setURL(URL);
					data.setCREATETIME(CREATETIME);
					news.add(data);
				}
				// The list from getNews is handed back to setNews, and only when at least one item
				// was read.
				bean.setNews(news);
			}
		}
		return bean;
	}

	// 获取网点信息列表
	public static GetUnitBean parse_GetUnit(String str) throws JSONException {

		GetUnitBean bean = new GetUnitBean();

		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		if (obj.has("COUNT")) {

			// COUNT is stored as text with no link to the size of the unit list.
			bean.setCOUNT(obj.getString("COUNT"));
		}
		if (obj.has("UNIT")) {
			List<UNIT> re_unit = bean.getUnit();
			String unit = obj.getString("UNIT");
			// An empty UNIT string skips tokenizing, so UNIT "" gives an empty unit list instead
			// of an exception. The city, notice, news, card, consume, order and lock-test list
			// parsers here have no such check.
			if (!"".equals(unit)) {
				JSONArray unitArray = (JSONArray) new JSONTokener(unit)
						.nextValue();

				int count2 = unitArray.length();
				if (count2 > 0) {

					for (int i = 0; i < count2; i++) {
						// Each unit needs to be a JSON object; the name, address and opening time
						// fields each default to "".
						JSONObject unitObj = unitArray.getJSONObject(i);
						UNIT data = new UNIT();

						String NAME = "";
						if (unitObj.has("NAME")) {
							NAME = unitObj.getString("NAME");
						}

						String ADDRESS = "";
						if (unitObj.has("ADDRESS")) {
							ADDRESS = unitObj.getString("ADDRESS");
						}

						String OPENTIME = "";
						if (unitObj.has("OPENTIME")) {
							OPENTIME = unitObj.getString("OPENTIME");
						}

						data.setNAME(NAME);
						data.setADDRESS(ADDRESS);
						data.setOPENTIME(OPENTIME);

						re_unit.add(data);
					}
					// The same list from getUnit is set back only when the array held at least one
					// unit.
					bean.setUnit(re_unit);
				}
			}
		}
		return bean;
	}

	// 获取支持的充值金额限制信息
		public static getSupportMoneysBean parse_getSupportMoneys(String str)
				throws JSONException {

			getSupportMoneysBean bean = new getSupportMoneysBean();
			JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

			bean.setRETCODE(obj.getString("RETCODE"));
			String retmsg = "";
			if (obj.has("RETMSG")) {
				retmsg = obj.getString("RETMSG");
			}
			if ("".equals(retmsg)) {
				bean.setRETMSG(null);
			} else {
				bean.setRETMSG(retmsg);
			}
			
			// LIMITINFO gets the same treatment as RETMSG: absent or empty becomes null, so unlike
			// the other optional fields its setter is always called.
			String limitinfo = "";
			if (obj.has("LIMITINFO")) {
				limitinfo = obj.getString("LIMITINFO");
			}
			if ("".equals(limitinfo)) {
				bean.setLIMITINFO(null);
			} else {
				bean.setLIMITINFO(limitinfo);
			}
			
			return bean;
		}

	// 验证最新客户端版本是否高于当前客户端版本
	public static ApkVersionVerifyBean parse_ApkVersionVerify(String str)
			throws JSONException {
		ApkVersionVerifyBean bean = new ApkVersionVerifyBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// APKVERSION and APKPATH are stored as received; no version comparison happens in this
		// parser.
		if (obj.has("APKVERSION")) {
			bean.setAPKVERSION(obj.getString("APKVERSION"));
		}
		if (obj.has("APKPATH")) {
			bean.setAPKPATH(obj.getString("APKPATH"));
		}

		return bean;
	}

	// 实体卡读卡
	public static ReadCardBean parse_ReadCard(String str) throws JSONException {

		ReadCardBean bean = new ReadCardBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// APDUS is read as string text and parsed again as an array of command objects, kept in
		// server order.
		if (obj.has("APDUS")) {
			List<APDUS> apdus = bean.getAPDUS();
			String apdu = obj.getString("APDUS");
			JSONArray apduArray = (JSONArray) new JSONTokener(apdu)
					.nextValue();
			int count = apduArray.length();
			if (count > 0) {
				
				for (int i = 0; i < count; i++) {
					JSONObject apduObj = apduArray.getJSONObject(i);
					APDUS data = new APDUS();
					String APDU = "";
					if (apduObj.has("APDU")) {
						APDU = apduObj.getString("APDU");
					}
					String APDU_TYPE = "";
					if (apduObj.has("APDU_TYPE")) {
						APDU_TYPE = apduObj.getString("APDU_TYPE");
					}
					// ISHEX and STEP stay strings; nothing here turns them into a boolean or a
					// number.
					String ISHEX = "";
					if (apduObj.has("ISHEX")) {
						ISHEX = apduObj.getString("ISHEX");
					}
					String STEP = "";
					if (apduObj.has("STEP")) {
						STEP = apduObj.getString("STEP");
					}
					data.setAPDU(APDU);
					data.setAPDU_TYPE(APDU_TYPE);
					data.setISHEX(ISHEX);
					data.setSTEP(STEP);
					apdus.add(data);
				}
				// setAPDUS receives the list from getAPDUS after the loop has appended every
				// command.
				bean.setAPDUS(apdus);
			} 
		}
		return bean;
	}

	// 查询卡状态
	public static QueryCardStateInfoBean parse_QueryCardStateInfo(String str)
			throws JSONException {
		QueryCardStateInfoBean bean = new QueryCardStateInfoBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// Nine optional keys, each copied only when present; the money fields CMONEY, LCMONEY and
		// UCMONEY stay text and are not converted or range-checked here.
		if (obj.has("CTYPE")) {
			bean.setCTYPE(obj.getString("CTYPE"));
		}
		if (obj.has("CMONEY")) {
			bean.setCMONEY(obj.getString("CMONEY"));
		}
		if (obj.has("CSTATE")) {
			bean.setCSTATE(obj.getString("CSTATE"));
		}
		if (obj.has("WCALLOWED")) {
			bean.setWCALLOWED(obj.getString("WCALLOWED"));
		}
		if (obj.has("CREASON")) {
			bean.setCREASON(obj.getString("CREASON"));
		}
		if (obj.has("LCMONEY")) {
			bean.setLCMONEY(obj.getString("LCMONEY"));
		}
		if (obj.has("UCMONEY")) {
			bean.setUCMONEY(obj.getString("UCMONEY"));
		}
		if (obj.has("ISCPU")) {
			bean.setISCPU(obj.getString("ISCPU"));
		}
		if (obj.has("SIGN")) {
			bean.setSIGN(obj.getString("SIGN"));
		}
		
		return bean;
	}

	// 获取手续费
	public static GetPoundageBean parse_GetPoundage(String str)
			throws JSONException {
		GetPoundageBean bean = new GetPoundageBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// POUNDAGE is kept as the string the server sent, with no numeric parsing.
		if (obj.has("POUNDAGE")) {
			bean.setPOUNDAGE(obj.getString("POUNDAGE"));
		}

		return bean;
	}

	// 获取卡消费信息
	public static CardConsumeBean parse_GetCardConsume(String str)
			throws JSONException {

		CardConsumeBean bean = new CardConsumeBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		if (obj.has("UNION")) {
			// Despite its name, apdus collects UNION consume records; inside the loop the String
			// local APDUS holds one record's APDUS text.
			List<UNION> apdus = bean.getUNION();
			String apdu = obj.getString("UNION");
			JSONArray apduArray = (JSONArray) new JSONTokener(apdu)
					.nextValue();
			// Every UNION element must be an object; its six fields default to "" when missing.
			int count = apduArray.length();
			if (count > 0) {

				for (int i = 0; i < count; i++) {
					JSONObject apduObj = apduArray.getJSONObject(i);
					UNION data = new UNION();
					String TNUM = "";
					if (apduObj.has("TNUM")) {
						TNUM = apduObj.getString("TNUM");
					}
					String TMONEY = "";
					if (apduObj.has("TMONEY")) {
						TMONEY = apduObj.getString("TMONEY");
					}
					String TTYPE = "";
					if (apduObj.has("TTYPE")) {
						TTYPE = apduObj.getString("TTYPE");
					}
					String TTER = "";
					if (apduObj.has("TTER")) {
						TTER = apduObj.getString("TTER");
					}
					String TTIME = "";
					if (apduObj.has("TTIME")) {
						TTIME = apduObj.getString("TTIME");
					}
					String APDUS = "";
					if (apduObj.has("APDUS")) {
						APDUS = apduObj.getString("APDUS");
					}
					data.setAPDUS(APDUS);
					data.setTMONEY(TMONEY);
					data.setTNUM(TNUM);
					data.setTTER(TTER);
					data.setTTIME(TTIME);
					data.setTTYPE(TTYPE);
					apdus.add(data);
				}
				// The list from getUNION is set back once the array has been read.
				bean.setUNION(apdus);
			}
		}
		return bean;
	}

	// 金融IC领用及初始化
	public static CollectBean parse_collect(String str) throws JSONException {
		CollectBean bean = new CollectBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// Only the status pair is read from this reply.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		return bean;
	}

	// 申请复合单CPU订单
	public static ApplyForOrderBean parse_ApplyForOrder(String str)
			throws JSONException {
		ApplyForOrderBean bean = new ApplyForOrderBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// ORDERNO, PAYURL and SIGN are each copied only when present, as plain text.
		if (obj.has("ORDERNO")) {
			bean.setORDERNO(obj.getString("ORDERNO"));
		}
		if (obj.has("PAYURL")) {
			bean.setPAYURL(obj.getString("PAYURL"));
		}
		if (obj.has("SIGN")) {
			bean.setSIGN(obj.getString("SIGN"));
		}

		return bean;
	}

	// 获取订单是否支付
	public static IsPayBean parse_IsPay(String str) throws JSONException {
		IsPayBean bean = new IsPayBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// Unlike the has-then-set style elsewhere, these four setters are always called, with ""
		// for a missing key, so the result never depends on the bean's defaults.
		bean.setSTATE((obj.has("STATE") ? obj.getString("STATE") : ""));
		bean.setCARDNO((obj.has("CARDNO") ? obj.getString("CARDNO") : ""));
		bean.setPAYTIME((obj.has("PAYTIME") ? obj.getString("PAYTIME") : ""));
		bean.setSIGN((obj.has("SIGN") ? obj.getString("SIGN") : ""));
		return bean;
	}

	// 重新获取支付链接
	public static RequestOrderBean parse_RequestOrder(String str)
			throws JSONException {
		RequestOrderBean bean = new RequestOrderBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// PAYURL is always set, to "" when the reply lacks it.
		bean.setPAYURL((obj.has("PAYURL") ? obj.getString("PAYURL") : ""));
		return bean;
	}

	// 取消订单
	public static CancelOrderBean parse_CancelOrder(String str)
			throws JSONException {
		CancelOrderBean bean = new CancelOrderBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// Cancelling an order returns only the status pair.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}

		return bean;
	}

	// 发起退款
	public static CancelMoneyBean parse_CancelMoney(String str)
			throws JSONException {
		CancelMoneyBean bean = new CancelMoneyBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		// A refund request reply is reduced to RETCODE and RETMSG.
		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}

		return bean;
	}

	// 获取订单列表
	public static QueryOrderBean parse_QueryOrder(String str)
			throws JSONException {

		QueryOrderBean bean = new QueryOrderBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// ORDERCOUNT and the mixed-case ORDERAllCOUNT are separate keys. The lower-case "ll" must
		// match exactly, because JSON key lookup is case-sensitive.
		if (obj.has("ORDERCOUNT")) {
			bean.setORDERCOUNT(obj.getString("ORDERCOUNT"));
		}

		if (obj.has("ORDERAllCOUNT")) {
			bean.setORDERAllCOUNT(obj.getString("ORDERAllCOUNT"));
		}

		if (obj.has("ORDER")) {
			// ORDER is read as string text and parsed again as an array, so it must hold the text
			// of a JSON array.
			List<ORDER> order = bean.getORDER();
			String order_str = obj.getString("ORDER");
			JSONArray orderArray = (JSONArray) new JSONTokener(order_str)
					.nextValue();

			int count2 = orderArray.length();
			if (count2 > 0) {

				for (int i = 0; i < count2; i++) {
					JSONObject orderObj = orderArray.getJSONObject(i);

					ORDER data = new ORDER();

					// Thirteen order fields follow, each defaulting to "" when its key is missing,
					// so an element {} still yields an ORDER with all fields empty.
					String ORDERNO = "";
					if (orderObj.has("ORDERNO")) {
						ORDERNO = orderObj.getString("ORDERNO");
					}

					String ORDERMONEY = "";
					if (orderObj.has("ORDERMONEY")) {
						ORDERMONEY = orderObj.getString("ORDERMONEY");
					}
					String POUNDAGE = "";
					if (orderObj.has("POUNDAGE")) {
						POUNDAGE = orderObj.getString("POUNDAGE");
					}

					String CARDNO = "";
					if (orderObj.has("CARDNO")) {
						CARDNO = orderObj.getString("CARDNO");
					}
					String ORDERTIME = "";
					if (orderObj.has("ORDERTIME")) {
						ORDERTIME = orderObj.getString("ORDERTIME");
					}
					String PAYTIME = "";
					if (orderObj.has("PAYTIME")) {
						PAYTIME = orderObj.getString("PAYTIME");
					}
					String FINISHTIME = "";
					if (orderObj.has("FINISHTIME")) {
						FINISHTIME = orderObj.getString("FINISHTIME");
					}

					String ORDERSTATE = "";
					if (orderObj.has("ORDERSTATE")) {
						ORDERSTATE = orderObj.getString("ORDERSTATE");
					}

					String ORDERTYPE = "";
					if (orderObj.has("ORDERTYPE")) {
						ORDERTYPE = orderObj.getString("ORDERTYPE");
					}

					String CITYNO = "";
					if (orderObj.has("CITYNO")) {
						CITYNO = orderObj.getString("CITYNO");
					}

					String SUPPLYTIME = "";
					if (orderObj.has("SUPPLYTIME")) {
						SUPPLYTIME = orderObj.getString("SUPPLYTIME");
					}
					String PAYTYPE = "";
					if (orderObj.has("PAYTYPE")) {
						PAYTYPE = orderObj.getString("PAYTYPE");
					}
					String CARDTX = "";
					if (orderObj.has("CARDTX")) {
						CARDTX = orderObj.getString("CARDTX");
					}

					data.setORDERNO(ORDERNO);
					data.setORDERMONEY(ORDERMONEY);
					data.setPOUNDAGE(POUNDAGE);
					data.setCARDNO(CARDNO);
					data.setORDERTIME(ORDERTIME);
					data.setPAYTIME(PAYTIME);
					data.setFINISHTIME(FINISHTIME);
					data.setORDERSTATE(ORDERSTATE);
					data.setORDERTYPE(ORDERTYPE);
					data.setCITYNO(CITYNO);
					data.setSUPPLYTIME(SUPPLYTIME);
					data.setPAYTYPE(PAYTYPE);
					data.setCARDTX(CARDTX);
					order.add(data);
				}
				// The list from getORDER is set back only when at least one order was read.
				bean.setORDER(order);
			}
		}
		return bean;
	}

	// 获取用卡人处理结果
	public static TreatmentResultsBean parse_TreatmentResults(String str)
			throws JSONException {
		TreatmentResultsBean bean = new TreatmentResultsBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// CARDNO is always set, to "" when absent.
		bean.setCARDNO((obj.has("CARDNO") ? obj.getString("CARDNO") : ""));

		return bean;
	}

	// 充值CPU卡
	public static CpuRechargeBean parse_CpuRecharge(String str)
			throws JSONException {
		CpuRechargeBean bean = new CpuRechargeBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}
		// These five setters are always called, with "" standing for a missing key.
		bean.setSTEP((obj.has("STEP") ? obj.getString("STEP") : ""));
		bean.setQMONEY((obj.has("QMONEY") ? obj.getString("QMONEY") : ""));
		bean.setHMONEY((obj.has("HMONEY") ? obj.getString("HMONEY") : ""));
		bean.setSERNO((obj.has("SERNO") ? obj.getString("SERNO") : ""));
		bean.setSIGN((obj.has("SIGN") ? obj.getString("SIGN") : ""));
		// OUTAPDU is a nested object given as string text. An empty string skips it and leaves the
		// bean's OUTAPDU unset, while non-empty text that is not an object fails the cast.
		if (obj.has("OUTAPDU")) {
			String re_string = obj.getString("OUTAPDU");
			if (!"".equals(re_string)) {
				JSONObject OUTAPDUOBj = (JSONObject) new JSONTokener(re_string)
						.nextValue();
				// The local variable is named OUTAPDU like its class, so from here on OUTAPDU
				// refers to this instance and the calls below are instance calls.
				OUTAPDU OUTAPDU = new OUTAPDU();
				OUTAPDU
						.setLASTAPDU((OUTAPDUOBj.has("LASTAPDU") ? OUTAPDUOBj
								.getString("LASTAPDU") : ""));
				// The APDU list is taken before checking for the APDU key, so the set call below
				// runs even when the key is absent.
				List<APDU> apdus = OUTAPDU.getAPDU();
				if (OUTAPDUOBj.has("APDU")) {
					String apdu_string = OUTAPDUOBj.getString("APDU");
					// APDU is a third level of nesting, again given as text and tokenized once
					// more as an array.
					JSONArray apduArray = (JSONArray) new JSONTokener(
							apdu_string).nextValue();
					int count2 = apduArray.length();
					if (count2 > 0) {

						// Commands are appended in array order, so the list keeps the order in
						// which the server listed them.
						for (int i1 = 0; i1 < count2; i1++) {
							JSONObject apduObj = apduArray.getJSONObject(i1);
							APDU data = new APDU();
							String APDUDATA = "";
							if (apduObj.has("APDUDATA")) {
								APDUDATA = apduObj.getString("APDUDATA");
							}
							data.setAPDUDATA(APDUDATA);
							String ENCFLAG = "";
							if (apduObj.has("ENCFLAG")) {
								ENCFLAG = apduObj.getString("ENCFLAG");
							}
							data.setENCFLAG(ENCFLAG);
							String DATAFLAG = "";
							if (apduObj.has("DATAFLAG")) {
								DATAFLAG = apduObj.getString("DATAFLAG");
							}
							data.setDATAFLAG(DATAFLAG);
							String RETSW = "";
							if (apduObj.has("RETSW")) {
								RETSW = apduObj.getString("RETSW");
							}
							data.setRETSW(RETSW);
							apdus.add(data);
						}

					}
				}
				// The outer object is attached to the bean only after its APDU list has been
				// filled.
				OUTAPDU.setAPDU(apdus);
				bean.setOUTAPDU(OUTAPDU);
			}
		}
		return bean;
	}

	// 全功能锁卡测试及解锁
	public static AKeyTestBean parse_AKeyTest(String str) throws JSONException {
		AKeyTestBean bean = new AKeyTestBean();
		JSONObject obj = (JSONObject) new JSONTokener(str).nextValue();

		bean.setRETCODE(obj.getString("RETCODE"));
		String retmsg = "";
		if (obj.has("RETMSG")) {
			retmsg = obj.getString("RETMSG");
		}
		if ("".equals(retmsg)) {
			bean.setRETMSG(null);
		} else {
			bean.setRETMSG(retmsg);
		}

		// Reads the same UNION key as parse_GetCardConsume, but builds AKEYUNION entries with
		// different fields.
		if (obj.has("UNION")) {
			List<AKEYUNION> akey = bean.getAKEYUNION();
			String apdu = obj.getString("UNION");
			JSONArray akeyArray = (JSONArray) new JSONTokener(apdu)
					.nextValue();
			int count = akeyArray.length();
			if (count > 0) {

				for (int i = 0; i < count; i++) {
					JSONObject akeyObj = akeyArray.getJSONObject(i);
					AKEYUNION data = new AKEYUNION();

					// Each of the four entry fields defaults to "" when its key is missing from
					// the element.
					String APDUSXYY = "";
					if (akeyObj.has("APDUSXYY")) {
						APDUSXYY = akeyObj.getString("APDUSXYY");
					}

					String APDUSXF = "";
					if (akeyObj.has("APDUSXF")) {
						APDUSXF = akeyObj.getString("APDUSXF");
					}

					String TIME = "";
					if (akeyObj.has("TIME")) {
						TIME = akeyObj.getString("TIME");
					}

					String TIMEOVERAPDUSXF = "";
					if (akeyObj.has("TIMEOVERAPDUSXF")) {
						TIMEOVERAPDUSXF = akeyObj.getString("TIMEOVERAPDUSXF");
					}

					data.setAPDUSXF(APDUSXF);
					data.setAPDUSXYY(APDUSXYY);
					data.setTIME(TIME);
					data.setTIMEOVERAPDUSXF(TIMEOVERAPDUSXF);

					akey.add(data);
				}
				// The list from getAKEYUNION is set back once at least one entry was read.
				bean.setAKEYUNION(akey);
			}
		}
		return bean;
	}

}
