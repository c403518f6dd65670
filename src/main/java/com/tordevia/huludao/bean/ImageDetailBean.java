/*
 * Holds one image entry as four strings: NAME, IMGCONTENT, IMGURL and CONTENTURL. It implements
 * Serializable so the entry can be stored or passed as a whole.
 */
package com.tordevia.huludao.bean;

import java.io.Serializable;

public class ImageDetailBean implements Serializable{

	/**
	 * Pinned so instances serialized earlier stay readable. Changing it breaks deserialization of
	 * them.
	 */
	private static final long serialVersionUID = -8485989525110310537L;
	private String NAME;
	private String  IMGCONTENT;
	private String IMGURL;
	private String CONTENTURL;
	public String getNAME() {
		return NAME;
	}
	public void setNAME(String nAME) {
		NAME = nAME;
	}
	public String getIMGCONTENT() {
		return IMGCONTENT;
	}
	public void setIMGCONTENT(String iMGCONTENT) {
		IMGCONTENT = iMGCONTENT;
	}
	public String getIMGURL() {
		return IMGURL;
	}
	public void setIMGURL(String iMGURL) {
		IMGURL = iMGURL;
	}
	public String getCONTENTURL() {
		return CONTENTURL;
	}
	public void setCONTENTURL(String cONTENTURL) {
		CONTENTURL = cONTENTURL;
	}
	

}
