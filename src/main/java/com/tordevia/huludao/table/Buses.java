/*
 * Holds one bus table row as five strings. Only SSCITYCODE, ANDRIONPACKAGE and ANDRIONURL can be
 * read back; CITYNO and CNAME have setters only, and no value is checked.
 */
package com.tordevia.huludao.table;

/**
 * Row of the buses table.
 */
public class Buses {
	private String CITYNO;
	private String CNAME;
	private String SSCITYCODE;
	private String ANDRIONPACKAGE;
	private String ANDRIONURL;

	public void setCITYNO(String cITYNO) {
		CITYNO = cITYNO;
	}

	public void setCNAME(String cNAME) {
		CNAME = cNAME;
	}

	public String getSSCITYCODE() {
		return SSCITYCODE;
	}

	public void setSSCITYCODE(String sSCITYCODE) {
		SSCITYCODE = sSCITYCODE;
	}

	public String getANDRIONPACKAGE() {
		return ANDRIONPACKAGE;
	}

	public void setANDRIONPACKAGE(String aNDRIONPACKAGE) {
		ANDRIONPACKAGE = aNDRIONPACKAGE;
	}

	public String getANDRIONURL() {
		return ANDRIONURL;
	}

	public void setANDRIONURL(String aNDRIONURL) {
		ANDRIONURL = aNDRIONURL;
	}

}
