/*
 * Holds a reply with RETCODE, RETMSG, a COUNT string and a list of CITIES records, each with eight
 * string fields. Getters and setters pass values straight through, so no field is trimmed, parsed
 * or checked against another.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

public class GetSupportRechargeCityBean {
	private String RETCODE;
	private String RETMSG;
	private String COUNT;
	/**
	 * Starts as an empty ArrayList, so getCITIES is non-null until setCITIES installs another
	 * list, which may be null. COUNT is independent of the list's length.
	 */
	private List<CITIES> CITIES = new ArrayList<GetSupportRechargeCityBean.CITIES>();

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

	public String getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(String cOUNT) {
		COUNT = cOUNT;
	}

	public List<CITIES> getCITIES() {
		return CITIES;
	}

	public void setCITIES(List<CITIES> cITIES) {
		CITIES = cITIES;
	}

	/**
	 * Every field of a CITIES record is a String, including ISCITYS, RECHARGETYPE and PAYMENT, so
	 * any test against them is a string comparison. The getter and setter for CITYNO are split
	 * around those for SCITYCODE, but each pair still touches only its own field.
	 */
	public static class CITIES {

		private String CITYNO;
		private String SCITYCODE;
		private String CNAME;
		private String CPINYIN;
		private String CCAPITAL;
		private String RECHARGETYPE;
		private String PAYMENT;
		private String ISCITYS;

		public String getCITYNO() {
			return CITYNO;
		}

		public String getSCITYCODE() {
			return SCITYCODE;
		}

		public void setSCITYCODE(String sCITYCODE) {
			SCITYCODE = sCITYCODE;
		}

		public void setCITYNO(String cITYNO) {
			CITYNO = cITYNO;
		}

		public String getCNAME() {
			return CNAME;
		}

		public void setCNAME(String cNAME) {
			CNAME = cNAME;
		}

		public String getCPINYIN() {
			return CPINYIN;
		}

		public void setCPINYIN(String cPINYIN) {
			CPINYIN = cPINYIN;
		}

		public String getCCAPITAL() {
			return CCAPITAL;
		}

		public void setCCAPITAL(String cCAPITAL) {
			CCAPITAL = cCAPITAL;
		}

		public String getRECHARGETYPE() {
			return RECHARGETYPE;
		}

		public void setRECHARGETYPE(String rECHARGETYPE) {
			RECHARGETYPE = rECHARGETYPE;
		}

		public String getPAYMENT() {
			return PAYMENT;
		}

		public void setPAYMENT(String pAYMENT) {
			PAYMENT = pAYMENT;
		}

		public String getISCITYS() {
			return ISCITYS;
		}

		public void setISCITYS(String iSCITYS) {
			ISCITYS = iSCITYS;
		}

	}
}
