/*
 * Holds a reply's RETCODE and RETMSG strings with plain accessors; both stay null until set.
 */
package com.tordevia.huludao.bean;

public class CancelMoneyBean {
	private String RETCODE;
	private String RETMSG;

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

}
