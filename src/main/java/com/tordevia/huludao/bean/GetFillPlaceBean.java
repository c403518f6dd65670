/*
 * Holds a reply with RETCODE, RETMSG, a COUNT string and a list of NOTICE records, each carrying
 * six string fields such as EQUIPMENTNO, EJD and EWD. Getters return each field directly and
 * setters replace it, with no validation.
 */
package com.tordevia.huludao.bean;

import java.util.ArrayList;
import java.util.List;

public class GetFillPlaceBean {
	private String RETCODE;
	private String RETMSG;
	private String COUNT;
	/**
	 * Begins as an empty ArrayList so callers can iterate it without a null check. setNOTICE swaps
	 * in the caller's list by reference, and COUNT is never compared with the list's size.
	 */
	private List<NOTICE> NOTICE = new ArrayList<GetFillPlaceBean.NOTICE>();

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

	public List<NOTICE> getNOTICE() {
		return NOTICE;
	}

	public void setNOTICE(List<NOTICE> nOTICE) {
		NOTICE = nOTICE;
	}

	/**
	 * This nested NOTICE type is distinct from NoticeBean.NOTICE despite the same simple name.
	 * Every field, EJD and EWD included, is a String that is never parsed here.
	 */
	public static class NOTICE {
		private String EQUIPMENTNO;
		private String ELOCAL;
		private String EQUIPSTATE;
		private String EJD;
		private String EWD;
		private String EADDRESS;

		public String getEQUIPMENTNO() {
			return EQUIPMENTNO;
		}

		public void setEQUIPMENTNO(String eQUIPMENTNO) {
			EQUIPMENTNO = eQUIPMENTNO;
		}

		public String getELOCAL() {
			return ELOCAL;
		}

		public void setELOCAL(String eLOCAL) {
			ELOCAL = eLOCAL;
		}

		public String getEQUIPSTATE() {
			return EQUIPSTATE;
		}

		public void setEQUIPSTATE(String eQUIPSTATE) {
			EQUIPSTATE = eQUIPSTATE;
		}

		public String getEJD() {
			return EJD;
		}

		public void setEJD(String eJD) {
			EJD = eJD;
		}

		public String getEWD() {
			return EWD;
		}

		public void setEWD(String eWD) {
			EWD = eWD;
		}

		public String getEADDRESS() {
			return EADDRESS;
		}

		public void setEADDRESS(String eADDRESS) {
			EADDRESS = eADDRESS;
		}

	}
}
