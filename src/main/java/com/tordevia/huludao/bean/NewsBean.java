/*
 * Holds a reply with RETCODE, RETMSG, a COUNT string and a list of NEWS items, each with UUID,
 * TITLE, CREATETIME and URL strings.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

public class NewsBean {
	private String RETCODE;
	private String RETMSG;
	private String COUNT;
	/**
	 * The field is named News and is accessed through getNews and setNews. It starts as an empty
	 * ArrayList, so it is non-null until a setter call replaces it.
	 */
	private List<NEWS> News = new ArrayList<NewsBean.NEWS>();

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

	public List<NEWS> getNews() {
		return News;
	}

	public void setNews(List<NEWS> news) {
		News = news;
	}

	/**
	 * Has the same four fields as NoticeBean.NOTICE but is a separate type, so values of one
	 * cannot be assigned to the other.
	 */
	public static class NEWS {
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
