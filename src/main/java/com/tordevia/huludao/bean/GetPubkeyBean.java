/*
 * Holds RETCODE, RETMSG and PUBKEY as plain strings. PUBKEY is stored as text, and nothing here
 * parses or validates it as a key.
 */
package com.tordevia.huludao.bean;

public class GetPubkeyBean {
	private String RETCODE;
	private String RETMSG;
	private String PUBKEY;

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

	public String getPUBKEY() {
		return PUBKEY;
	}

	public void setPUBKEY(String pUBKEY) {
		PUBKEY = pUBKEY;
	}

}
