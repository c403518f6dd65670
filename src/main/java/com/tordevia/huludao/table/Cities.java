/*
 * Holds one city table row as eight strings. Only CNAME, RECHARGETYPE, PAYMENT and ISCITYS can be
 * read back; CITYNO, SCITYCODE, CPINYIN and CCAPITAL have setters only.
 */
package com.tordevia.huludao.table;

/**
 * Row of the cities table.
 */
public class Cities {
	private String CITYNO;
	private String SCITYCODE;
	private String CNAME;
	private String CPINYIN;
	private String CCAPITAL;
	/**
	 * RECHARGETYPE, PAYMENT and ISCITYS stay plain text, so callers compare them as strings;
	 * nothing here limits their values.
	 */
	private String RECHARGETYPE;
	private String PAYMENT;
	private String ISCITYS;

	public void setCITYNO(String cITYNO) {
		CITYNO = cITYNO;
	}

	public void setSCITYCODE(String sCITYCODE) {
		SCITYCODE = sCITYCODE;
	}

	public String getCNAME() {
		return CNAME;
	}

	public void setCNAME(String cNAME) {
		CNAME = cNAME;
	}

	public void setCPINYIN(String cPINYIN) {
		CPINYIN = cPINYIN;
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
