/*
 * Holds RETCODE, RETMSG and SERVERTIME as strings. SERVERTIME is kept unparsed, so its format and
 * any conversion to a date are left to callers.
 */
package com.tordevia.huludao.bean;

public class GetServerTimeBean {
	private String RETCODE;
	private String RETMSG;
	private String SERVERTIME;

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

	public String getSERVERTIME() {
		return SERVERTIME;
	}

	public void setSERVERTIME(String sERVERTIME) {
		SERVERTIME = sERVERTIME;
	}

}
