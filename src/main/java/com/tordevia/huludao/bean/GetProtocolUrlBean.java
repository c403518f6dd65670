/*
 * Holds RETCODE, RETMSG and XYURL as plain strings. XYURL is stored as given, with no check that
 * it is a well-formed URL.
 */
package com.tordevia.huludao.bean;

public class GetProtocolUrlBean {
	private String RETCODE;
	private String RETMSG;
	private String XYURL;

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

	public String getXYURL() {
		return XYURL;
	}

	public void setXYURL(String xYURL) {
		XYURL = xYURL;
	}

}
