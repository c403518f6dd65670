/*
 * Holds one card record as four strings with plain accessors. Being Serializable lets it travel in
 * an Intent extra. With no serialVersionUID declared, Java derives one from the class, so changing
 * the fields changes that id.
 */
package com.tordevia.huludao.bean;

import java.io.Serializable;

/**
 * One card record read from the card; passed to ConsumeDetail as a Serializable extra.
 */
public class Consume implements Serializable {
	private String transImei;
	private String transMoney;
	private String transType;
	private String transTime;

	public String getTransImei() {
		return transImei;
	}

	public void setTransImei(String transImei) {
		this.transImei = transImei;
	}

	public String getTransMoney() {
		return transMoney;
	}

	public void setTransMoney(String transMoney) {
		this.transMoney = transMoney;
	}

	public String getTransType() {
		return transType;
	}

	public void setTransType(String transType) {
		this.transType = transType;
	}

	public String getTransTime() {
		return transTime;
	}

	public void setTransTime(String transTime) {
		this.transTime = transTime;
	}

}
