/*
 * Holds RETCODE, RETMSG, STATE, CARDNO, PAYTIME and SIGN, all as strings that are set and read
 * unchanged.
 */
package com.tordevia.huludao.bean;

public class IsPayBean {
	private String RETCODE;
	private String RETMSG;
	private String STATE;
	private String CARDNO;
	private String PAYTIME;
	/**
	 * SIGN is only stored. Nothing in this class computes it or verifies it against the other
	 * fields, so any such check must happen in the caller.
	 */
	private String SIGN;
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
	public String getSTATE() {
		return STATE;
	}
	public void setSTATE(String sTATE) {
		STATE = sTATE;
	}
	public String getCARDNO() {
		return CARDNO;
	}
	public void setCARDNO(String cARDNO) {
		CARDNO = cARDNO;
	}
	public String getPAYTIME() {
		return PAYTIME;
	}
	public void setPAYTIME(String pAYTIME) {
		PAYTIME = pAYTIME;
	}
	public String getSIGN() {
		return SIGN;
	}
	public void setSIGN(String sIGN) {
		SIGN = sIGN;
	}
	
}
