package com.tordevia.huludao.bean;

/**
 * Reply to 1099. Filled by MyJSONParser or by Gson, so the fields are named as the JSON keys.
 */
public class ApkVersionVerifyBean {
	private String RETCODE;
	private String RETMSG;
	private String APKVERSION;
	private String APKPATH;
	private String MUSTUP;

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

	public String getAPKVERSION() {
		return APKVERSION;
	}

	public void setAPKVERSION(String aPKVERSION) {
		APKVERSION = aPKVERSION;
	}

	public String getAPKPATH() {
		return APKPATH;
	}

	public void setAPKPATH(String aPKPATH) {
		APKPATH = aPKPATH;
	}

	public String getMUSTUP() {
		return MUSTUP;
	}

}
