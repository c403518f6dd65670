/*
 * Holds an order application reply as five strings, RETCODE, RETMSG, ORDERNO, PAYURL and SIGN,
 * each with a plain getter and setter. No field is checked or converted here, so a key missing
 * from the reply leaves its getter returning null.
 */
package com.tordevia.huludao.bean;

public class ApplyForOrderBean {
	private String RETCODE;
	private String RETMSG;
	private String ORDERNO;
	private String PAYURL;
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

	public String getORDERNO() {
		return ORDERNO;
	}

	public void setORDERNO(String oRDERNO) {
		ORDERNO = oRDERNO;
	}

	public String getPAYURL() {
		return PAYURL;
	}

	public void setPAYURL(String pAYURL) {
		PAYURL = pAYURL;
	}

	public String getSIGN() {
		return SIGN;
	}

	public void setSIGN(String sIGN) {
		SIGN = sIGN;
	}

}
