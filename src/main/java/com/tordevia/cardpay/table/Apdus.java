/*
 * Serializable bean for one APDU entry: the command text, its type, whether it is written in hex,
 * and the step block it belongs to. With only the default constructor, every field is null until
 * its setter runs; toString lists all four.
 */
package com.tordevia.cardpay.table;

import java.io.Serializable;

public class Apdus implements Serializable {

	private static final long serialVersionUID = 5237209865308911818L;
	
	private String apdu; // APDU指令
	private String apdu_type; // APDU类型
	private String ishex; // 是否十六进制的APDU
	private String step; // 该apdu的流程block
	
	public String getApdu() {
		return apdu;
	}
	public void setApdu(String apdu) {
		this.apdu = apdu;
	}
	public String getApdu_type() {
		return apdu_type;
	}
	public void setApdu_type(String apdu_type) {
		this.apdu_type = apdu_type;
	}
	public String getIshex() {
		return ishex;
	}
	public void setIshex(String ishex) {
		this.ishex = ishex;
	}
	public String getStep() {
		return step;
	}
	public void setStep(String step) {
		this.step = step;
	}

	@Override
	public String toString() {
		return "Apdus [apdu=" + apdu + ", apdu_type=" + apdu_type + ", ishex="
				+ ishex + ", step=" + step + "]";
	}

}
