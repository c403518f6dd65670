/*
 * Holds only RETCODE and RETMSG as strings, with a plain getter and setter for each.
 */
package com.tordevia.huludao.bean;

public class GetSMSCodeBean {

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
