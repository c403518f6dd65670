/*
 * Serializable entry of the outer APDU table that pairs an APDU with the data flag and SW returned
 * for it. The only constructor sets all three fields, so the null initialisers are always
 * overwritten; setters replace values later.
 */
package com.tordevia.cardpay.table;

import java.io.Serializable;

/**
 * APDUS外部表，apdu和返回的sw
 * 
 */
public class ApdusForOut implements Serializable {

	private static final long serialVersionUID = -3454236087798501027L;
	private String apduData= null; // APDU指令
	private String dataFlag= null; // 返回的数据标志
	private String retsw= null; // 返回的sw数据
	
	public ApdusForOut(String apduData, String dataFlag, String retsw) {
		super();
		this.apduData = apduData;
		this.dataFlag = dataFlag;
		this.retsw = retsw;
	}
	public String getApduData() {
		return apduData;
	}
	public void setApduData(String apduData) {
		this.apduData = apduData;
	}
	public String getDataFlag() {
		return dataFlag;
	}
	public void setDataFlag(String dataFlag) {
		this.dataFlag = dataFlag;
	}
	public String getRetsw() {
		return retsw;
	}
	public void setRetsw(String retsw) {
		this.retsw = retsw;
	}

}
