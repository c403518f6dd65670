/*
 * Holds a reply with RETCODE, RETMSG, a COUNT string and a list of UNIT records, each with NAME,
 * ADDRESS and OPENTIME. Only UNIT implements Serializable, so a single record can be serialized
 * but the outer object cannot.
 */
package com.tordevia.huludao.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class GetUnitBean {
	private String RETCODE;
	private String RETMSG;
	private String COUNT;
	/**
	 * Unlike the other fields, this one is the lowercase unit, accessed through getUnit and
	 * setUnit. It starts as an empty ArrayList, so it is non-null until replaced.
	 */
	private List<UNIT> unit = new ArrayList<GetUnitBean.UNIT>();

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

	public String getCOUNT() {
		return COUNT;
	}

	public void setCOUNT(String cOUNT) {
		COUNT = cOUNT;
	}

	public List<UNIT> getUnit() {
		return unit;
	}

	public void setUnit(List<UNIT> unit) {
		this.unit = unit;
	}

	public static class UNIT implements Serializable {

		/**
		 * The fixed serialVersionUID keeps UNIT objects serialized earlier readable. Changing it
		 * makes those fail to deserialize.
		 */
		private static final long serialVersionUID = -5662037510736307824L;
		private String NAME;
		private String ADDRESS;
		private String OPENTIME;

		public String getNAME() {
			return NAME;
		}

		public void setNAME(String nAME) {
			NAME = nAME;
		}

		public String getADDRESS() {
			return ADDRESS;
		}

		public void setADDRESS(String aDDRESS) {
			ADDRESS = aDDRESS;
		}

		public String getOPENTIME() {
			return OPENTIME;
		}

		public void setOPENTIME(String oPENTIME) {
			OPENTIME = oPENTIME;
		}

	}
}
