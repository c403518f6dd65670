/*
 * Holds RETCODE, RETMSG, an IMGCOUNT string and a list of ImageDetailBean entries, all passed
 * through the accessors unchanged.
 */
package com.tordevia.huludao.bean;

import java.util.List;

public class ImagesDownload {
	private String RETCODE;
	private String RETMSG;
	private String IMGCOUNT;
	/**
	 * Has no initializer, so getIMG returns null until setIMG runs. IMGCOUNT is never checked
	 * against this list's size.
	 */
	private List<ImageDetailBean> IMG;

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

	public String getIMGCOUNT() {
		return IMGCOUNT;
	}

	public void setIMGCOUNT(String iMGCOUNT) {
		IMGCOUNT = iMGCOUNT;
	}

	public List<ImageDetailBean> getIMG() {
		return IMG;
	}

	public void setIMG(List<ImageDetailBean> iMG) {
		IMG = iMG;
	}

	/**
	 * Null fields print as "null". ImageDetailBean has no toString, so list items appear as class
	 * name and hash code rather than their field values.
	 */
	@Override
	public String toString() {
		return "ImagesDownload [RETCODE=" + RETCODE + ", RETMSG=" + RETMSG
				+ ", IMGCOUNT=" + IMGCOUNT + ", IMG=" + IMG + "]";
	}

}
