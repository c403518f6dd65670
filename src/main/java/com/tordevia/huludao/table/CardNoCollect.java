package com.tordevia.huludao.table;

/**
 * A saved (collected) card number with its nickname.
 */
public class CardNoCollect {
	private String cardno;
	private String nick;

	public String getCardno() {
		return cardno;
	}

	public void setCardno(String cardno) {
		this.cardno = cardno;
	}

	public String getNick() {
		return nick;
	}

	public void setNick(String nick) {
		this.nick = nick;
	}

}
