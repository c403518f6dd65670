/*
 * Holds RETCODE, RETMSG and TKEY as plain strings. TKEY is stored and returned unchanged, with no
 * parsing or validation here.
 */
package com.tordevia.huludao.bean;

public class GetTKeyBean {
	private String RETCODE;
	private String RETMSG;
	private String TKEY;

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

	public String getTKEY() {
		return TKEY;
	}

	public void setTKEY(String tKEY) {
		TKEY = tKEY;
	}

}
