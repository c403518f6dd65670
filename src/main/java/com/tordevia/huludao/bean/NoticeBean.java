/*
 * Holds a reply with RETCODE, RETMSG, a COUNT string and a list of NOTICE items, each with UUID,
 * TITLE, CREATETIME and URL strings.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

public class NoticeBean {
	private String RETCODE;
	private String RETMSG;
	private String COUNT;
	/**
	 * Begins as an empty ArrayList, so iteration is safe before setNOTICE is called. setNOTICE
	 * stores the caller's list itself, so later changes to that list show up here.
	 */
	private List<NOTICE> NOTICE = new ArrayList<NoticeBean.NOTICE>();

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

	public String getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(String cOUNT) {
		COUNT = cOUNT;
	}

	public List<NOTICE> getNOTICE() {
		return NOTICE;
	}

	public void setNOTICE(List<NOTICE> nOTICE) {
		NOTICE = nOTICE;
	}

	/**
	 * Has the same fields as NewsBean.NEWS but is a distinct type, so code that handles both needs
	 * separate paths or a conversion.
	 */
	public static class NOTICE {
		private String UUID;
		private String TITLE;
		private String CREATETIME;
		private String URL;

		public String getUUID() {
			return UUID;
		}

		public void setUUID(String uUID) {
			UUID = uUID;
		}

		public String getTITLE() {
			return TITLE;
		}

		public void setTITLE(String tITLE) {
			TITLE = tITLE;
		}

		public String getCREATETIME() {
			return CREATETIME;
		}

		public void setCREATETIME(String cREATETIME) {
			CREATETIME = cREATETIME;
		}

		public String getURL() {
			return URL;
		}

		public void setURL(String uRL) {
			URL = uRL;
		}

	}
}
