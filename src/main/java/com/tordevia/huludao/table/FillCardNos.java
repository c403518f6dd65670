package com.tordevia.huludao.table;

/**
 * Row of the typed card numbers table.
 */
public class FillCardNos {
	private String CARDNO;

	public String getCARDNO() {
		return CARDNO;
	}

	public void setCARDNO(String cARDNO) {
		CARDNO = cARDNO;
	}

}
