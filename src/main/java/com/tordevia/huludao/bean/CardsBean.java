package com.tordevia.huludao.bean;

/**
 * One entry of CARDS, filled by Gson: the fields are named as the JSON keys.
 */
public class CardsBean {
	private String CARDNO;
	private String NICKNAME;

	public String getCARDNO() {
		return CARDNO;
	}

	public String getNICKNAME() {
		return NICKNAME;
	}

}
