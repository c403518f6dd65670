/*
 * Holds the one-key test reply: a return code and message plus a list of AKEYUNION entries, each
 * with four strings and plain accessors.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to the one-key test. AKEYUNION starts as an empty list that the parser adds to.
 */
public class AKeyTestBean {
	private String RETCODE;
	private String RETMSG;
	/**
	 * getAKEYUNION returns this very list, so entries added through it land in the bean.
	 */
	private List<AKEYUNION> AKEYUNION = new ArrayList<>();

	/**
	 * Static nested, so entries can be built without an outer bean instance.
	 */
	public static class AKEYUNION {
		private String APDUSXYY;
		private String APDUSXF;
		private String TIME;
		private String TIMEOVERAPDUSXF;

		public String getAPDUSXYY() {
			return APDUSXYY;
		}

		public void setAPDUSXYY(String aPDUSXYY) {
			APDUSXYY = aPDUSXYY;
		}

		public String getAPDUSXF() {
			return APDUSXF;
		}

		public void setAPDUSXF(String aPDUSXF) {
			APDUSXF = aPDUSXF;
		}

		public String getTIME() {
			return TIME;
		}

		public void setTIME(String tIME) {
			TIME = tIME;
		}

		public String getTIMEOVERAPDUSXF() {
			return TIMEOVERAPDUSXF;
		}

		public void setTIMEOVERAPDUSXF(String tIMEOVERAPDUSXF) {
			TIMEOVERAPDUSXF = tIMEOVERAPDUSXF;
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

	public List<AKEYUNION> getAKEYUNION() {
		return AKEYUNION;
	}

	/**
	 * Replaces the list outright; after setAKEYUNION(null), getAKEYUNION returns null rather than
	 * an empty list.
	 */
	public void setAKEYUNION(List<AKEYUNION> aKEYUNION) {
		AKEYUNION = aKEYUNION;
	}

}
