/*
 * Serializable record of the A key APDU table holding two APDU strings, a time string and a dye
 * timeout string, all given to the constructor and each replaceable through its setter; toString
 * prints all four fields.
 */
package com.tordevia.cardpay.table;

import java.io.Serializable;

/**
 * A密钥APDUS表
 * 
 */
public class AKeyApdus implements Serializable{

	/**
	 * Kept fixed so that serialized records still read back while the field set stays the same.
	 */
	private static final long serialVersionUID = -5762459793193744899L;
	
	String apdu_xyy;// apdu
	
	String apdu_dye;// apdu

	String time;// 时间

	String timeOverApdu_dye;// dye超时的时间
	

	/**
	 * Arguments are stored in field order without checks, so any of them may be null.
	 */
	public AKeyApdus(String apdu_xyy, String apdu_dye, String time,
			String timeOverApdu_dye) {
		super();
		this.apdu_xyy = apdu_xyy;
		this.apdu_dye = apdu_dye;
		this.time = time;
		this.timeOverApdu_dye = timeOverApdu_dye;
	}

	public String getApdu_xyy() {
		return apdu_xyy;
	}

	public void setApdu_xyy(String apdu_xyy) {
		this.apdu_xyy = apdu_xyy;
	}

	public String getApdu_dye() {
		return apdu_dye;
	}

	public void setApdu_dye(String apdu_dye) {
		this.apdu_dye = apdu_dye;
	}

	public String getTime() {
		return time;
	}

	public void setTime(String time) {
		this.time = time;
	}

	public String getTimeOverApdu_dye() {
		return timeOverApdu_dye;
	}

	public void setTimeOverApdu_dye(String timeOverApdu_dye) {
		this.timeOverApdu_dye = timeOverApdu_dye;
	}

	@Override
	public String toString() {
		return "AKeyApdus [apdu_xyy=" + apdu_xyy + ", apdu_dye=" + apdu_dye
				+ ", time=" + time + ", timeOverApdu_dye=" + timeOverApdu_dye
				+ "]";
	}

}
