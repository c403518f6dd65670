/*
 * Holds a card record script reply: a return code and message plus UNION entries. Each entry has
 * six strings (APDUS, TNUM, TMONEY, TTYPE, TTER, TTIME) with plain accessors.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to 2004 (card record script). UNION starts as an empty list that the parser adds to.
 */
public class CardConsumeBean {
	private String RETCODE;
	private String RETMSG;
	/**
	 * getUNION hands back this same list, so entries a parser adds through it are kept without
	 * calling setUNION.
	 */
	private List<UNION> UNION = new ArrayList<>();

	public static class UNION {
		private String APDUS;
		private String TNUM;
		/**
		 * TMONEY and TTIME are kept as text; any number or time parsing happens outside this
		 * class.
		 */
		private String TMONEY;
		private String TTYPE;
		private String TTER;
		private String TTIME;

		public String getAPDUS() {
			return APDUS;
		}

		public void setAPDUS(String aPDUS) {
			APDUS = aPDUS;
		}

		public String getTNUM() {
			return TNUM;
		}

		public void setTNUM(String tNUM) {
			TNUM = tNUM;
		}

		public String getTMONEY() {
			return TMONEY;
		}

		public void setTMONEY(String tMONEY) {
			TMONEY = tMONEY;
		}

		public String getTTYPE() {
			return TTYPE;
		}

		public void setTTYPE(String tTYPE) {
			TTYPE = tTYPE;
		}

		public String getTTER() {
			return TTER;
		}

		public void setTTER(String tTER) {
			TTER = tTER;
		}

		public String getTTIME() {
			return TTIME;
		}

		public void setTTIME(String tTIME) {
			TTIME = tTIME;
		}
	}

	public String getRETCODE() {
		return RETCODE;
	}

	public void setRETCODE(String rETCODE) {
		RETCODE = rETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public void setRETMSG(String rETMSG) {
		RETMSG = rETMSG;
	}

	public List<UNION> getUNION() {
		return UNION;
	}

	/**
	 * Swaps in the given list; passing null makes later getUNION calls return null.
	 */
	public void setUNION(List<UNION> uNION) {
		UNION = uNION;
	}

}
