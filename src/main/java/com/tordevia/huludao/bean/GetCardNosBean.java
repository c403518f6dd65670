/*
 * Holds RETCODE, RETMSG, two counts kept as strings and a list of CardsBean entries. Every value
 * is set and read as-is, with no parsing or cross-checking.
 */
package com.tordevia.huludao.bean;

import java.util.List;

public class GetCardNosBean {
	private String RETCODE;
	private String RETMSG;
	private String CARDCOUNT;
	private String CARDAllCOUNT;
	/**
	 * Has no initializer, so getCARDS returns null until setCARDS is called. Neither CARDCOUNT nor
	 * CARDAllCOUNT is tied to this list's size.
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
	public String getCARDCOUNT() {
		return CARDCOUNT;
	}
	public void setCARDCOUNT(String cARDCOUNT) {
		CARDCOUNT = cARDCOUNT;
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
