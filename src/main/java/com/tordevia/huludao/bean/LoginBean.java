/*
 * Holds RETCODE, RETMSG, USERID, TEMINALID, TESTOVERFLAG and SIGN, all as strings, with a plain
 * getter and setter for each.
 */
package com.tordevia.huludao.bean;

public class LoginBean {
	private String RETCODE;
	private String RETMSG;
	private String USERID;
	/**
	 * The spelling TEMINALID is carried into getTEMINALID and setTEMINALID, so renaming the field
	 * changes those method names for every caller.
	 */
	private String TEMINALID;
	/**
	 * TESTOVERFLAG is a String, not a boolean, so callers compare it as text.
	 */
	private String TESTOVERFLAG;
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
	public String getUSERID() {
		return USERID;
	}
	public void setUSERID(String uSERID) {
		USERID = uSERID;
	}
	public String getTEMINALID() {
		return TEMINALID;
	}
	public void setTEMINALID(String tEMINALID) {
		TEMINALID = tEMINALID;
	}
	public String getTESTOVERFLAG() {
		return TESTOVERFLAG;
	}
	public void setTESTOVERFLAG(String tESTOVERFLAG) {
		TESTOVERFLAG = tESTOVERFLAG;
	}
	public String getSIGN() {
		return SIGN;
	}
	public void setSIGN(String sIGN) {
		SIGN = sIGN;
	}

}
