/*
 * Holds RETCODE, RETMSG and POUNDAGE, all as strings. POUNDAGE is stored unparsed, so any
 * arithmetic on it is left to the caller.
 */
package com.tordevia.huludao.bean;

public class GetPoundageBean {
	private String RETCODE;
	private String RETMSG;
	private String POUNDAGE;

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

	public String getPOUNDAGE() {
		return POUNDAGE;
	}

	public void setPOUNDAGE(String pOUNDAGE) {
		POUNDAGE = pOUNDAGE;
	}

}
