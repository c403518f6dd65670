/*
 * Holds RETCODE, RETMSG, a CARDAllCOUNT string and a list of CardsBean entries. Unlike
 * GetCardNosBean, it has no CARDCOUNT field.
 */
package com.tordevia.huludao.bean;

import java.util.List;

public class QueryCollectBean {
	private String RETCODE;
	private String RETMSG;
	private String CARDAllCOUNT;
	/**
	 * Has no initializer, so getCARDS returns null until setCARDS runs.
	 */
	private List<CardsBean> CARDS;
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
	public String getCARDAllCOUNT() {
		return CARDAllCOUNT;
	}
	public void setCARDAllCOUNT(String cARDAllCOUNT) {
		CARDAllCOUNT = cARDAllCOUNT;
	}
	public List<CardsBean> getCARDS() {
		return CARDS;
	}
	public void setCARDS(List<CardsBean> cARDS) {
		CARDS = cARDS;
	}
	
	
	
}
