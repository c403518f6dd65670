/*
 * Holds the first forgot-password reply: RETCODE, RETMSG and a RANDOM string, each with a plain
 * getter and setter.
 */
package com.tordevia.huludao.bean;

public class ForgetPasswordFirstBean {
	private String RETCODE;
	private String RETMSG;
	private String RANDOM;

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

	public String getRANDOM() {
		return RANDOM;
	}

	public void setRANDOM(String rANDOM) {
		RANDOM = rANDOM;
	}

}
