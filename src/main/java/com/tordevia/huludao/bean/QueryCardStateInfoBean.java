/*
 * Holds RETCODE, RETMSG, CTYPE, CMONEY, CSTATE, CREASON, WCALLOWED, LCMONEY, UCMONEY, ISCPU and
 * SIGN, all kept as strings with a plain getter and setter for each. CMONEY, LCMONEY and UCMONEY
 * are stored unparsed, so any arithmetic on them needs parsing first. toString renders every field
 * in declaration order for display or logging.
 */
package com.tordevia.huludao.bean;

public class QueryCardStateInfoBean {
	private String RETCODE;
	private String RETMSG;
	private String CTYPE;
	private String CMONEY;
	private String CSTATE;
	private String CREASON;
	private String WCALLOWED;
	private String LCMONEY;
	private String UCMONEY;
	private String ISCPU;
	/**
	 * SIGN is only carried here. No method builds it or checks it from the other fields.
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
	public String getCTYPE() {
		return CTYPE;
	}
	public void setCTYPE(String cTYPE) {
		CTYPE = cTYPE;
	}
	public String getCMONEY() {
		return CMONEY;
	}
	public void setCMONEY(String cMONEY) {
		CMONEY = cMONEY;
	}
	public String getCSTATE() {
		return CSTATE;
	}
	public void setCSTATE(String cSTATE) {
		CSTATE = cSTATE;
	}
	public String getCREASON() {
		return CREASON;
	}
	public void setCREASON(String cREASON) {
		CREASON = cREASON;
	}
	public String getWCALLOWED() {
		return WCALLOWED;
	}
	public void setWCALLOWED(String wCALLOWED) {
		WCALLOWED = wCALLOWED;
	}
	public String getLCMONEY() {
		return LCMONEY;
	}
	public void setLCMONEY(String lCMONEY) {
		LCMONEY = lCMONEY;
	}
	public String getUCMONEY() {
		return UCMONEY;
	}
	public void setUCMONEY(String uCMONEY) {
		UCMONEY = uCMONEY;
	}
	public String getISCPU() {
		return ISCPU;
	}
	public void setISCPU(String iSCPU) {
		ISCPU = iSCPU;
	}
	public String getSIGN() {
		return SIGN;
	}
	public void setSIGN(String sIGN) {
		SIGN = sIGN;
	}
	/**
	 * Lists every field in declaration order, SIGN included, and prints unset fields as "null".
	 * Anything that logs this output therefore also records SIGN.
	 */
	@Override
	public String toString() {
		return "QueryCardStateInfoBean [RETCODE=" + RETCODE + ", RETMSG="
				+ RETMSG + ", CTYPE=" + CTYPE + ", CMONEY=" + CMONEY
				+ ", CSTATE=" + CSTATE + ", CREASON=" + CREASON
				+ ", WCALLOWED=" + WCALLOWED + ", LCMONEY=" + LCMONEY
				+ ", UCMONEY=" + UCMONEY + ", ISCPU=" + ISCPU + ", SIGN="
				+ SIGN + "]";
	}

}
