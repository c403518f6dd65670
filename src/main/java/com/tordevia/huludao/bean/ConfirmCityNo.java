package com.tordevia.huludao.bean;

/**
 * Reply to 2005, filled by Gson: the fields are named as the JSON keys.
 */
public class ConfirmCityNo {
	private String RETCODE;
	private String RETMSG;
	private String CITY;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getCITY() {
		return CITY;
	}

}
