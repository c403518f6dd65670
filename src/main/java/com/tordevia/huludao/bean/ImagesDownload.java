package com.tordevia.huludao.bean;

import java.util.List;

public class ImagesDownload {
	private String RETCODE;
	private String RETMSG;
	private String IMGCOUNT;
	/**
	 * Not initialised, so getIMG returns null until setIMG runs, and toString then prints
	 * IMG=null.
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

	/**
	 * The accessor names say IMGCONT, but they read and write the IMGCOUNT field.
	 */
	public String getIMGCONT() {
		return IMGCOUNT;
	}

	public void setIMGCONT(String iMGCONT) {
		IMGCOUNT = iMGCONT;
	}

	public List<ImageDetailBean> getIMG() {
		return IMG;
	}

	public void setIMG(List<ImageDetailBean> iMG) {
		IMG = iMG;
	}

	@Override
	public String toString() {
		return "ImagesDownload [RETCODE=" + RETCODE + ", RETMSG=" + RETMSG
				+ ", IMGCOUNT=" + IMGCOUNT + ", IMG=" + IMG + "]";
	}

}
