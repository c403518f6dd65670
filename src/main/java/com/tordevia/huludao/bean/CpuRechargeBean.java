/*
 * Holds one load step reply: status, STEP, QMONEY, HMONEY, SERNO and SIGN strings, plus an
 * optional OUTAPDU with a LASTAPDU string and a list of APDU entries. Each APDU entry carries
 * APDUDATA, ENCFLAG, DATAFLAG and RETSW strings. No value is parsed or checked here; every field
 * keeps the text it was set to.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

/**
 * Reply to 3001 (one load step). OUTAPDU stays null when the reply has none.
 */
public class CpuRechargeBean {
	private String RETCODE;
	private String RETMSG;
	private String STEP;
	private String QMONEY;
	private String HMONEY;
	private String SERNO;
	private String SIGN;
	private OUTAPDU OUTAPDU;

	/**
	 * The APDU batch to send to the card. APDU starts as an empty list that the parser adds to.
	 */
	public static class OUTAPDU {
		private String LASTAPDU;
		/**
		 * getAPDU returns this list itself, so entries added through it stay in OUTAPDU.
		 */
		private List<APDU> APDU = new ArrayList<>();

		/**
		 * Static nested, so an APDU entry is built on its own and then added to an OUTAPDU's list.
		 */
		public static class APDU {
			private String APDUDATA;
			private String ENCFLAG;
			private String DATAFLAG;
			private String RETSW;

			public String getAPDUDATA() {
				return APDUDATA;
			}

			public void setAPDUDATA(String aPDUDATA) {
				APDUDATA = aPDUDATA;
			}

			public void setENCFLAG(String eNCFLAG) {
				ENCFLAG = eNCFLAG;
			}

			public String getDATAFLAG() {
				return DATAFLAG;
			}

			public void setDATAFLAG(String dATAFLAG) {
				DATAFLAG = dATAFLAG;
			}

			public String getRETSW() {
				return RETSW;
			}

			public void setRETSW(String rETSW) {
				RETSW = rETSW;
			}
		}

		public String getLASTAPDU() {
			return LASTAPDU;
		}

		public void setLASTAPDU(String lASTAPDU) {
			LASTAPDU = lASTAPDU;
		}

		public List<APDU> getAPDU() {
			return APDU;
		}

		/**
		 * Replaces the whole list; after setAPDU(null), getAPDU returns null, not an empty list.
		 */
		public void setAPDU(List<APDU> aPDU) {
			APDU = aPDU;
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

	public String getSTEP() {
		return STEP;
	}

	public void setSTEP(String sTEP) {
		STEP = sTEP;
	}

	public String getQMONEY() {
		return QMONEY;
	}

	public void setQMONEY(String qMONEY) {
		QMONEY = qMONEY;
	}

	public String getHMONEY() {
		return HMONEY;
	}

	public void setHMONEY(String hMONEY) {
		HMONEY = hMONEY;
	}

	public String getSERNO() {
		return SERNO;
	}

	public void setSERNO(String sERNO) {
		SERNO = sERNO;
	}

	public String getSIGN() {
		return SIGN;
	}

	public void setSIGN(String sIGN) {
		SIGN = sIGN;
	}

	public OUTAPDU getOUTAPDU() {
		return OUTAPDU;
	}

	/**
	 * An OUTAPDU set here is held by reference, not copied.
	 */
	public void setOUTAPDU(OUTAPDU oUTAPDU) {
		OUTAPDU = oUTAPDU;
	}

}
