package com.tordevia.huludao.bean;

/**
 * Reply to 3007, filled by Gson: the fields are named as the JSON keys.
 */
public class AboutUsBean {
	private String RETCODE;
	private String RETMSG;
	private String CHENGJIAN;
	private String ZHUJIAN;

	public String getRETCODE() {
		return RETCODE;
	}

	public String getRETMSG() {
		return RETMSG;
	}

	public String getCHENGJIAN() {
		return CHENGJIAN;
	}

	public String getZHUJIAN() {
		return ZHUJIAN;
	}

}
